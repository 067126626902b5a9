/*
 * Robolectric tests of the launcher screen. They cover the first-start tip, exiting with back
 * twice, video play and pause, clearing the field, the share and rate dialog schedules,
 * interstitial timing and opening the other app. launch is shared with AppStart and
 * OtherScreensTest. Each call builds a fresh activity from the launcher intent and drains the main
 * looper.
 */
package com.alrilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.VideoView;

import com.alrilio.utils.PrefManager;
import com.alrilio.utils.Utils;
import com.getkeepsafe.taptargetview.TapTargetView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * The launch intent is resolved from the package manager, so the manifest must declare
     * Main2Activity as the launcher. setup runs create, start and resume, and idling then runs
     * posted work such as dialogs and tips.
     */
    static Main2Activity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.alrilio");
        assertEquals(Main2Activity.class.getName(), launcher.getComponent().getClassName());
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void startShowsTheScreenAndTheTipAndBackTwiceExits() {
        Main2Activity activity = launch();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertNotNull(toolbar.getMenu().findItem(R.id.settingicon));
        assertFalse(activity.findViewById(R.id.btndownload).isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtPaste).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.errorLayout).getVisibility());
        // The first-start tip is a TapTargetView found by walking the view tree.
        assertNotNull(Site.find(activity.getWindow().getDecorView(), view -> view instanceof TapTargetView));
        // A fresh test application has run Application.onCreate once, so the count is 1.
        assertEquals(1, new PrefManager(activity).getAppCount());
        // The first analytics hit recorded has event category "open".
        assertEquals("open", VideoDownloadApplication.tracker().hits.get(0).get("&ec"));

        activity.onBackPressed();
        // The first back press only shows the toast and the activity stays; the second one
        // finishes it.
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void touchingTheVideoShowsPlayThenPause() {
        Main2Activity activity = launch();
        VideoView video = activity.findViewById(R.id.vdo_ContentVideo);
        ImageView button = activity.findViewById(R.id.vdopause);
        video.setVisibility(View.VISIBLE);
        // A touch on a paused video shows the play icon. Clicking it starts playback and hides the
        // button. The next touch shows the pause icon, and clicking that pauses.
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(R.drawable.ic_play, shadowOf(button.getDrawable()).getCreatedFromResId());
        button.performClick();
        assertTrue(video.isPlaying());
        assertEquals(View.GONE, button.getVisibility());
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(R.drawable.ic_pause, shadowOf(button.getDrawable()).getCreatedFromResId());
        button.performClick();
        assertFalse(video.isPlaying());
    }

    @Test
    public void clearEmptiesTheFieldAndDisablesDownload() {
        Main2Activity activity = launch();
        EditText url = activity.findViewById(R.id.eturl);
        url.setText("http://127.0.0.1/v/clip");
        activity.findViewById(R.id.imgpreview).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.btndownload).setEnabled(true);
        // The view with id image acts as the clear control: it empties the URL, hides the preview
        // and disables download.
        activity.findViewById(R.id.image).performClick();
        assertEquals("", url.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.imgpreview).getVisibility());
        assertFalse(activity.findViewById(R.id.btndownload).isEnabled());
    }

    @Test
    public void shareDialogComesOnThe5th13thAnd24thTapAndShareSendsTheLink() {
        Main2Activity activity = launch();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<Integer> shownAt = new ArrayList<>();
        // Thirty taps with storage already granted. After each tap a dialog titled "Share" is
        // looked for. Dismissing it and idling lets its dismissal handling run before the next
        // tap. The dialog is expected only on taps 5, 13 and 24.
        for (int tap = 1; tap <= 30; tap++) {
            activity.findViewById(R.id.btndownload).performClick();
            Dialog share = Site.dialogWith("Share");
            if (share != null) {
                shownAt.add(tap);
                share.dismiss();
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        assertEquals(Arrays.asList(5, 13, 24), shownAt);

        PrefManager prefs = new PrefManager(activity);
        // With never and later reset, the test expects the very next tap to show the share dialog
        // again.
        prefs.setNever(false);
        prefs.setLater(0);
        activity.findViewById(R.id.btndownload).performClick();
        // Tapping share starts a chooser wrapping a send intent whose text contains the link, and
        // it sets never so the dialog stops appearing.
        Site.dialogWith("Share").findViewById(R.id.tvShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("http://share.example/video-app"));
        assertTrue(prefs.getNever());
    }

    /**
     * Only the latest dialog is checked, and only when it is showing and holds tvRate; this tells
     * the rate dialog apart from the "Enjoying the app?" prompt.
     */
    private static Dialog rateDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.tvRate) != null ? dialog : null;
    }

    @Test
    public void rateDialogsComeAfterLaunchesAndDaysAndDismissalsPostponeTwice() {
        launch();
        // No prompt after one or two launches in this test; the third launch shows it.
        assertNull(Site.dialogWith("Enjoying the app?"));
        launch();
        Main2Activity activity = launch();
        assertNotNull(Site.dialogWith("Enjoying the app?"));
        PrefManager prefs = new PrefManager(activity);
        Date saved = Utils.Instance().convertStringToDate(prefs.getRateDate(), "MMM d, yyyy");
        // The saved date parses to midnight of the day three days ahead, so the gap is between 2
        // and 3 days. toDays truncates that to 2, and adding 1 gives 3.
        assertEquals(3, TimeUnit.MILLISECONDS.toDays(saved.getTime() - System.currentTimeMillis()) + 1);
        // The prompt appears, but the rate dialog itself is not shown yet.
        assertNull(rateDialog());

        // Four days back in the default locale's MEDIUM form, so the saved rate date is already
        // past.
        String past = DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(4)));
        // Three rounds of a past date, a launch and a dismissal. The first two count as
        // postponements, and the third sets rateNever, after which a past date no longer brings
        // the dialog.
        for (int i = 0; i < 3; i++) {
            prefs.setRateDate(past);
            launch();
            rateDialog().dismiss();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, prefs.getRateLater());
        assertTrue(prefs.getRateNever());
        prefs.setRateDate(past);
        launch();
        assertNull(rateDialog());

        Locale locale = Locale.getDefault();
        // Under German formatting the saved text need not fit "MMM d, yyyy", so this checks that
        // the rate dialog still appears. finally restores the locale so later tests are
        // unaffected.
        Locale.setDefault(Locale.GERMANY);
        try {
            prefs.setRateNever(false);
            prefs.setRateDate(DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(4))));
            activity = launch();
            rateDialog().findViewById(R.id.tvRate).performClick();
        } finally {
            Locale.setDefault(locale);
        }
        // Tapping rate opens the store page for this package through the market scheme.
        assertEquals("market://details?id=com.alrilio", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void interstitialIsAskedForEveryFifthTapOnceStartedMoreThanTwice() {
        Main2Activity activity = launch();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Six taps while the start count is 1 create no interstitial.
        for (int tap = 1; tap <= 6; tap++) {
            activity.findViewById(R.id.btndownload).performClick();
        }
        assertNull(activity.interstitialAd);
        // With the count at 3, the test expects taps 1 to 4 to create no ad and the fifth to
        // create one. The ad is still not loaded after the looper drains.
        new PrefManager(activity).setAppCount(3);
        for (int tap = 1; tap <= 4; tap++) {
            activity.findViewById(R.id.btndownload).performClick();
        }
        assertNull(activity.interstitialAd);
        activity.findViewById(R.id.btndownload).performClick();
        assertNotNull(activity.interstitialAd);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.interstitialAd.isLoaded());
    }

    @Test
    public void musicallyButtonOpensTheAppOnlyWhenInstalled() {
        Main2Activity activity = launch();
        // Without the package a toast appears. The test then registers both a launcher entry and
        // an installed package, after which the tap starts an activity in that package.
        activity.findViewById(R.id.imgMusi).performClick();
        assertEquals("App not installed", ShadowToast.getTextOfLatestToast());

        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.zhiliaoapp.musically";
        launcher.activityInfo.name = "com.zhiliaoapp.musically.Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.zhiliaoapp.musically"), launcher);
        PackageInfo musically = new PackageInfo();
        musically.packageName = "com.zhiliaoapp.musically";
        shadowOf(activity.getPackageManager()).installPackage(musically);
        activity.findViewById(R.id.imgMusi).performClick();
        assertEquals("com.zhiliaoapp.musically", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }
}
