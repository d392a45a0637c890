/*
 * Shows a camera's live preview on this view and turns a delivered NV21 frame into an upright ARGB
 * Bitmap for the hosting CharacterScreenshot. surfaceCreated sets the display rotation and starts
 * the preview once the surface exists. onPreviewFrame decodes the pixels, then rotates them and
 * mirrors them for a front camera. Both read CameraInfo for the static CharacterScreenshot.cam_id,
 * so that id must match the camera passed in.
 */
package com.welrarel.android.viewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.welrarel.android.activities.CharacterScreenshot;

import java.io.IOException;

/** Shows the camera preview upright on its surface; as a one-shot preview callback it turns the
 *  NV21 frame into an upright Bitmap, as seen on screen, and hands it to CharacterScreenshot. */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {
    public Camera mCamera;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        mCamera = camera;
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Camera.CameraInfo info = cameraInfo();
        boolean front = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        try {
            // A front camera's preview is mirrored, so its angle is taken the other way:
            // orientation 270 gives (360-270)%360 = 90. A back camera uses its orientation as is.
            mCamera.setDisplayOrientation(front ? (360 - info.orientation) % 360 : info.orientation);
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException e) {
            Log.e("CameraPreview", "preview: " + e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The frame is decoded with the preview size currently set on the camera, so the buffer
        // must match it.
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width, h = size.height;
        int[] argb = new int[w * h];
        for (int j = 0; j < h; j++)
            for (int i = 0; i < w; i++) {
                // NV21 holds w*h luma bytes, then V/U pairs at half resolution. Each 2x2 pixel
                // block shares the pair at row j>>1 and even column i&~1, with V first and U
                // second.
                int uv = w * h + (j >> 1) * w + (i & ~1);
                float y = 1.164f * ((data[j * w + i] & 0xff) - 16);
                int v = (data[uv] & 0xff) - 128, u = (data[uv + 1] & 0xff) - 128;
                // Results can fall outside 0..255; luma 145 with V 34 and U 54 gives green 255.5,
                // which clamp cuts to 255.
                argb[j * w + i] = Color.rgb(clamp(y + 1.596f * v), clamp(y - 0.813f * v - 0.391f * u), clamp(y + 2.018f * u));
            }
        Bitmap frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        frame.setPixels(argb, 0, w, 0, 0, w, h);
        Camera.CameraInfo info = cameraInfo();
        Matrix m = new Matrix();
        m.postRotate(info.orientation);
        // Rotating first and then mirroring horizontally gives the upright, unmirrored frame as
        // seen on screen. A 40x30 frame at orientation 90 becomes 30 wide and 40 high.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) m.postScale(-1, 1);
        ((CharacterScreenshot) getContext()).takeScreenshot(
                Bitmap.createBitmap(frame, 0, 0, frame.getWidth(), frame.getHeight(), m, true));
    }

    /**
     * The cast truncates toward zero before clamping, so 255.5 becomes 255 and -0.4 becomes 0.
     */
    private static int clamp(float c) {
        return Math.max(0, Math.min(255, (int) c));
    }

    private static Camera.CameraInfo cameraInfo() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(CharacterScreenshot.cam_id, info);
        return info;
    }
}
