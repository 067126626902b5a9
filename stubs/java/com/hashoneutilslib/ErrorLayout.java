/* Stand-in for hashoneutilslib's ErrorLayout (not served here): a small working replacement, a message
   (no connection, or no data) with a Retry button. */
package com.hashoneutilslib;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * setError picks its text from the active network at call time: connected gives No data found,
 * otherwise No Internet Connection.
 */
public class ErrorLayout extends LinearLayout {
    private final TextView message;
    private final Button retryButton;

    public ErrorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        message = new TextView(context);
        retryButton = new Button(context);
        retryButton.setText("Retry");
        addView(message);
        addView(retryButton);
    }

    public void setError() {
        ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        message.setText(network != null && network.isConnected() ? "No data found" : "No Internet Connection");
        setVisibility(VISIBLE);
    }

    public void removeError() {
        setVisibility(GONE);
    }

    public void setOnRetryButtonClickListener(View.OnClickListener listener) {
        retryButton.setOnClickListener(listener);
    }
}
