/*
 * WebViewClient for the main activity that keeps every navigation inside the same WebView and
 * passes page-finished events to the default handling.
 */
package app.h5game.callback;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralnoren.h5game.MainActivity;

/**
 * WebView 客户端
 */

public class MainWebViewClient extends WebViewClient {

    public final MainActivity activity;

    public MainWebViewClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Loading the URL here and returning true makes the WebView handle each link itself rather
        // than handing it to another app.
        webView.loadUrl(url);
        return true;
    }

}
