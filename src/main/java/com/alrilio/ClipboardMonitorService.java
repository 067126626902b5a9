/*
 * Background service that watches the clipboard and posts a notification when the copied text
 * contains an http(s) link. onCreate registers the listener and onDestroy removes it. In between,
 * each change of the primary clip is run through Utils.videoUrl, and a match raises a notification
 * that opens Main2Activity. The service is started rather than bound.
 */
package com.alrilio;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.alrilio.utils.Utils;

public class ClipboardMonitorService extends Service {

    private static final String CHANNEL_ID = "clipboard_monitor";
    private static final int NOTIFICATION_ID = 1;

    /**
     * Set in onCreate; both the listener and onDestroy rely on it, so nothing here works before
     * onCreate has run.
     */
    private ClipboardManager clipboardManager;

    private final ClipboardManager.OnPrimaryClipChangedListener clipChangedListener = new ClipboardManager.OnPrimaryClipChangedListener() {
        @Override
        public void onPrimaryClipChanged() {
            ClipData clip = clipboardManager.getPrimaryClip();
            if (clip != null && clip.getItemCount() > 0 && clip.getItemAt(0).getText() != null) {
                String url = Utils.videoUrl(clip.getItemAt(0).getText().toString());
                if (!TextUtils.isEmpty(url)) {
                    showNotification(url);
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.addPrimaryClipChangedListener(clipChangedListener);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it; the intent
        // carries nothing this service reads.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Without this removal, the listener would keep posting notifications after the service
        // stops.
        clipboardManager.removePrimaryClipChangedListener(clipChangedListener);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started and stopped.
        return null;
    }

    private void showNotification(String url) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels are required from API 26 on. Creating one with an ID that already exists
            // does not make a second channel, so repeating this on every link is harmless.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Copied links", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // FLAG_IMMUTABLE keeps the wrapped intent from being altered by the receiver, and
        // FLAG_UPDATE_CURRENT reuses any existing pending intent with these same parameters.
        PendingIntent openApp = PendingIntent.getActivity(this, 0, new Intent(this, Main2Activity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The fixed notification ID means each new link replaces the previous notification instead
        // of adding another one; auto-cancel removes it when tapped.
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle("Video link copied")
                .setContentText(url)
                .setContentIntent(openApp)
                .setAutoCancel(true)
                .build());
    }
}
