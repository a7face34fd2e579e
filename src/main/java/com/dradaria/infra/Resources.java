package com.dradaria.infra;

/**
 * The library's resource ids, from the R that aapt generates for this package.
 */
public final class Resources {

    public static final class Styleable {
        public static final int[] TypeFaceTextView = R.styleable.TypeFaceTextView;
        public static final int TypeFaceTextView_typeface = R.styleable.TypeFaceTextView_typeface;
    }
}
