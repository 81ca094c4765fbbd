/*
 * Shows a bundled HTML privacy page full screen in a WebView, with a progress bar shown until
 * loading ends. onCreate sets up the view and WebView settings, then init loads the asset and
 * attaches the client that hides the bar.
 */
package garvolor.bmd.videosoundeditor;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

public class GARVOLOR_PolicyActivity extends AppCompatActivity {

    Context mContext;
    WebView wv_policy;
    ProgressBar progress_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.garvolor_activity_policy);
        // Added after setContentView; it still applies because it only changes the window flags.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);


        mContext = this;

        wv_policy = findViewById(R.id.wv_policy);
        progress_bar = findViewById(R.id.progress_bar);

        WebSettings webSettings = wv_policy.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // The page is read fresh on every load and not served from the WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        wv_policy.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        wv_policy.setScrollbarFadingEnabled(true);
        // KitKat and newer draw the WebView on a hardware layer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            wv_policy.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else { // Below KitKat, use software rendering
            wv_policy.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        init();
    }

    public void init() {
        String url = "file:///android_asset/dream_stoper_privacy.html";

        wv_policy.loadUrl(url);
        wv_policy.requestFocus();
        // Stays visible until onPageFinished hides it.
        progress_bar.setVisibility(View.VISIBLE);
        wv_policy.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    // onPageFinished can fire more than once per load; setting GONE again does
                    // nothing new.
                    progress_bar.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
