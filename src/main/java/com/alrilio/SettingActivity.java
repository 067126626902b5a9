/*
 * Settings screen with a switch that turns the clipboard monitor on and off. The switch starts
 * from the saved status. Each toggle saves the new status and then starts or stops
 * ClipboardMonitorService.
 */
package com.alrilio;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.alrilio.utils.PrefManager;

public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        final PrefManager prefManager = new PrefManager(this);
        Switch serviceSwitch = findViewById(R.id.switchClipboardMonitor);
        // The state is set before the listener is attached, so restoring it does not start or stop
        // the service.
        serviceSwitch.setChecked(prefManager.getServiceStatus());
        serviceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The saved flag and the running service change together here; nothing else in
                // this screen keeps them in step.
                prefManager.setServiceStatus(isChecked);
                Intent intent = new Intent(SettingActivity.this, ClipboardMonitorService.class);
                if (isChecked) {
                    startService(intent);
                } else {
                    stopService(intent);
                }
            }
        });
    }
}
