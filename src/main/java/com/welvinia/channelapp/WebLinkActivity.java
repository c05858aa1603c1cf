/*
 * Opens a URL from an intent extra in a full-window WebView. createIntent builds that intent, and
 * goToLink starts it from an activity.
 */
package com.welvinia.channelapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the extra url in a WebView; links followed on the page stay in this view.
 */
public class WebLinkActivity extends Activity {

    public static Intent createIntent(Context context, String url) {
        Intent intent = new Intent(context, WebLinkActivity.class);
        intent.putExtra("url", url);
        return intent;
    }

    public static void goToLink(Activity activity, String url) {
        activity.startActivity(createIntent(activity, url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // Without a WebViewClient, a followed link is handed to an outside browser app; the plain
        // client makes the WebView load it itself.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
