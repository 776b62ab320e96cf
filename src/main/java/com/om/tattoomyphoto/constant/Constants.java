/*
 * Holds the sticker colour palette and one lazily loaded typeface, which serves both headers and
 * body text.
 */
package com.om.tattoomyphoto.constant;

import android.content.Context;
import android.graphics.Typeface;

public class Constants {
    /** The sticker palette: index 0 is white and index 2 black. */
    public static final String[] pallete = {"#ffffff", "#9e9e9e", "#000000", "#f44336", "#e91e63",
            "#9c27b0", "#3f51b5", "#2196f3", "#00bcd4", "#4caf50", "#ffeb3b", "#ff9800", "#795548"};

    /**
     * Loaded from the asset defaultfont.ttf on the first request, then reused for the life of the
     * process.
     */
    private static Typeface defaultTypeface;

    public static Typeface getHeaderTypeface(Context context) {
        return getTextTypeface(context);
    }

    public static Typeface getTextTypeface(Context context) {
        if (defaultTypeface == null)
            defaultTypeface = Typeface.createFromAsset(context.getAssets(), "defaultfont.ttf");
        return defaultTypeface;
    }
}
