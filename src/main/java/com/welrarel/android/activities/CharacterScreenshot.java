/*
 * Shows a live camera preview under a transparent web page and, on capture, combines the two into
 * one picture that is saved as a PNG and can be shared; in gallery mode it hands the camera frame
 * straight back to the caller instead. onStart opens the camera through init and onStop releases
 * it. The capture button grabs the window into screenshotBitmap and arms a one-shot preview
 * callback on CameraPreview. takeScreenshot draws screenshotBitmap over the camera bitmap it
 * receives, so outside gallery mode it relies on a capture press having filled screenshotBitmap
 * and on init having set preview. The flags pictureTaken and camInitiated, the static cam_id and
 * filePath carry state between these handlers.
 */
package com.welrarel.android.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.welrarel.android.R;
import com.welrarel.android.viewer.CameraPreview;

import java.io.File;
import java.io.FileOutputStream;

public class CharacterScreenshot extends AppCompatActivity {

    Button shareButton, flipCamera, captureButton;
    private String filePath;
    /**
     * Camera id passed to init, toggled between 0 and 1 by the flip button; being static it keeps
     * the chosen camera across recreate() and new instances.
     */
    public static int cam_id = 0;
    FrameLayout preview;

    Bitmap screenshotBitmap;

    private Camera mCamera;
    private CameraPreview mCameraPreview;
    WebView webView;
    ProgressBar progressBar;
    ImageView savedImage;
    RelativeLayout topPanel;

    /**
     * Set by the capture button; while true, onStart does not reopen the camera and closeButton
     * recreates the screen instead of finishing.
     */
    boolean pictureTaken = false;
    /**
     * Written on the saving thread and read afterwards inside runOnUiThread, where it decides
     * whether the share button appears and which toast text is shown.
     */
    boolean pictureSaved = false;
    String url = "";

    /**
     * Becomes true only after init has opened a camera, so onRequestPermissionsResult does not
     * build a second preview when one already exists.
     */
    boolean camInitiated = false;
    boolean narrowScr = false;

