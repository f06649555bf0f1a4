/*
 * WebChromeClient that keeps a reference to the main activity and overrides progress updates with
 * a method that takes no action.
 */
package app.h5game.callback;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ralnoren.h5game.MainActivity;

public class MainWebChromeClient extends WebChromeClient {

    public final MainActivity activity;

    public MainWebChromeClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
    }

}
