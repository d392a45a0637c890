/*
 * Holds GLSL ES sources for drawing video on a quad. One vertex shader transforms each position by
 * the model-view-projection matrix and passes the texture coordinate through. The fragment shaders
 * sample an external OES texture: one shows it as is, and one discards pixels close to a key
 * colour.
 */
package com.welrarel.android.engine.Video.app.VideoPlayback;

/**
 * Shader sources: the shared vertex shader and the fragment shaders for video textures.
 */
public class VideoPlaybackShaders {

    public static final String VERTEX_SHADER = " \n" +
            "attribute vec4 vertexPosition; \n" +
            "attribute vec2 vertexTexCoord; \n" +
            "varying vec2 texCoord; \n" +
            "uniform mat4 modelViewProjectionMatrix; \n" +
            " \n" +
            "void main() \n" +
            "{ \n" +
            "   gl_Position = modelViewProjectionMatrix * vertexPosition; \n" +
            "   texCoord = vertexTexCoord; \n" +
            "} \n";

    /**
     * Shared start of every fragment shader. The extension directive has to come before any other
     * declaration. samplerExternalOES is the sampler type an external texture, such as one fed by
     * a SurfaceTexture, is read with.
     */
    private static final String OES_HEAD = " \n" +
            "#extension GL_OES_EGL_image_external : require \n" +
            "precision mediump float; \n" +
            "varying vec2 texCoord; \n" +
            "uniform samplerExternalOES texSamplerOES; \n" +
            " \n";

    public static final String VIDEO_SHADER = OES_HEAD +
            "void main() \n" +
            "{ \n" +
            "   gl_FragColor = texture2D(texSamplerOES, texCoord); \n" +
            "} \n";

    /** Video shader that drops the pixels whose colour lies within distance t of (r, g, b). */
    public static String getTransparentShader(float r, float g, float b, float t) {
        // The key colour and threshold are joined in as Java float text, so 1f becomes 1.0, a
        // valid GLSL float. The distance is Euclidean in RGB: with key (0.0, 1.0, 0.0) and t =
        // 0.3, a pixel (0.1, 0.9, 0.1) lies about 0.17 away and is discarded.
        return OES_HEAD +
                "void main() \n" +
                "{ \n" +
                "   vec4 color = texture2D(texSamplerOES, texCoord); \n" +
                "   if (distance(color.rgb, vec3(" + r + ", " + g + ", " + b + ")) < " + t + ") \n" +
                "      discard; \n" +
                "   gl_FragColor = color; \n" +
                "} \n";
    }
}
