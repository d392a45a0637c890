package com.welrarel.android.utils;

import android.graphics.Color;

/**
 * A colour given as "#RRGGBB" or "#AARRGGBB", its channels as floats 0..1.
 */
public class HexColor {
    private final int color;
    private final boolean hasAlpha;

    public HexColor(String hex) {
        color = Color.parseColor(hex);
        hasAlpha = hex.length() == 9;
    }

    public float red() {
        return Color.red(color) / 255f;
    }

    public float green() {
        return Color.green(color) / 255f;
    }

    public float blue() {
        return Color.blue(color) / 255f;
    }

    /** The alpha channel, or 0.3 (the key threshold the cards fall back to) when the string has none. */
    public float transparency() {
        return hasAlpha ? Color.alpha(color) / 255f : 0.3f;
    }
}
