/*
 * Returns Color.GRAY's RGB at alpha 76 of 255, roughly 30% opaque.
 */
package com.dorlavia.android.util.graphics;

import android.graphics.Color;

public final class OverlayColors {

    public static int getOverlayColor() {
        int color = Color.GRAY;
        return Color.argb(76, Color.red(color), Color.green(color), Color.blue(color));
    }
    
}
