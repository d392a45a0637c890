/*
 * Robolectric tests for the AR list screen, the model download and placement screen, and the
 * camera screenshot screen. Each test sets the static fields those screens read before it builds
 * them: ARCore support, device id, camera id and the gallery bitmap. Model tests point the screen
 * at files served by TestBackend. Screenshot tests register a fake back camera, feed one synthetic
 * NV21 frame through CameraPreview and check the saved PNG, the share intent or the handed-back
 * bitmap.
 */
package com.welrarel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.ar.core.Frame;
import com.google.ar.core.HitResult;
import com.google.ar.core.Plane;
import com.google.ar.sceneform.AnchorNode;
import com.google.ar.sceneform.Node;
import com.google.ar.sceneform.ux.ArFragment;
import com.welrarel.android.activities.AR360Activity;
import com.welrarel.android.activities.ARModelActivity;
import com.welrarel.android.activities.ARTab;
import com.welrarel.android.activities.BangaloreTimelineActivity;
import com.welrarel.android.activities.CharacterObselete;
import com.welrarel.android.activities.CharacterScreenshot;
import com.welrarel.android.activities.FaceActivity;
import com.welrarel.android.activities.ModelActivity;
import com.welrarel.android.activities.TravelActivityFinal;
import com.welrarel.android.model.PlacePoi.Sphere;
import com.welrarel.android.viewer.CameraPreview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * Native graphics mode lets bitmaps hold real pixels, which the PNG decode and getPixel checks
 * need.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ARTest {

    /**
     * Polls up to 200 times at 50 ms, about ten seconds. Each poll idles the main looper so
     * callbacks posted there can run, such as Retrofit responses and AsyncTask results. The final
     * assert fails the test on timeout.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Taps row i of the AR tab and returns the screen it started. */
    static Intent tap(ARTab tab, int i) {
        // A fresh holder is built and bound for row i instead of a laid-out child, so any row can
        // be tapped whether it is on screen or not; view type 0 is used for all rows.
        RecyclerView recycler = tab.findViewById(R.id.recycler);
        RecyclerView.ViewHolder holder = recycler.getAdapter().createViewHolder(recycler, 0);
        recycler.getAdapter().bindViewHolder(holder, i);
        holder.itemView.performClick();
        // getNextStartedActivity takes the oldest queued start, so each tap returns the intent its
        // own click started.
        return shadowOf(tab).getNextStartedActivity();
    }

    @Test
    public void arTabListsExperiences() {
        // ARTab reads this static flag when it builds its list: 1 gives four experiences, and -1
        // later gives only the selfie row.
        TravelActivityFinal.isARCoreSupported = 1;
        ARTab tab = Robolectric.buildActivity(ARTab.class).setup().get();
        RecyclerView recycler = tab.findViewById(R.id.recycler);
        assertEquals(4, recycler.getAdapter().getItemCount());

        Intent hampi = tap(tab, 0);
        assertEquals(ARModelActivity.class.getName(), hampi.getComponent().getClassName());
        assertEquals("https://cdn.travelar.example/media/hampi_reduced_gltf.zip", hampi.getStringExtra("data"));
        Intent cubbon = tap(tab, 1);
        assertEquals(AR360Activity.class.getName(), cubbon.getComponent().getClassName());
        // The 360 experience passes its spheres inside a Bundle extra named "extra" under the key
        // "data".
        ArrayList<?> spheres = (ArrayList<?>) cubbon.getBundleExtra("extra").getSerializable("data");
        assertEquals(6, spheres.size());
        assertTrue(spheres.get(0) instanceof Sphere);
        assertNotNull(cubbon.getStringExtra("url"));
        assertEquals(FaceActivity.class.getName(), tap(tab, 2).getComponent().getClassName());
        assertEquals(BangaloreTimelineActivity.class.getName(), tap(tab, 3).getComponent().getClassName());

        TravelActivityFinal.isARCoreSupported = -1;
        tab = Robolectric.buildActivity(ARTab.class).setup().get();
        recycler = tab.findViewById(R.id.recycler);
        assertEquals(1, recycler.getAdapter().getItemCount());
        RecyclerView.ViewHolder holder = recycler.getAdapter().createViewHolder(recycler, 0);
        recycler.getAdapter().bindViewHolder(holder, 0);
        assertEquals("Take a Selfie with the Mysore Peta",
                ((TextView) holder.itemView.findViewById(R.id.artab_title)).getText().toString());
        Intent selfie = tap(tab, 0);
        assertEquals(FaceActivity.class.getName(), selfie.getComponent().getClassName());
        assertEquals("https://cdn.travelar.example/media/peta_android.png", selfie.getStringExtra("url"));
    }

    /**
     * Builds the model screen with a download URL on the test backend. setup runs the lifecycle
     * through resume, so the download starts at once.
     */
    static ActivityController<ARModelActivity> model(String file) {
        TravelActivityFinal.isARCoreSupported = 1;
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ARModelActivity.class)
                .putExtra("data", TestBackend.start().url() + "files/" + file);
        return Robolectric.buildActivity(ARModelActivity.class, i).setup();
    }

    @Test
    public void modelIsDownloadedLoadedAndPlaced() throws Exception {
        ActivityController<ARModelActivity> c = model("ar_model.zip");
        ARModelActivity a = c.get();
        View progress = a.findViewById(R.id.progress);
        // The progress view is hidden once the download and extraction finish, and the extracted
        // gltf must then be under filesDir/models.
        await(() -> progress.getVisibility() == View.GONE);
        File folder = new File(a.getFilesDir(), "models");
        assertTrue(new File(folder, "chariot.gltf").isFile());

        ArFragment ar = (ArFragment) a.getSupportFragmentManager().findFragmentById(R.id.ux_fragment);
        Plane plane = new Plane();
        // Feeds one frame whose hit test returns the plane, then taps that plane. The model should
        // be anchored to the scene's first child and selected for transformation.
        ar.getArSceneView().onFrame(new Frame(new HitResult(plane)));
        ar.tapPlane(plane);
        AnchorNode anchor = (AnchorNode) ar.getArSceneView().getScene().getChildren().get(0);
        Node model = anchor.getChildren().get(0);
        assertNotNull(model.getRenderable());
        assertSame(model, ar.getTransformationSystem().getSelectedNode());

        c.pause().stop().destroy();
        // Destroying the screen must remove the downloaded models folder.
        assertFalse(folder.exists());
    }

    @Test
    public void modelFailuresShowToasts() throws Exception {
        model("ar_missing.zip");
        await(() -> ShadowToast.showedToast("Error downloading model.."));

        // Toasts are cleared so the second case is judged only by its own toasts. The broken zip
        // must fail at unzipping without a download error.
        ShadowToast.reset();
        model("ar_broken.zip");
        await(() -> ShadowToast.showedToast("Error unzipping.. "));
        assertFalse(ShadowToast.showedToast("Error downloading model.."));
    }

    @Test
    public void unsupportedOpensModelViewer() {
        TravelActivityFinal.isARCoreSupported = -1;
        // Without ARCore the screen forwards objFile as "url" to the model viewer and finishes
        // itself.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ARModelActivity.class).putExtra("objFile", "chair.zip");
        ARModelActivity a = Robolectric.buildActivity(ARModelActivity.class, i).setup().get();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ModelActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("chair.zip", next.getStringExtra("url"));
        assertTrue(a.isFinishing());
    }

    /**
     * Grants both permissions, registers camera 0 as a back camera at orientation 90 and sets
     * cam_id so CameraPreview reads this info.
     */
    static ActivityController<CharacterScreenshot> screenshot(Intent extras) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        CharacterScreenshot.cam_id = 0;
        extras.setClass(RuntimeEnvironment.getApplication(), CharacterScreenshot.class);
        return Robolectric.buildActivity(CharacterScreenshot.class, extras).setup();
    }

    /** Captures: the camera delivers a green 40x30 NV21 frame; returns the preview. */
    static CameraPreview capture(CharacterScreenshot a) {
        CameraPreview preview = (CameraPreview) ((FrameLayout) a.findViewById(R.id.camera_preview)).getChildAt(0);
        Camera.Parameters p = preview.mCamera.getParameters();
        p.setPreviewSize(40, 30);
        preview.mCamera.setParameters(p);
        a.findViewById(R.id.screenshot).performClick();
        byte[] nv21 = new byte[40 * 30 * 3 / 2];
        // The buffer holds 1800 bytes: 1200 luma bytes of 145, then V/U pairs of 34 and 54. The
        // pair index in onPreviewFrame is always even, so V gets 34 and U gets 54. This decodes to
        // red 0, green 255 and blue 0.
        for (int i = 0; i < nv21.length; i++) nv21[i] = (byte) (i < 1200 ? 145 : i % 2 == 0 ? 34 : 54);
        shadowOf(preview.mCamera).invokePreviewCallback(nv21);
        return preview;
    }

    @Test
    public void screenshotSavesCameraFrameWithPageOver() throws Exception {
        // The page URL must get this id as its "id" query parameter.
        TravelActivityFinal.device_id = "dev1";
        CharacterScreenshot a = screenshot(new Intent().putExtra("url", "https://pages.example/peta")).get();
        WebView web = a.findViewById(R.id.webview_screenshot);
        assertEquals("https://pages.example/peta?id=dev1", shadowOf(web).getLastLoadedUrl());
        FrameLayout camera = a.findViewById(R.id.camera_preview);
        assertTrue(camera.getChildAt(0) instanceof CameraPreview);
        RelativeLayout root = (RelativeLayout) web.getParent();
        // The web page is later in the parent than the camera view, so it is drawn on top of it.
        assertTrue(root.indexOfChild(web) > root.indexOfChild(camera));

        // The page finishes loading and shows a red box over the top-left quarter of the camera view
        // (Robolectric's WebView draws nothing and has no size: a box laid over it stands in).
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://pages.example/peta");
        View box = new View(a);
        box.setBackgroundColor(Color.RED);
        // A red box half the camera's width and height is inserted just above the web view, over
        // the top-left quarter.
        root.addView(box, root.indexOfChild(web) + 1, new RelativeLayout.LayoutParams(camera.getWidth() / 2, camera.getHeight() / 2));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, a.findViewById(R.id.screenshot).getVisibility());
        capture(a);
        View share = a.findViewById(R.id.share);
        await(() -> share.getVisibility() == View.VISIBLE);

        File[] saved = new File(Environment.getExternalStorageDirectory(), "Pictures/WelraRel/ScreenShots").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png"));
        byte[] bytes = Files.readAllBytes(saved[0].toPath());
        Bitmap png = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // The 40x30 frame, rotated 90 degrees, is saved as 30x40.
        assertEquals(30, png.getWidth());
        assertEquals(40, png.getHeight());
        // Pixel (3,3) lies in the red box. Pixel (25,35) is in the bottom-right, outside it, so it
        // must show the green frame, with tolerances for colour rounding.
        assertEquals(Color.RED, png.getPixel(3, 3));
        int frame = png.getPixel(25, 35);
        assertTrue(Color.green(frame) > 240 && Color.red(frame) < 16 && Color.blue(frame) < 16);

        share.performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, whose stream is a content URI from the file provider
        // for the saved file.
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.welrarel.android.fileProvider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith(saved[0].getName()));
    }

    @Test
    public void galleryModeHandsFrameBack() {
        // Cleared so the size checks prove this capture set it.
        CharacterObselete.bitm = null;
        CharacterScreenshot a = screenshot(new Intent().putExtra("gallery", true)).get();
        assertEquals(View.GONE, a.findViewById(R.id.webview_screenshot).getVisibility());
        capture(a);
        // Gallery mode returns RESULT_OK and finishes, handing back the rotated frame in the
        // static field instead of saving it.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
        assertEquals(30, CharacterObselete.bitm.getWidth());
        assertEquals(40, CharacterObselete.bitm.getHeight());
    }

    @Test
    public void failedSaveIsToldAndNotShared() throws Exception {
        File shots = new File(Environment.getExternalStorageDirectory(), "Pictures/WelraRel/ScreenShots");
        shots.getParentFile().mkdirs();
        // A plain file takes the place of the screenshots folder, so the picture cannot be written
        // and the share button must stay hidden.
        assertTrue(shots.createNewFile()); // a file where the folder goes: the picture can't be written
        CharacterScreenshot a = screenshot(new Intent().putExtra("url", "https://pages.example/peta")).get();
        capture(a);
        await(() -> ShadowToast.showedToast("Picture not saved"));
        assertEquals(View.GONE, a.findViewById(R.id.share).getVisibility());
    }

    @Test
    public void cameraLeavesWithTheScreenAndComesBackOnce() {
        ActivityController<CharacterScreenshot> c = screenshot(new Intent().putExtra("gallery", true));
        FrameLayout camera = c.get().findViewById(R.id.camera_preview);
        // Stopping removes the preview. Restarting must add exactly one again, and a capture
        // afterwards still finishes the screen.
        c.pause().stop();
        assertEquals(0, camera.getChildCount());
        c.restart().resume();
        assertEquals(1, camera.getChildCount());
        capture(c.get());
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void captureWithoutCameraAsksForIt() {
        // Only storage is granted here, so pressing capture must keep the button and ask for the
        // camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CharacterScreenshot.class).putExtra("gallery", true);
        CharacterScreenshot a = Robolectric.buildActivity(CharacterScreenshot.class, i).setup().get();
        a.findViewById(R.id.screenshot).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.screenshot).getVisibility());
        assertTrue(Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.CAMERA));
        // 0 and -1 are PERMISSION_GRANTED and PERMISSION_DENIED, so the camera is refused and the
        // permission toast must follow.
        a.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                new int[]{0, -1});
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Camera and Storage permissions are required"));
    }
}
