/*
 * Implements GLSurfaceView.Renderer for the scanner. onSurfaceCreated makes two external textures:
 * one fed by the video player and one fed by drawView, which draws a UI view onto a Surface. Each
 * frame both textures are latched, the program is rebuilt whenever cards have changed
 * fragmentShader, and current.render is called with an MVP matrix built from ImageTracker's pose.
 * Fields written on the UI thread are read on the GL thread, and onDrawFrame reads each of them
 * once into a local per frame.
 */
package com.welrarel.android.engine.Video.app.VideoPlayback;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.view.Surface;
import android.view.View;

import com.welrarel.android.activities.VideoPlayback;
import com.welrarel.android.engine.SampleApplication.utils.Texture;
import com.welrarel.android.engine.Video.app.VideoPlayback.RenderType.RenderType;
import com.welrarel.android.tracker.ImageTracker;

import java.lang.ref.WeakReference;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the current card on the recognised target: a unit quad textured with the video or the
 * native-view texture (or the card's own mesh), placed by the target's pose; with no pose only a
 * plain video is drawn, filling the view.
 */
public class VideoPlaybackRenderer implements GLSurfaceView.Renderer {

    /**
     * Holds the activity weakly, so this renderer does not keep a finished screen alive.
     */
    public WeakReference<VideoPlayback> activity;
    public RenderType current;
    /**
     * The target's height divided by its width; it scales the quad's y, so 1 draws a square.
     */
    public float targetRatio = 1;
    /**
     * Cards set this; the GL thread compiles a new program the next time it differs from
     * programShader.
     */
    public String fragmentShader;
    public int nativeViewTexture;
    public int[] videoPlaybackTextureID = new int[1];
    public int videoPlaybackVertexHandle, videoPlaybackTexCoordHandle, videoPlaybackMVPMatrixHandle, videoPlaybackTexSamplerOESHandle;
    public Buffer quadVertices, quadIndices;
    /**
     * Vertex 0, at the bottom left, takes v=1, which flips images whose rows start at the top.
     */
    public float[] planeTexCoords = {0, 1, 1, 1, 1, 0, 0, 0};
    public VideoPlayerHelper mVideoPlayerHelper;
    public VideoPlayerHelper.MEDIA_STATE currentStatus;
    public boolean portraitVideo;
    public String baseFolder;

    private final float[] projection = new float[16];
    private SurfaceTexture videoTexture, viewTexture;
    /**
     * Written on the GL thread in onSurfaceCreated and read on the UI thread in drawView.
     */
    private volatile Surface viewSurface;
    private String programShader;
    private int program;

    public VideoPlaybackRenderer(VideoPlayback activity) {
        this.activity = new WeakReference<>(activity);
        mVideoPlayerHelper = new VideoPlayerHelper(this);
        // A unit quad centred at the origin: four xyz vertices, 12 floats.
        quadVertices = fillBuffer(new float[]{-.5f, -.5f, 0, .5f, -.5f, 0, .5f, .5f, 0, -.5f, .5f, 0});
        // 12 bytes hold six shorts, which make the two triangles 0-1-2 and 2-3-0.
        quadIndices = ByteBuffer.allocateDirect(12).order(ByteOrder.nativeOrder()).asShortBuffer()
                .put(new short[]{0, 1, 2, 2, 3, 0}).rewind();
    }

    public Buffer fillBuffer(float[] array) {
        // Each float takes 4 bytes; rewind puts the position back to 0 so that GL reads from the
        // start.
        return ByteBuffer.allocateDirect(4 * array.length).order(ByteOrder.nativeOrder()).asFloatBuffer()
                .put(array).rewind();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        int[] ids = new int[2];
        // ids[0] receives video frames and ids[1] receives drawn views.
        GLES20.glGenTextures(2, ids, 0);
        for (int id : ids) {
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, id);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        }
        videoPlaybackTextureID[0] = ids[0];
        nativeViewTexture = ids[1];
        videoTexture = new SurfaceTexture(ids[0]);
        mVideoPlayerHelper.setVideoSurface(videoTexture);
        viewTexture = new SurfaceTexture(ids[1]);
        viewSurface = new Surface(viewTexture);
        // A new surface means a new context, so the old program is dropped and the next frame
        // rebuilds it from fragmentShader.
        program = 0;
        programShader = null;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        // Uses a 45° vertical field of view with aspect width/height; 1080×1920 gives 0.5625. Near
        // is 0.01 and far is 100.
        Matrix.perspectiveM(projection, 0, 45, (float) width / height, .01f, 100);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // Both streams are latched every frame, so the newest video frame and view drawing are
        // used.
        videoTexture.updateTexImage();
        viewTexture.updateTexImage();
        String shader = fragmentShader;
        if (shader != null && !shader.equals(programShader))
            buildProgram(shader);
        float[] pose = ImageTracker.getPose();
        RenderType card = current;
        // Returns when there is no card or no program; without a pose only a VIDEO card is drawn.
        if (card == null || program == 0 || pose == null && card.getType() != RenderType.Types.VIDEO)
            return;
        float[] mvp = new float[16];
        if (pose == null) {
            // Extended plain video: the unit quad fills the view.
            Matrix.setIdentityM(mvp, 0);
            // Scaling by 2 stretches the quad's -0.5..0.5 to -1..1 in clip space, so it covers the
            // whole view.
            Matrix.scaleM(mvp, 0, 2, 2, 1);
        } else {
            // The pose is cloned so the tracker's array is left unchanged.
            float[] modelView = pose.clone();
            Matrix.translateM(modelView, 0, 0, 0, card.getElevationZ());
            // With ratio 0.75 the quad is 1 unit wide and 0.75 high on the target, raised by the
            // card's elevation along z.
            Matrix.scaleM(modelView, 0, 1, targetRatio, 1);
            Matrix.multiplyMM(mvp, 0, projection, 0, modelView, 0);
        }
        GLES20.glUseProgram(program);
        card.render(mvp);
    }

    private void buildProgram(String shader) {
        if (program != 0)
            GLES20.glDeleteProgram(program);
        program = GLES20.glCreateProgram();
        int vertex = compile(GLES20.GL_VERTEX_SHADER, VideoPlaybackShaders.VERTEX_SHADER);
        int fragment = compile(GLES20.GL_FRAGMENT_SHADER, shader);
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        // Linked shaders can be deleted; the program keeps what it needs.
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        videoPlaybackVertexHandle = GLES20.glGetAttribLocation(program, "vertexPosition");
        videoPlaybackTexCoordHandle = GLES20.glGetAttribLocation(program, "vertexTexCoord");
        videoPlaybackMVPMatrixHandle = GLES20.glGetUniformLocation(program, "modelViewProjectionMatrix");
        videoPlaybackTexSamplerOESHandle = GLES20.glGetUniformLocation(program, "texSamplerOES");
        // Fragment shaders name their sampler either texSamplerOES or texSampler2D; the handle
        // takes whichever one the program has.
        if (videoPlaybackTexSamplerOESHandle < 0)
            videoPlaybackTexSamplerOESHandle = GLES20.glGetUniformLocation(program, "texSampler2D");
        programShader = shader;
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    /** Any thread: the upload to GL runs later on the GL thread, which then fills mTextureID[0]. */
    public Texture bitmapToTexture(Bitmap bmp) {
        Texture tex = new Texture();
        // The upload runs on the GL thread, so mTextureID[0] stays 0 until that event has run.
        activity.get().glView.queueEvent(() -> {
            int[] id = new int[1];
            GLES20.glGenTextures(1, id, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id[0]);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bmp, 0);
            tex.mTextureID[0] = id[0];
        });
        return tex;
    }

    /** UI thread: draws v into the native-view texture (nothing before the GL surface exists). */
    public void drawView(View v) {
        Surface surface = viewSurface;
        // Views that are not laid out yet, with zero width or height, are skipped.
        if (surface == null || v.getWidth() == 0 || v.getHeight() == 0)
            return;
        // The buffer follows the view's current size on each call, so resizing keeps the texture
        // matched.
        viewTexture.setDefaultBufferSize(v.getWidth(), v.getHeight());
        Canvas canvas = surface.lockCanvas(null);
        // Clears to transparent first, so the last drawing does not show through the view's clear
        // areas.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        v.draw(canvas);
        // Posting hands the frame to the SurfaceTexture, and the next onDrawFrame latches it.
        surface.unlockCanvasAndPost(canvas);
    }
}
