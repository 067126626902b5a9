/*
 * Base activity that runs a callback once write access to external storage is granted.
 * requestPermission calls the delegate at once if the permission is already held. Otherwise it
 * stores the delegate and asks the system. onRequestPermissionsResult then calls the stored
 * delegate only for this request code and a granted first result.
 */
package com.alrilio;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    /**
     * Request code that ties the permission result back to this request.
     */
    private static final int STORAGE_PERMISSION = 1003;

    private PermissonDelegate permissonDelegate;

    public interface PermissonDelegate {
        void onAllow();
    }

    public void requestPermission(PermissonDelegate delegate) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            delegate.onAllow();
        } else {
            // Only one pending delegate is kept: a second request before the result arrives
            // replaces the first. On denial the delegate is not called and simply stays stored.
            permissonDelegate = delegate;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults can be empty when the request is interrupted, so its length is checked
        // before the first entry is read.
        if (requestCode == STORAGE_PERMISSION && permissonDelegate != null
                && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            permissonDelegate.onAllow();
        }
    }
}
