package com.dradaria.infra.feedback;

import android.content.Context;
import android.media.AudioManager;

/**
 * Audible feedback for clicks
 */
public class ClickFeedback {

    /**
     * Play the system click sound effect
     */
    public static void perform(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null)
            audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
    }
}
