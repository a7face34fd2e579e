package com.dradaria.infra.view;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Loads the typefaces shipped in assets, each once. The index is the value of the typeface
 * attribute of TypeFaceTextView.
 */
public class TypefaceLoader {

    private static final String[] FONT_FILES = {
            "fonts/DejaVuSans.ttf",
            "fonts/DejaVuSerif.ttf"
    };

    private static final Typeface[] typefaces = new Typeface[FONT_FILES.length];

    public static synchronized Typeface load(Context context, int index) {
        if (typefaces[index] == null)
            typefaces[index] = Typeface.createFromAsset(context.getAssets(), FONT_FILES[index]);

        return typefaces[index];
    }
}
