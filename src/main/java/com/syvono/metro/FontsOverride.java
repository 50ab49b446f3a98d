/*
 * Replaces one of Typeface's built-in static fonts with a font loaded from the app's assets, so
 * views that use that default pick it up.
 */
package com.syvono.metro;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

public class FontsOverride {

    /**
     * Puts the font from assets into Typeface's static field of that name, e.g. "SERIF"
     */
    public static void setDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontAssetName);
        try {
            Field field = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            // Calling set with a null target writes the static field; a misspelt field name is
            // only printed as a NoSuchFieldException.
            field.setAccessible(true);
            field.set(null, typeface);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
