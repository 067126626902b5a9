package com.alrilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import com.alrilio.utils.PrefManager;
import com.getkeepsafe.taptargetview.TapTargetView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    static Main2Activity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.alrilio");
        assertEquals(Main2Activity.class.getName(), launcher.getComponent().getClassName());
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static boolean hasTip(View view) {
        if (view instanceof TapTargetView) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (hasTip(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startShowsTheScreenAndTheTipAndBackTwiceExits() {
        Main2Activity activity = launch();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertNotNull(toolbar.getMenu().findItem(R.id.settingicon));
        assertFalse(activity.findViewById(R.id.btndownload).isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtPaste).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.errorLayout).getVisibility());
        assertTrue(hasTip(activity.getWindow().getDecorView()));
        assertEquals(1, new PrefManager(activity).getAppCount());
        assertEquals("open", VideoDownloadApplication.tracker().hits.get(0).get("&ec"));

        activity.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
