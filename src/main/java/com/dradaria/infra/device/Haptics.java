package com.dradaria.infra.device;

import android.content.Context;
import android.os.Vibrator;

/**
 * Vibration helper
 */
public class Haptics {

    /**
     * Vibrate for the given time
     * @param ms    Duration in milliseconds
     */
    public static void vibrate(Context context, long ms) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null)
            vibrator.vibrate(ms);
    }
}
