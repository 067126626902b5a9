/*
 * Robolectric tests that drive Main2Activity, opened through MainScreenTest.launch, against the
 * local server that Site starts on a folder of files. Before each test, setUp rewrites those
 * files. Each test then changes a file, acts on a view, and runs the main looper through
 * Site.idleUntil until the screen shows the expected state. The tests cover pasted links and their
 * preview, link and network errors with Retry, the download and player flow, and the notice bar
 * and update dialog. The server stays up for the whole JVM, so any file a test changes stays
 * changed until the next setUp resets it.
 */
package com.alrilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.VideoView;

import com.alrilio.Model.GoEditText;
import com.alrilio.utils.PrefManager;
import com.hashoneutilslib.ErrorLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Robolectric runs the Android framework inside the JVM, with shadows that the tests read and set
 * (toasts, dialogs, connectivity, permissions, started activities).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoLinkTest {
    /**
     * Each test assigns this from MainScreenTest.launch before it calls paste or error, since both
     * read it.
     */
    private Main2Activity activity;

    /** Robolectric's MediaStore refuses the file path that apps targeting SDK 28 may give; this one keeps what it is given. */
    public static class MediaStoreRecorder extends ContentProvider {
        /**
         * Only the values of the latest insert are kept, because each insert overwrites this; it
         * stays null until the app inserts.
         */
        ContentValues inserted;

        public boolean onCreate() {
            return true;
        }

        /**
         * Any query gets no cursor; the tests only check what insert received.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        public String getType(Uri uri) {
            return null;
        }

        /**
         * Returns the given uri unchanged instead of a new row's uri.
         */
        public Uri insert(Uri uri, ContentValues values) {
            inserted = values;
            return uri;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Site.start starts the server only on its first call, so calling it before every test is
        // harmless.
        Site.start();
        // Earlier tests overwrite these files, so each one is reset: an empty notice makes the
        // server send an empty message, and version code 1 is the no-update case of the last test.
        Site.write("notice.txt", "");
        Site.write("version_code.txt", "1");
        Site.write("clip.mp4", "the video's bytes");
        Site.write("clip.txt", "My clip");
        // Without missing.mp4 the server answers /v/missing with 404, which the error test relies
        // on until it writes the file.
        new File(Site.FOLDER, "missing.mp4").delete();
    }

    /**
     * The wait ends on either outcome, an enabled download button or a shown error, so the caller
     * must assert which one happened. If neither comes within Site.idleUntil's limit, this returns
     * without failing.
     */
    private void paste(String text) throws Exception {
        activity.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("share", text));
        activity.findViewById(R.id.txtPaste).performClick();
        Site.idleUntil(() -> activity.findViewById(R.id.btndownload).isEnabled() || activity.findViewById(R.id.errorLayout).isShown());
    }

    private String error() {
        ErrorLayout errorLayout = activity.findViewById(R.id.errorLayout);
        // The stub ErrorLayout adds its message first and its Retry button second, so child 0 is
        // the message. isShown is false while the layout or any ancestor is hidden, and this gives
        // null in that case.
        return errorLayout.isShown() ? ((TextView) errorLayout.getChildAt(0)).getText().toString() : null;
    }

    @Test
    public void pastedShareTextShowsThePreview() throws Exception {
        activity = MainScreenTest.launch();
        paste("Watch this! " + Site.BASE + "/v/clip #fun");
        assertEquals(Site.BASE + "/v/clip", ((GoEditText) activity.findViewById(R.id.eturl)).getText().toString());
        assertEquals(Site.BASE + "/clip.mp4", shadowOf((VideoView) activity.findViewById(R.id.vdo_ContentVideo)).getVideoURIString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgpreview).getVisibility());
        assertTrue(activity.findViewById(R.id.btndownload).isEnabled());
    }

    @Test
    public void badLinksShowTheirErrorsAndRetryFetchesAgain() throws Exception {
        activity = MainScreenTest.launch();
        GoEditText urlInput = activity.findViewById(R.id.eturl);
        activity.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("share", "no link here"));
        urlInput.onTextContextMenuItem(android.R.id.paste);
        assertEquals("URL not valid", ShadowToast.getTextOfLatestToast());
        // After the reset, getTextOfLatestToast gives null unless a new toast appears, so the next
        // assertion cannot pass on the earlier toast.
        ShadowToast.reset();
        activity.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newRawUri("share", Uri.parse("file:///a.jpg")));
        urlInput.onTextContextMenuItem(android.R.id.paste);
        assertEquals("URL not valid", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        urlInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("URL not valid", ShadowToast.getTextOfLatestToast());

        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        // The real network info is kept so that it can be restored before Retry.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, the stub ErrorLayout shows "No Internet Connection".
        shadowOf(connectivity).setActiveNetworkInfo(null);
        paste(Site.BASE + "/v/missing");
        assertEquals("No Internet Connection", error());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        Site.find(activity.findViewById(R.id.errorLayout), "Retry").performClick();
        Site.idleUntil(() -> error() != null);
        // The network is connected again but missing.mp4 still does not exist, so the 404 leads to
        // "No data found".
        assertEquals("No data found", error());

        Site.write("missing.mp4", "now here");
        Site.find(activity.findViewById(R.id.errorLayout), "Retry").performClick();
        Site.idleUntil(() -> activity.findViewById(R.id.btndownload).isEnabled());
        assertNull(error());
        assertTrue(activity.findViewById(R.id.btndownload).isEnabled());
    }

    @Test
    public void downloadSavesTheVideoOnceThenOffersToOpenIt() throws Exception {
        // Registered under the MediaStore authority "media", so the app's MediaStore insert
        // reaches this recorder.
        MediaStoreRecorder mediaStore = Robolectric.buildContentProvider(MediaStoreRecorder.class).create("media").get();
        activity = MainScreenTest.launch();
        paste("https://updates.example/v/clip");
        // The preview has already loaded, so deleting the video now makes only the download itself
        // fail.
        new File(Site.FOLDER, "clip.mp4").delete();
        activity.findViewById(R.id.btndownload).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Android gives empty arrays when a permission request is interrupted; the test sends that
        // result first and then the granted one with the same request code.
        activity.onRequestPermissionsResult(1001, new String[0], new int[0]);
        activity.onRequestPermissionsResult(1001, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Site.idleUntil(() -> ShadowToast.showedToast("Download Failed"));
        assertTrue(ShadowToast.showedToast("Download Failed"));
        Site.write("clip.mp4", "the video's bytes");
        activity.findViewById(R.id.btndownload).performClick();
        assertNotNull(Site.dialogWith("Downloading..."));
        Site.idleUntil(() -> ShadowToast.showedToast("Download Complete"));
        // The expected name is the title from clip.txt, "My clip", then "__+__", then the file
        // name "clip.mp4", inside "Video Downloader" on external storage.
        File saved = new File(Environment.getExternalStorageDirectory(), "Video Downloader/My clip__+__clip.mp4");
        assertEquals("the video's bytes", new String(Files.readAllBytes(saved.toPath())));
        assertEquals(saved.getAbsolutePath(), mediaStore.inserted.getAsString(MediaStore.Video.Media.DATA));
        assertEquals("", ((GoEditText) activity.findViewById(R.id.eturl)).getText().toString());
        assertFalse(new PrefManager(activity).getSaveFirstLaunch());

        paste(Site.BASE + "/v/clip");
        activity.findViewById(R.id.btndownload).performClick();
        // The snackbar field of the activity is read directly, since the test is in the same
        // package.
        assertEquals("Video already downloaded", ((TextView) activity.snackbar.getView().findViewById(R.id.snackbar_text)).getText().toString());
        activity.snackbar.getView().findViewById(R.id.snackbar_action).performClick();
        Site.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayDownloadVideoActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(0, player.getIntExtra("item", -1));
        assertEquals(new ArrayList<>(Collections.singletonList(saved.getAbsolutePath())), player.getStringArrayListExtra("videoPath"));

        // A title with parent-directory segments would put those segments into the saved file
        // name; the test expects the download to be refused with "URL not valid".
        Site.write("clip.txt", "../../outside");
        paste(Site.BASE + "/v/clip");
        activity.findViewById(R.id.btndownload).performClick();
        assertEquals("URL not valid", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noticeAndUpdateDialogFollowTheUpdateApi() throws Exception {
        Site.write("notice.txt", "Down for maintenance");
        // Version code 2 is expected to bring up the update dialog, and setUp's 1 is expected not
        // to.
        Site.write("version_code.txt", "2");
        activity = MainScreenTest.launch();
        Site.idleUntil(() -> Site.dialogWith("Update available") != null && activity.findViewById(R.id.clUpdateNotice).isShown());
        assertEquals("Down for maintenance", ((TextView) activity.findViewById(R.id.tvAppMaintenence)).getText().toString());
        Dialog update = Site.dialogWith("Update available");
        Site.find(update.getWindow().getDecorView(), "Update").performClick();
        assertEquals("market://details?id=com.alrilio", shadowOf(activity).getNextStartedActivity().getDataString());
        // The update dialog cannot be cancelled, so it would stay showing, and dialogWith in the
        // second half would then find it from the first launch.
        update.dismiss();

        Site.write("notice.txt", "");
        Site.write("version_code.txt", "1");
        activity = MainScreenTest.launch();
        long end = System.currentTimeMillis() + 2000;
        // A check that something does not appear has no condition to wait for, so the looper runs
        // for two seconds of wall time to let the update request answer.
        Site.idleUntil(() -> System.currentTimeMillis() > end);
        assertEquals(View.GONE, activity.findViewById(R.id.clUpdateNotice).getVisibility());
        assertNull(Site.dialogWith("Update available"));
    }
}
