/*
 * Asks a remote endpoint for the newest version code and, if it is higher than the installed one,
 * shows an update dialog over the given activity. The POST goes through the shared async client in
 * ServiceHandler. When the reply arrives, the callback reads data.version_code and compares it
 * with the package's own versionCode. It skips the dialog if the activity is already finishing.
 */
package com.alrilio;

import android.app.Activity;

import com.alrilio.servicehelper.ServiceHandler;
import com.hashoneutilslib.DialogUtils;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

public class AppUpdateAvailable {

    private final Activity activity;

    public AppUpdateAvailable(Activity activity) {
        this.activity = activity;
    }

    public void updateVersion() {
        ServiceHandler.post("https://updates.example/api/applications/update", null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    int latest = response.getJSONObject("data").getInt("version_code");
                    int installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
                    // A strict comparison: latest 12 against installed 10 shows the dialog, while
                    // 10 against 10 shows nothing. The reply comes back asynchronously, so the
                    // activity may be closing by then, and a dialog must not be shown on it.
                    if (latest > installed && !activity.isFinishing()) {
                        DialogUtils.with(activity).showUpdateDialog();
                    }
                } catch (Exception e) {
                    // A missing "data" object, a non-integer version_code or an unknown package
                    // name all end here; the error is only logged and no dialog appears.
                    e.printStackTrace();
                }
            }
        });
    }
}
