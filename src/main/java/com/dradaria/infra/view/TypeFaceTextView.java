package com.dradaria.infra.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dradaria.infra.Resources;

/**
 * TextView that applies the typeface chosen by its typeface attribute
 */
public class TypeFaceTextView extends TextView {

    public TypeFaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    /**
     * Reads the styled attributes and applies the typeface
     */
    private void applyAttributes(Context context, AttributeSet attrs) {
        // The layout editor skips typeface loading.
        if (isInEditMode())
            return;

        int typefaceIndex;

        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, Resources.Styleable.TypeFaceTextView, 0, 0);
        try {
            // Falls back to index 0 when the attribute is not set.
            typefaceIndex = ta.getInteger(Resources.Styleable.TypeFaceTextView_typeface, 0);

        } finally {
            // Recycled in finally so the TypedArray is released even if reading fails.
            ta.recycle();
        }
        setTypeface(TypefaceLoader.load(context, typefaceIndex));
    }

}
