/* Stand-in for hashoneutilslib's DialogUtils (not served here): a small working replacement that shows
   the rate and update dialogs with the image and colours set on it, their button opening the store page. */
package com.hashoneutilslib;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds plain LinearLayout dialogs in code. The image and colour setters write static fields, so
 * values set through one with() instance hold for every later dialog, including those from the
 * static showAppRaterIfNeeded. The rate dialog can be cancelled, and its button also stores rated
 * as true in the app_rater preferences; the update dialog cannot be cancelled. When no app handles
 * the market link, a tap changes nothing beyond that flag.
 */
public class DialogUtils {
    private static final int LAUNCHES_UNTIL_RATE_PROMPT = 3;

    private static int updateImageRes, rateImageRes, titleColor = Color.BLACK, descColor = Color.DKGRAY;
    private static int updateButtonColor = Color.BLUE, rateButtonColor = Color.BLUE, buttonTextColor = Color.WHITE;

    private final Activity activity;

    private DialogUtils(Activity activity) {
        this.activity = activity;
    }

    public static DialogUtils with(Activity activity) {
        return new DialogUtils(activity);
    }

    public DialogUtils setUpdateForceDialogImageRes(int imageRes) {
        updateImageRes = imageRes;
        return this;
    }

    public DialogUtils setRateDialogImageRes(int imageRes) {
        rateImageRes = imageRes;
        return this;
    }

    public DialogUtils setTitleAndDescTextColors(int title, int desc) {
        titleColor = title;
        descColor = desc;
        return this;
    }

    public DialogUtils setButtonColors(int update, int rate) {
        updateButtonColor = update;
        rateButtonColor = rate;
        return this;
    }

    public DialogUtils setButtonTextColor(int color) {
        buttonTextColor = color;
        return this;
    }

    /** Counts the launches; from the third on, until the user taps Rate, shows the rate dialog (closing it starts the count again). */
    public static void showAppRaterIfNeeded(Activity activity) {
        final SharedPreferences prefs = activity.getSharedPreferences("app_rater", Context.MODE_PRIVATE);
        int launches = prefs.getInt("launches", 0) + 1;
        prefs.edit().putInt("launches", launches).apply();
        if (!prefs.getBoolean("rated", false) && launches >= LAUNCHES_UNTIL_RATE_PROMPT) {
            with(activity).show("Enjoying the app?", "Please take a moment to rate it.", "Rate", true)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            prefs.edit().putInt("launches", 0).apply();
                        }
                    });
        }
    }

    /** The forced update dialog: it stays until the user updates. */
    public void showUpdateDialog() {
        show("Update available", "A new version of the app is available. Please update to continue.", "Update", false);
    }

    /** The rate dialog, or else the update dialog, with its image and colours. */
    private Dialog show(String title, String description, String buttonText, final boolean rate) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        ImageView image = new ImageView(activity);
        image.setImageResource(rate ? rateImageRes : updateImageRes);
        layout.addView(image);
        TextView[] views = {new TextView(activity), new TextView(activity), new Button(activity)};
        String[] texts = {title, description, buttonText};
        int[] colors = {titleColor, descColor, buttonTextColor};
        for (int i = 0; i < views.length; i++) {
            views[i].setText(texts[i]);
            views[i].setTextColor(colors[i]);
            views[i].setPadding(24, 12, 24, 12);
            layout.addView(views[i]);
        }
        views[2].setBackgroundColor(rate ? rateButtonColor : updateButtonColor);
        views[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rate) {
                    activity.getSharedPreferences("app_rater", Context.MODE_PRIVATE).edit().putBoolean("rated", true).apply();
                }
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
                } catch (ActivityNotFoundException e) {
                }
            }
        });
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.setCancelable(rate);
        dialog.show();
        return dialog;
    }
}
