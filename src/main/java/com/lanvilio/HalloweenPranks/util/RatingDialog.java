/*
 * Asks the user on every tenth app entry to rate the app and, if they accept, opens the store
 * listing. showRatePrompt keeps the entry count in AppSettings and builds the dialog. The dialog's
 * buttons either stop future prompts or reset the count. The rate button calls rateApp, which
 * tries the market: link first and the web page second through tryStartActivity.
 */
package com.lanvilio.HalloweenPranks.util;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.dradaria.infra.d.Logger;
import com.dradaria.infra.c.ServiceRegistry;
import com.lanvilio.HalloweenPranks.R;
import com.lanvilio.HalloweenPranks.settings.AppSettings;

public class RatingDialog
{
    private static final String TAG = RatingDialog.class.getSimpleName();

    private RatingDialog() {
    }

    public static void rateApp(Context context) {
        try {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW);
            // The listing is found by the app's own package name.
            rateIntent.setData(Uri.parse("market://details?id=" + context.getPackageName()));

            boolean failed = !tryStartActivity(context, rateIntent);

            // fall back to the web store page when no market app is installed
            if (failed) {
                rateIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id="
                        + context.getPackageName()));
                failed = !tryStartActivity(context, rateIntent);
            }

            if (failed) {
                Logger.logError(TAG, "Cant rate");
            }
        } catch (Exception e) {
            Logger.error(TAG, e, "Failed to rate");
        }
    }

    /**
     * Returns false only on ActivityNotFoundException, which allows the fallback. Other exceptions
     * reach rateApp's outer catch and are logged there.
     */
    private static boolean tryStartActivity(Context context, Intent rateIntent) {
        try {
            context.startActivity(rateIntent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * Counts every entry. The prompt shows only when the new count is a multiple of 10. Once
     * stopSuggestingRate is set, this returns at once.
     */
    public static void showRatePrompt(final Context context) {
        if (ServiceRegistry.get(AppSettings.class).stopSuggestingRate.getValue().booleanValue()) {
            return;
        }

        // For example, a stored 9 becomes 10, is saved, and since 10 % 10 is 0 the dialog appears.
        int timesEnteredApp = ServiceRegistry.get(AppSettings.class).timesEnteredApp.getValue()
                .intValue() + 1;

        // The new count is saved before the modulo check, so entries that show no dialog still
        // count.
        ServiceRegistry.get(AppSettings.class).timesEnteredApp.setValue(timesEnteredApp);

        if (timesEnteredApp % 10 != 0) {
            return;
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

        dialogBuilder.setTitle(context.getString(R.string.did_you_like_the_app));
        // Because the dialog is not cancelable, the back key cannot dismiss it and the user has to
        // choose a button.
        dialogBuilder.setMessage(context.getString(R.string.like_text)).setCancelable(false)
                .setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        ServiceRegistry.get(AppSettings.class).stopSuggestingRate
                                .setValue(true);
                        // The flag is set before rateApp runs, so the prompt stays off even if no
                        // store page can be opened.
                        rateApp(context);
                    }
                }).setNeutralButton(R.string.never, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        ServiceRegistry.get(AppSettings.class).stopSuggestingRate
                                .setValue(true);
                    }
                }).setNegativeButton(R.string.not_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Resetting to 0 means the next prompt comes after ten more entries.
                        ServiceRegistry.get(AppSettings.class).timesEnteredApp.setValue(0);
                    }
                });

        AlertDialog alert = dialogBuilder.create();
        alert.show();
    }
}