    /**
     * Relative folder appended to the external storage root in takeScreenshot; every saved PNG
     * goes into this one folder.
     */
    public static final String IMG_PATH = File.separator+"Pictures"+File.separator+"WelraRel"+File.separator+"ScreenShots";
    Toast toast;
    /**
     * Consumes every touch by returning true; it is attached to the web view at capture time so
     * the page can no longer be used once a picture is being taken.
     */
    View.OnTouchListener listener = (v, event) -> true;
    boolean gallery = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_character_screenshot);

        progressBar = findViewById(R.id.progressBar);
        captureButton = findViewById(R.id.screenshot);
        topPanel = findViewById(R.id.topPanel);
        shareButton = findViewById(R.id.share);
        Button close = findViewById(R.id.morehtml);

        // Both storage and camera are asked for together with request code 1; the answer is
        // handled in onRequestPermissionsResult, which rechecks the real grant state rather than
        // this code.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                ||  ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA},
                    1);
            Log.e("robinv","Permission Issue");
        }


        close.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
        close.setOnClickListener(v -> {
            finish();
        });


        gallery = getIntent().getBooleanExtra("gallery", false);


        // The shaking close button is shown only when the caller passes the "primary" extra as
        // true.
        if(!getIntent().getBooleanExtra("primary",false))
            close.setVisibility(View.GONE);


        flipCamera = findViewById(R.id.flip_camera);
        // One LayoutParams object, centred horizontally, is given to both the share and the
        // capture button, so both sit in the same centred spot.
        RelativeLayout.LayoutParams par = (RelativeLayout.LayoutParams) shareButton.getLayoutParams();
        par.addRule(RelativeLayout.CENTER_HORIZONTAL);

        shareButton.setLayoutParams(par);
        captureButton.setLayoutParams(par);
        url = getIntent().getStringExtra("url");
        Log.e(TravelActivityFinal.tag, "url " + url);

        Button close2 = findViewById(R.id.close);
        close2.setOnClickListener(v -> closeButton());

        getWindow().getDecorView().setBackgroundColor(Color.BLACK);

        // Gallery mode needs no page overlay, so the web view is hidden and the capture button is
        // shown at once; otherwise the button appears only when the page finishes loading.
        if(!isGallery())
            initWebView();
        else
        {

            findViewById(R.id.webview_screenshot).setVisibility(View.GONE);
            captureButton.setVisibility(View.VISIBLE);

        }
        close2.bringToFront();


        /*
         * This button switches camera between front and rear
         * */
        flipCamera.setOnClickListener(view -> {
            // Before a preview exists there is no camera to release, so the click does nothing.
            if (mCameraPreview == null)
                return;
            mCameraPreview.surfaceDestroyed(mCameraPreview.getHolder());
            mCameraPreview.getHolder().removeCallback(mCameraPreview);
            mCameraPreview.destroyDrawingCache();
            preview.removeView(mCameraPreview);
            mCamera.stopPreview();

            // The old camera is released before init runs, because init opens a new Camera and
            // overwrites mCamera, which would leave the old one open with nothing pointing to it.
            mCamera.release();
            Log.e(TravelActivityFinal.tag, "release called");
            // cam_id is toggled even when init fails to open the new camera; mCameraPreview is
            // then null, so the next flip returns early.
            if (cam_id == 0) {
                init(1);
                cam_id = 1;

            } else {
                init(0);
                cam_id = 0;


            }

        });


       /*
       * This button captures the screenshot
       * */
        captureButton.setOnClickListener(view -> {

            // With no storage permission or no preview, nothing can be composed or saved, so the
            // press only repeats the permission request.
            if (ContextCompat.checkSelfPermission(CharacterScreenshot.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || mCameraPreview == null) {

                ActivityCompat.requestPermissions(CharacterScreenshot.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA},
                        1);

            }
            else
            {
                pictureTaken = true;

                // Making the decor background transparent before grabbing the drawing cache leaves
                // uncovered areas of screenshotBitmap transparent, so the camera frame shows
                // through where takeScreenshot draws it. The background goes back to black right
                // after the grab.
                getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);


                mCameraPreview.mCamera.setOneShotPreviewCallback(mCameraPreview);
                progressBar.bringToFront();
                // The buttons and top panel are hidden before the window is grabbed so they are
                // left out of the captured image.
                captureButton.setVisibility(View.GONE);
                topPanel.setVisibility(View.GONE);
                if(webView!=null)
                    webView.setOnTouchListener(listener);
                flipCamera.setVisibility(View.GONE);
                if(!isGallery()) {
                    View rootView = getWindow().getDecorView().getRootView();
                    rootView.setDrawingCacheEnabled(true);
                    screenshotBitmap = Bitmap.createBitmap(rootView.getDrawingCache());
                    rootView.setDrawingCacheEnabled(false);

                    getWindow().getDecorView().setBackgroundColor(Color.BLACK);
                    progressBar.setVisibility(View.VISIBLE);
                }
                else{
                    progressBar.setVisibility(View.VISIBLE);
                }

            }

        });


        shareButton.setOnClickListener(view -> shareImage(CharacterScreenshot.this, filePath));

        // Installs a VM policy built with no detections enabled, which replaces any VM policy that
        // was set before.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
    }

    void initWebView()
    {
        webView = findViewById(R.id.webview_screenshot);
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);


        webView.setBackgroundColor(Color.TRANSPARENT);
        try {
            // Pages marked with the "source" extra "html" also get zoom controls, DOM storage and
            // media playback without a user gesture; any exception while reading the extra is only
            // logged.
            if(getIntent().getStringExtra("source") != null && getIntent().getStringExtra("source").equals("html")) {

                webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

                webView.getSettings().setBuiltInZoomControls(true);
                webView.getSettings().setDomStorageEnabled(true);
                webView.getSettings().setMediaPlaybackRequiresUserGesture(false);

            }
        } catch(Exception e) {
            Log.e("Character_screenshot", "getStringExtra" + e.getLocalizedMessage());
        }


        progressBar.setVisibility(View.VISIBLE);

        webView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin,
                                                           GeolocationPermissions.Callback callback) {
                // Geolocation prompts from the page are passed to AboutActivity.askLocation along
                // with the page origin and the callback that answers the page.
                AboutActivity.askLocation(CharacterScreenshot.this, origin, callback);
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);


            }

            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);
                // The capture button is revealed only here, so a picture cannot be taken before
                // the page has finished loading.
                captureButton.setVisibility(View.VISIBLE);
                captureButton.bringToFront();
                captureButton.invalidate();
                getWindow().getDecorView().getRootView().invalidate();
                progressBar.setVisibility(View.INVISIBLE);


            }

        });

        // The device id is sent as a query parameter, so a url of "page" loads "page?id=" followed
        // by TravelActivityFinal.device_id.
        webView.loadUrl(url+"?id="+TravelActivityFinal.device_id);

    }




    /**
     * Shares the file through a FileProvider content Uri; the authority is the package name plus
     * ".fileProvider" and must match a provider declared for the app, or getUriForFile throws.
     */
    public static void shareImage(Activity activity, String filePath) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("image/*");
        File file = new File(filePath);

        Uri shareBody = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".fileProvider", file);
        sharingIntent.putExtra(Intent.EXTRA_STREAM, shareBody);
        activity.startActivity(Intent.createChooser(sharingIntent, "How do you want to share?"));
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Grant results are not read; the real permission state is checked instead, so the camera
        // starts as soon as camera access exists and no preview has been built yet.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && !camInitiated) {
            init(cam_id);
        }

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "Camera and Storage permissions are required for this feature to " +
                    "work", Toast.LENGTH_LONG).show();

        }


    }

    /**
     * Before a capture, closing leaves the screen; after one, recreate() restarts it with a fresh
     * camera and web page so another picture can be taken.
     */
    void closeButton(){
        if (!pictureTaken)
            finish();
        else
            recreate();
    }


    @Override
    protected void onStart() {

        super.onStart();
        // After a capture the composed result stays on screen, so returning from the share chooser
        // does not reopen the camera over it.
        if(pictureTaken)
            return;

        // Any exception from init is swallowed here, leaving the screen without a camera preview.
        try {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                init(cam_id);
            }
        } catch (Exception e) {

        }

        if (webView != null) {

            webView.onResume();
        }
        topPanel.bringToFront();
        captureButton.bringToFront();


    }


    /*Input: Bitmap obtained from the camera callback.
     * In gallery mode the bitmap is handed back to the caller; otherwise the web view capture
     * is drawn over it, the result is shown on top and saved as PNG on a background thread.
     * */

    public void takeScreenshot(final Bitmap cameraPixels) {



        // In gallery mode the frame is passed back through the static CharacterObselete.bitm field
        // and the result intent carries no data, so the caller has to read that field.
        if(isGallery())
        {
            Intent resultIntent = new Intent();
            CharacterObselete.bitm = cameraPixels;

            setResult(Activity.RESULT_OK, resultIntent);
            Log.e(TravelActivityFinal.tag,"takeScreenshot "+cameraPixels.getWidth());
            finish();
            return;
        }

        // The file name is the current time in milliseconds, so each capture gets a new file such
        // as "<millis>.png" inside IMG_PATH.
        String name = System.currentTimeMillis() + "";
        String storage = Environment.getExternalStorageDirectory().toString();


        String folderPath = storage + IMG_PATH;
        File folder = new File(folderPath);
        // The result of mkdirs is ignored; if the folder cannot be made, opening the output stream
        // fails later and the picture is reported as not saved.
        folder.mkdirs();

        filePath = folderPath + File.separator + name + ".png";

        Paint paint = new Paint();
        // A Canvas can only draw into a mutable bitmap, so cameraPixels must be mutable; the
        // overlay is drawn straight into the camera frame, which is then both displayed and saved.
        Canvas canvas = new Canvas(cameraPixels);

        Log.e("robin", cameraPixels.getHeight() + "wid" + cameraPixels.getWidth());

        // Only the top-left preview-sized region of the window grab is used, scaled to the camera
        // frame; for example, a 1080x1440 region drawn onto a 480x640 frame is shrunk by 4/9 on
        // each axis.
        canvas.drawBitmap(screenshotBitmap, new Rect(0, 0, preview.getWidth(),
                        preview.getHeight()),
                new Rect(0, 0, cameraPixels.getWidth(), cameraPixels.getHeight()), paint);

        File file = new File(filePath);
        savedImage = findViewById(R.id.screenpixels);
        savedImage.setVisibility(View.VISIBLE);
        savedImage.bringToFront();
        savedImage.setImageBitmap(cameraPixels);

        if(webView != null)
        webView.setVisibility(View.INVISIBLE);

        new Thread(new Runnable() {


            @Override
            public void run() {

                try {
                    FileOutputStream out = new FileOutputStream(file);

                    // PNG is lossless, so the quality value 100 is ignored; compress returns false
                    // when encoding fails, which also counts as not saved.
                    pictureSaved = cameraPixels.compress(Bitmap.CompressFormat.PNG, 100, out);

                    out.flush();
                    out.close();
                } catch (Throwable e) {
                    pictureSaved = false;
                    e.printStackTrace();
                    Log.e("robin", "error in storing" + e.getCause());
                }

                // View changes must run on the UI thread, so the result is reported from there
                // once the file work ends.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);
                        shareButton.setVisibility(pictureSaved ? View.VISIBLE : View.GONE);
                        shareButton.bringToFront();
                        topPanel.setVisibility(View.VISIBLE);
                        makeToast(pictureSaved ? "Picture saved" : "Picture not saved");

                    }
                });

            }
        }).start();

    }


    /**
     * One Toast is kept in a field and reused; cancel is called before show so repeated calls do
     * not stack up copies.
     */
    private void makeToast(String msg) {
        if (toast == null)
            toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);

        toast.cancel();
        toast.show();
    }


    boolean isGallery()
    {
        return gallery;
    }


    void init(int id) {
        preview = findViewById(R.id.camera_preview);
        // A null camera, from a missing permission or a failed open, leaves mCameraPreview null,
        // which turns the flip button into a no-op and makes capture ask for permissions again.
        mCamera = getCameraInstance(id);
        if(mCamera == null) {
            mCameraPreview = null;
            return;
        }

        mCameraPreview = new CameraPreview(this, mCamera);


        camInitiated = true;
        Camera.Parameters parameters = mCamera.getParameters();
        Camera.Size size = parameters.getPreviewSize();
        WindowManager windowManager =
                (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        // The preview ratio is width/height of the camera preview size, and the screen ratio is
        // height/width. The frame is fitted to whichever side fills first. Example: a 1080x2340
        // screen gives 2.17, and a 1920x1080 preview gives 1.78, which is smaller, so the box is
        // 1080 wide and 1080*1.78=1920 high. On a 1200x1600 screen (1.33), the same preview is
        // larger, so the box is 1600/1.78=900 wide and 1600 high.
        float previewRatio = (float) size.width / size.height;
        float screenRatio = (float) displayMetrics.heightPixels / displayMetrics.widthPixels;
        if(previewRatio > screenRatio){
            narrowScr = true;
            preview.setLayoutParams(new RelativeLayout.LayoutParams((int)(displayMetrics.heightPixels/previewRatio),
                    displayMetrics.heightPixels));
        }
        else preview.setLayoutParams(new RelativeLayout.LayoutParams(displayMetrics.widthPixels,
                (int)(displayMetrics.widthPixels*previewRatio)));

        preview.addView(mCameraPreview);
        getWindow().getDecorView().invalidate();
    }

    /**
     * Returns null when camera permission is missing or when Camera.open throws, for example
     * because another client holds the camera; only the second case shows a toast.
     */
    private Camera getCameraInstance(int id) {
        Camera c = null;
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

            try {
                c = Camera.open(id);
            } catch (RuntimeException e) {
                Toast.makeText(this, "Camera not available", Toast.LENGTH_LONG).show();
            }
        }
        return c;
    }

    /**
     * Releasing the camera here pairs with init in onStart. If no camera was ever opened, the
     * exception is swallowed, and the web view is still paused.
     */
    @Override
    protected void onStop() {
        super.onStop();
        try {
            mCamera.stopPreview();
            mCamera.release();
            preview.removeView(mCameraPreview);
            mCameraPreview = null;
        } catch (Exception e) {

        }
        if (webView != null) {

            webView.onPause();
        }

    }
}
