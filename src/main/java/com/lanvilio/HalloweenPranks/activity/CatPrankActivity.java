/*
 * Shows a cat picture that loops a cat sound while it is pressed and turns into a scare after a
 * long press or enough presses. Each press starts the sound and either queues scareTask 4 s ahead
 * or, on the fourth press, posts it at once and drops the touch listener. A release or cancel
 * removes a scareTask that has not yet run and stops the sound. scareTask runs setupViews and, 2 s
 * later, swaps in the scary cat, stops the loop, plays a catalog sound, vibrates and logs the
 * event.
 */
package com.lanvilio.HalloweenPranks.activity;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.dradaria.infra.device.Haptics;
import com.dradaria.infra.c.ServiceRegistry;
import com.dradaria.infra.view.BitmapUtils;
import com.dradaria.infra.view.DisplayUtils;
import com.lanvilio.HalloweenPranks.AnalyticsLogger;
import com.lanvilio.HalloweenPranks.R;
import com.lanvilio.HalloweenPranks.content.GhostCatalog;
import com.lanvilio.HalloweenPranks.util.SoundPlayer;

public class CatPrankActivity extends BasePrankActivity
{
    /**
     * Counts presses over the activity's whole life and is never reset on release, so four short
     * taps also trigger the scare.
     */
    private int touchCount = 0;

    private ImageView catImage;

    /**
     * Holds the currently looping player, or null when none is playing.
     */
    private MediaPlayer player;

    private Runnable scareTask = new Runnable()
    {
        @Override
        public void run()
        {
            // removeCallbacks on release drops only a scareTask that has not yet run. Once it has
            // run, its inner 2 s step stays queued, so letting go after the 4 s mark does not stop
            // the scare.
            setupViews();

            uiHandler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    DisplayUtils.ScreenSize screenResolution = DisplayUtils.getScreenSize(CatPrankActivity.this);

                    Bitmap catBitmap = BitmapUtils.decodeScaledBitmap(getResources(),
                            R.drawable.kitty_scary, screenResolution.width, screenResolution.height);
                    catImage.setImageBitmap(catBitmap);

                    // On the fourth press the listener is already gone, so no release stops the
                    // loop, and this call is what ends it.
                    stopCatSound();

                    int soundResourceId = ServiceRegistry.get(GhostCatalog.class).getScarySoundResourceId();
                    ServiceRegistry.get(SoundPlayer.class).playSound(CatPrankActivity.this, soundResourceId);

                    Haptics.vibrate(CatPrankActivity.this, 800);

                    ServiceRegistry.get(AnalyticsLogger.class).logScared("cat_prank");
                }
            }, 2000);

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cat_prank);

        setupCamera();

        catImage = findViewById(R.id.img_cat);

        DisplayUtils.ScreenSize screenResolution = DisplayUtils.getScreenSize(this);

        Bitmap catBitmap = BitmapUtils.decodeScaledBitmap(getResources(),
                R.drawable.kitty_regular, screenResolution.width, screenResolution.height);
        catImage.setImageBitmap(catBitmap);

        catImage.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        // Each press starts a new looping cat sound. startCatSound releases any
                        // earlier player first.
                        startCatSound();

                        touchCount++;
                        if (touchCount == 4)
                        {
                            // Removing the listener before posting ends touch handling. Without
                            // it, the release would cancel the scareTask that was just posted.
                            catImage.setOnTouchListener(null);
                            uiHandler.post(scareTask);
                        }
                        else
                        {
                            uiHandler.postDelayed(scareTask, 4000);
                        }

                        return true;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        uiHandler.removeCallbacks(scareTask);
                        stopCatSound();
                        return true;
                }

                return false;
            }
        });
    }

    private void startCatSound()
    {
        // The old player is released before a new one is created, so repeated presses never leave
        // two loops running.
        stopCatSound();

        player = MediaPlayer.create(CatPrankActivity.this, R.raw.cat_sound);
        // MediaPlayer.create returns null when the player cannot be built. The press then stays
        // silent and player stays null.
        if (player == null)
        {
            return;
        }

        player.setLooping(true);
        player.start();
    }

    /**
     * With no player this does nothing, so it can be called on every release, from the scare and
     * from onDestroy.
     */
    private void stopCatSound()
    {
        if (player == null)
        {
            return;
        }

        player.stop();
        player.release();
        player = null;
    }

    @Override
    protected void onDestroy()
    {
        if (catImage != null)
        {
            catImage.setImageBitmap(null);
        }
        // Silences a cat sound that is still looping. The pending scare goes in super.onDestroy.
        stopCatSound();
        super.onDestroy();
    }
}
