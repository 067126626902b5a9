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

public class DialogUtils {
    private static final int LAUNCHES_UNTIL_RATE_PROMPT = 3;

    private static int updateImageRes, rateImageRes;
    private static int titleColor = Color.BLACK, descColor = Color.DKGRAY;
    private static int positiveButtonColor = Color.BLUE, negativeButtonColor = Color.GRAY, buttonTextColor = Color.WHITE;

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

    public DialogUtils setButtonColors(int positive, int negative) {
        positiveButtonColor = positive;
        negativeButtonColor = negative;
        return this;
    }

    public DialogUtils setButtonTextColor(int color) {
        buttonTextColor = color;
        return this;
    }

    /** Counts the launches; from the third on, until the user rates, shows the rate dialog ("Later" starts the count again). */
    public static void showAppRaterIfNeeded(Activity activity) {
        final SharedPreferences prefs = activity.getSharedPreferences("app_rater", Context.MODE_PRIVATE);
        int launches = prefs.getInt("launches", 0) + 1;
        prefs.edit().putInt("launches", launches).apply();
        if (prefs.getBoolean("rated", false) || launches < LAUNCHES_UNTIL_RATE_PROMPT) {
            return;
        }
        Dialog dialog = with(activity).show(rateImageRes, "Enjoying the app?", "Please take a moment to rate it.", "Rate", new Runnable() {
            @Override
            public void run() {
                prefs.edit().putBoolean("rated", true).apply();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (!prefs.getBoolean("rated", false)) {
                    prefs.edit().putInt("launches", 0).apply();
                }
            }
        });
    }

    /** The forced update dialog: it stays until the user updates. */
    public void showUpdateDialog() {
        show(updateImageRes, "Update available", "A new version of the app is available. Please update to continue.", "Update", null);
    }

    /** Shows a dialog whose button opens the store page; with onRate, it is the rate dialog, which "Later" dismisses. */
    private Dialog show(int imageRes, String title, String description, String buttonText, final Runnable onRate) {
        final Dialog dialog = new Dialog(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(Color.WHITE);
        ImageView image = new ImageView(activity);
        image.setImageResource(imageRes);
        layout.addView(image);
        layout.addView(text(title, titleColor, 20));
        layout.addView(text(description, descColor, 16));
        layout.addView(button(buttonText, positiveButtonColor, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onRate != null) {
                    onRate.run();
                    dialog.dismiss();
                }
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
                } catch (ActivityNotFoundException e) {
                }
            }
        }));
        if (onRate != null) {
            layout.addView(button("Later", negativeButtonColor, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            }));
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.setCancelable(onRate != null);
        dialog.show();
        return dialog;
    }

    private Button button(String label, int color, View.OnClickListener listener) {
        Button button = new Button(activity);
        button.setText(label);
        button.setTextColor(buttonTextColor);
        button.setBackgroundColor(color);
        button.setOnClickListener(listener);
        return button;
    }

    private TextView text(String value, int color, int size) {
        TextView view = new TextView(activity);
        view.setText(value);
        view.setTextColor(color);
        view.setTextSize(size);
        return view;
    }
}
