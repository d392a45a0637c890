package com.welrarel.android.engine.SampleApplication.utils;

/**
 * A GL_TEXTURE_2D texture made from a bitmap; mTextureID[0] is filled once the GL upload has run.
 */
public class Texture {
    public int[] mTextureID = new int[1];
}
