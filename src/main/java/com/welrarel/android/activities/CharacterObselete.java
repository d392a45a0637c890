/*
 * Holds one Bitmap in a static field, so any code in the process can reach it.
 */
package com.welrarel.android.activities;

import android.graphics.Bitmap;

public class CharacterObselete {
    public static Bitmap bitm;
}
