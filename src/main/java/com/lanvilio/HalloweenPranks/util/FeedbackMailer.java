/*
 * Opens a chooser for sending a feedback email to the given address, with subject and body taken
 * from string resources. Any exception while building or starting it is logged and shown as a
 * short toast instead of propagating.
 */
package com.lanvilio.HalloweenPranks.util;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.dradaria.infra.d.Logger;
import com.lanvilio.HalloweenPranks.R;

public class FeedbackMailer
{
    private static final String TAG = FeedbackMailer.class.getSimpleName();

    private FeedbackMailer() {
    }

    public static void sendFeedbackEmail(Context context, String email) {
        try {
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("text/email");
            // EXTRA_EMAIL takes an array of addresses, so the single address is wrapped in one.
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {
                    email
            });
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.feedback_title));
            emailIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.feedback_text)
                    + "\r\n");

            // The chooser lets the user pick which installed app sends the message.
            context.startActivity(Intent.createChooser(emailIntent, context.getString(R.string.feedback)));
        } catch (Exception e) {
            String errorMessage = context.getString(R.string.feedback_error);
            Logger.error(TAG, e, errorMessage);
            Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
        }
    }
}
