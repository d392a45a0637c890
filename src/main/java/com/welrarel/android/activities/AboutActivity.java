/*
 * Shows the web page named by the url extra in a WebView, with a progress bar until a page
 * finishes and the shared bottom navigation. Links open inside the same WebView, and a page's
 * location request is answered through a dialog built by askLocation. The activity forwards pause
 * and resume to the WebView and destroys it either when the up button is pressed or in onDestroy.
 */
package com.welrarel.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.welrarel.android.R;

public class AboutActivity extends AppCompatActivity {

    WebView webView;
    Button button_close_whatNew;
    ProgressBar progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url=getIntent().getStringExtra("url");
        setContentView(R.layout.activity_whats_new);
        progress=findViewById(R.id.progress);
        loadBottomBar();
        webView=findViewById(R.id.new_view);
        webView.loadUrl(url);
        // Loading the URL in this view and returning true keeps followed links in the app instead
        // of handing them to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hidden whenever a page finishes; once gone, it stays gone for later links.
                progress.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

        });
        webView.setWebChromeClient(new WebChromeClient() {
            // Every location request from a page goes through the same Allow or Deny dialog.
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                askLocation(AboutActivity.this, origin, callback);
            }
        });

        WebSettings webSettings = webView.getSettings();
        // Lets page media start without a tap; JavaScript and DOM storage are turned on for pages
        // that need scripts and local storage.
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDomStorageEnabled(true);
        button_close_whatNew = findViewById(R.id.button_close_whatNew);
        button_close_whatNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Passes the pause to the WebView so it can pause work such as animations and geolocation;
        // onResume resumes it.
        if(webView!=null){
            webView.onPause();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        if(webView!=null){
            webView.onResume();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Tears the WebView down before finishing; webView becomes null, so onDestroy doesn't
            // destroy it a second time.
            destroyWebView();
            this.finish();

            return true;
        } else return super.onOptionsItemSelected(item);
    }
    public void destroyWebView() {
        if (webView != null) {
            webView.clearHistory();
            webView.clearCache(true);
            // Loads a blank page before destroying the view, so the old page stops running.
            webView.loadUrl("about:blank");
            webView.freeMemory();
            webView.destroy();
            webView = null;
        }


    }

    @Override
    protected void onDestroy() {
        if (webView != null)
            webView.destroy();
        super.onDestroy();
    }

    /** Asks the user whether the page at origin may read the location; answers the page with it. */
    static void askLocation(Activity activity, String origin, GeolocationPermissions.Callback callback) {
        // The third invoke argument, false, means the answer isn't retained, so the next request
        // asks again; cancelling the dialog counts as Deny.
        new AlertDialog.Builder(activity)
                .setMessage(origin + " wants to use your location")
                .setPositiveButton("Allow", (dialog, which) -> callback.invoke(origin, true, false))
                .setNegativeButton("Deny", (dialog, which) -> callback.invoke(origin, false, false))
                .setOnCancelListener(dialog -> callback.invoke(origin, false, false))
                .show();
    }

    /**
     * Only the home button finishes this screen; the other buttons open their screens on top of
     * it.
     */
    void loadBottomBar(){
        findViewById(R.id.search).setOnClickListener(view ->  startActivity(new Intent(this, SearchActivity.class)));
        findViewById(R.id.home_button).setOnClickListener(view -> {
            finish();
            Intent i=new Intent(AboutActivity.this, TravelActivityFinal.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(i);
        });
        findViewById(R.id.fab_main).setOnClickListener(view ->  startActivity(new Intent(this, VideoPlayback.class)));
        findViewById(R.id.gallery_bottom_bar).setOnClickListener(view ->  startActivity(new Intent(this, ARTab.class)));
        findViewById(R.id.notification_bottom_bar).setOnClickListener(view ->  startActivity(new Intent(this, NewsActivity.class)));
    }
}
