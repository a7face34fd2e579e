/*
 * Builds a plain text send intent with the app name as subject and a store link made from the
 * package name, then opens it through a chooser.
 */
package com.lanvilio.HalloweenPranks.util;

import android.content.Context;
import android.content.Intent;

import com.lanvilio.HalloweenPranks.R;

/**
 * Static-only helper that opens a chooser to share the app's store page.
 */
public class ShareHelper
{
    private ShareHelper() {
    }

    public static void shareApp(Context context) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        shareIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_text)
                + " https://play.google.com/store/apps/details?id=" + context.getPackageName());

        // The chooser asks the user each time, even when a default app for sharing text exists.
        context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share)));
    }
}
