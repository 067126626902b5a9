/*
 * Robolectric tests that reach the saved-video list, the player and the settings-driven clipboard
 * monitor, mostly through the screens a user would pass on the way.
 */
package com.alrilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.VideoView;

import com.alrilio.utils.PrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    @Test
    public void savedVideosAreListedNewestFirstAndATapOpensThePlayer() throws Exception {
        // The folder name has to equal R.string.app_name, because SaveDownloadVideoActivity builds
        // its path from that string.
        File folder = new File(Environment.getExternalStorageDirectory(), "Video Downloader");
        // A ".temp" subfolder is created so the test can check that it is left out, which keeps
        // the count at 2.
        new File(folder, ".temp").mkdirs();
        File older = new File(folder, "Older__+__a.mp4"), newer = new File(folder, "Newer__+__b.mp4");
        older.createNewFile();
        newer.createNewFile();
        // The older timestamp must sort second under the newest-first order.
        older.setLastModified(1_000_000);
        newer.setLastModified(2_000_000);
        Main2Activity main = MainScreenTest.launch();
        main.findViewById(R.id.imgsave).performClick();
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The save icon only requests the permission. The granted result is fed back by hand with
        // the request code the activity used, which opens the saved list.
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});

        SaveDownloadVideoActivity saved = Robolectric.buildActivity(SaveDownloadVideoActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView videos = saved.findViewById(R.id.lvVideos);
        assertEquals(2, videos.getAdapter().getCount());
        assertEquals("Newer", videos.getAdapter().getItem(0));
        assertEquals("Older", videos.getAdapter().getItem(1));
        // Tapping position 1 passes item 1 together with the full list in newest-first order.
        shadowOf(videos).performItemClick(1);
        Intent player = shadowOf(saved).getNextStartedActivity();
        assertEquals(PlayDownloadVideoActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(1, player.getIntExtra("item", -1));
        assertEquals(Arrays.asList(newer.getAbsolutePath(), older.getAbsolutePath()), player.getStringArrayListExtra("videoPath"));
    }

    @Test
    public void playerPlaysTheChosenVideoAndNextAndPreviousMoveThroughTheList() {
        // Starts at the second of two videos.
        Intent intent = new Intent().putExtra("item", 1).putStringArrayListExtra("videoPath", new ArrayList<>(Arrays.asList("/a.mp4", "/b.mp4")));
        PlayDownloadVideoActivity player = Robolectric.buildActivity(PlayDownloadVideoActivity.class, intent).setup().get();
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoView));
        assertEquals("/b.mp4", video.getVideoPath());
        // setup has already called play, so the chosen video is playing.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // MediaController's buttons use framework ids, so they are looked up by name. Next from
        // index 1 wraps to 0, and previous from 0 wraps back to 1.
        player.mediaController.findViewById(Resources.getSystem().getIdentifier("next", "id", "android")).performClick();
        assertEquals("/a.mp4", video.getVideoPath());
        player.mediaController.findViewById(Resources.getSystem().getIdentifier("prev", "id", "android")).performClick();
        assertEquals("/b.mp4", video.getVideoPath());
    }

    @Test
    public void settingsSwitchRunsTheClipboardMonitorThatNotifiesOfCopiedLinks() {
        Main2Activity main = MainScreenTest.launch();
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.settingicon, 0);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Switch monitor = settings.findViewById(R.id.switchClipboardMonitor);
        // One click turns the switch on, which saves the status and records a start of the
        // service.
        monitor.performClick();
        assertTrue(new PrefManager(settings).getServiceStatus());
        Intent started = shadowOf(settings.getApplication()).getNextStartedService();
        assertEquals(ClipboardMonitorService.class.getName(), started.getComponent().getClassName());

        // Robolectric only records a started service, so the service is built and created by hand
        // to register its clipboard listener.
        ClipboardMonitorService service = Robolectric.buildService(ClipboardMonitorService.class, started).create().get();
        ClipboardManager clipboard = settings.getSystemService(ClipboardManager.class);
        NotificationManager notifications = settings.getSystemService(NotificationManager.class);
        // Text without a link posts nothing. Text with a link posts a notification whose tap opens
        // Main2Activity.
        clipboard.setPrimaryClip(ClipData.newPlainText("copied", "just words"));
        assertEquals(0, shadowOf(notifications).size());
        clipboard.setPrimaryClip(ClipData.newPlainText("copied", "see http://127.0.0.1/v/clip"));
        assertEquals(Main2Activity.class.getName(), shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent)
                .getSavedIntent().getComponent().getClassName());

        // A second click turns the switch off and records the stop. onDestroy is called by hand to
        // remove the listener, and afterwards a copied link posts nothing.
        monitor.performClick();
        assertFalse(new PrefManager(settings).getServiceStatus());
        assertEquals(started.getComponent(), shadowOf(settings.getApplication()).getNextStoppedService().getComponent());
        service.onDestroy();
        notifications.cancelAll();
        clipboard.setPrimaryClip(ClipData.newPlainText("copied", "see http://127.0.0.1/v/clip"));
        assertEquals(0, shadowOf(notifications).size());
    }
}
