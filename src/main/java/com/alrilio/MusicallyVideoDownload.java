/*
 * Fetches a web page and turns its Open Graph meta tags into a MusicallyModel, reporting the
 * outcome through a delegate. getMusicallyUrl first checks connectivity, then sends a GET through
 * the shared client. On success it reads og:video, og:title and og:image with metaContent, and
 * fails when there is no video. Callers use the single shared instance.
 */
package com.alrilio;

import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;

import com.alrilio.Model.MusicallyModel;
import com.alrilio.servicehelper.ServiceHandler;
import com.alrilio.utils.NetworkConnectivity;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cz.msebera.android.httpclient.Header;

public class MusicallyVideoDownload {

    private static final MusicallyVideoDownload instance = new MusicallyVideoDownload();

    public interface MusicallyDelegate {
        void OnSuccess(MusicallyModel musicallyModel);

        void OnFailure(String errorType);
    }

    public static MusicallyVideoDownload Instance() {
        return instance;
    }

    public void getMusicallyUrl(String url, final MusicallyDelegate delegate) {
        // When offline, the delegate fails synchronously and no request is sent.
        if (!NetworkConnectivity.isConnected()) {
            delegate.OnFailure("No Internet Connection");
            return;
        }
        ServiceHandler.get(url, null, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String page) {
                String videoPath = metaContent(page, "og:video");
                if (TextUtils.isEmpty(videoPath)) {
                    delegate.OnFailure("No data found");
                    return;
                }
                delegate.OnSuccess(new MusicallyModel(metaContent(page, "og:title"),
                        Uri.parse(videoPath).getLastPathSegment(), videoPath, metaContent(page, "og:image")));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String page, Throwable throwable) {
                // A positive status means the server answered with an error code, which is
                // reported as "No data found". Status 0 means no response was received, so the
                // throwable's message is passed on instead; that message can be null.
                delegate.OnFailure(statusCode > 0 ? "No data found" : throwable.getMessage());
            }
        });
    }

    /** The content of the page's meta tag with that property, or "". */
    private static String metaContent(String page, String property) {
        // The property attribute must come before content, separated by whitespace, and either
        // quote kind is accepted. The property name is inserted into the pattern as regex text,
        // and an attribute value cannot itself contain a quote.
        Matcher matcher = Pattern.compile("<meta\\s+property=[\"']" + property + "[\"']\\s+content=[\"']([^\"']*)[\"']")
                .matcher(page == null ? "" : page);
        // Only the first match is used, and its entities are decoded: content "A &amp; B" comes
        // back as "A & B".
        return matcher.find() ? Html.fromHtml(matcher.group(1)).toString() : "";
    }
}
