/*
 * Runs a fake incoming call whose answer tap turns into a scare. The ringtone starts in onCreate
 * and stops on the answer tap or in onPause. The answer tap swaps the incoming-call layout for the
 * answered one and starts a chain of two sounds. It then queues two tasks on uiHandler, timed from
 * the tap: setupViews, then the bloody image, vibration and the analytics event.
 */
package com.lanvilio.HalloweenPranks.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.dradaria.infra.device.Haptics;
import com.dradaria.infra.c.ServiceRegistry;
import com.dradaria.infra.view.BitmapUtils;
import com.dradaria.infra.view.DisplayUtils;
import com.lanvilio.HalloweenPranks.AnalyticsLogger;
import com.lanvilio.HalloweenPranks.R;
import com.lanvilio.HalloweenPranks.util.SoundPlayer;

public class CallPrankActivity extends BasePrankActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_prank);

        setupCamera();

        // The ringtone keeps playing from creation until the answer tap or onPause stops it.
        ServiceRegistry.get(SoundPlayer.class).playRingtone(this);

        final ImageButton answerButton = findViewById(R.id.btn_answer_call);
        answerButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                ServiceRegistry.get(SoundPlayer.class).stopRingtone();

                // Clearing its own listener makes the answer sequence run once, so a second tap
                // cannot queue another pair of delayed tasks or restart the sounds.
                answerButton.setOnClickListener(null);

                findViewById(R.id.layout_incoming_call).setVisibility(View.GONE);
                findViewById(R.id.layout_call_answered).setVisibility(View.VISIBLE);

                ServiceRegistry.get(SoundPlayer.class).playSoundThenChain(CallPrankActivity.this,
                        R.raw.scary_track, R.raw.tone);
                // Both delays count from the tap, so setupViews runs at 2.5 s and the scare
                // follows 2 s later, at 4.5 s, while the chained sounds play.
                uiHandler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        setupViews();
                    }
                }, 2500);

                uiHandler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        ImageView scaryImage = findViewById(R.id.img_answered_call);
                        DisplayUtils.ScreenSize screenResolution = DisplayUtils.getScreenSize(CallPrankActivity.this);
                        // The image is decoded scaled to the screen's width and height, as
                        // reported by DisplayUtils.
                        Bitmap ghostBitmap = BitmapUtils.decodeScaledBitmap(getResources(), R.drawable.call_answered_bloody,
                                screenResolution.width, screenResolution.height);
                        scaryImage.setImageBitmap(ghostBitmap);

                        // INVISIBLE rather than GONE hides the end-call button but keeps its space
                        // in the layout.
                        findViewById(R.id.btn_end_call).setVisibility(View.INVISIBLE);

                        Haptics.vibrate(CallPrankActivity.this, 800);

                        ServiceRegistry.get(AnalyticsLogger.class).logScared("call_prank");
                    }
                }, 4500);
            }
        });
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        ServiceRegistry.get(SoundPlayer.class).stopRingtone();
    }
}
