/*
 * Loads a Typeface from an asset file by name and keeps it in a static map, so each font file is
 * read once per process. A failed load returns null and caches nothing, so later calls try again.
 */
package ar.com.evvoro.utils.ui;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Cache for fonts
 */

public class FontCache {

    private static HashMap<String, Typeface> fontCache = new HashMap<>();

    public static Typeface getTypeface(String fontName, Context context) {
        Typeface typeface = fontCache.get(fontName);

        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), fontName);
            } catch (Exception e) {
                return null;
            }

            fontCache.put(fontName, typeface);
        }

        return typeface;
    }
}
