/*
 * Shows a colour-picking screen in which three of the four buttons turn red on any touch and
 * btn_color3 sets off the scare. The ghost bitmap is built up front at screen size from the
 * GhostCatalog and kept on ghostImage. The btn_color3 touch runs setupViews and, 2 s later,
 * vibrates, makes the ghost visible, plays a catalog sound and logs the event. onDestroy detaches
 * the bitmap from the view.
 */
package com.lanvilio.HalloweenPranks.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dradaria.infra.device.Haptics;
import com.dradaria.infra.c.ServiceRegistry;
import com.dradaria.infra.view.DisplayUtils;
import com.lanvilio.HalloweenPranks.AnalyticsLogger;
import com.lanvilio.HalloweenPranks.R;
import com.lanvilio.HalloweenPranks.content.GhostCatalog;
import com.lanvilio.HalloweenPranks.util.SoundPlayer;

public class ColorBlindPrankActivity extends BasePrankActivity
{
    private ImageView ghostImage;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.color_blind_prank);

        setupCamera();

        ghostImage = findViewById(R.id.img_ghost);

        DisplayUtils.ScreenSize screenResolution = DisplayUtils.getScreenSize(this);
        Bitmap ghostBitmap = ServiceRegistry.get(GhostCatalog.class)
                .createScaryBitmap(screenResolution.width, screenResolution.height);

        ghostImage.setImageBitmap(ghostBitmap);

        // Shared by the three plain buttons. Returning false leaves the event unconsumed, so the
        // button's own touch handling still runs.
        View.OnTouchListener redListener = new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Each touch event on one of these buttons drops its click listener and paints it
                // red. Repeated events just repaint it the same colour.
                v.setOnClickListener(null);
                v.setBackgroundColor(Color.RED);
                return false;
            }
        };

        Button color1 = findViewById(R.id.btn_color1);
        color1.setOnTouchListener(redListener);

        Button color2 = findViewById(R.id.btn_color2);
        color2.setOnTouchListener(redListener);

        Button color4 = findViewById(R.id.btn_color4);
        color4.setOnTouchListener(redListener);

        Button color3 = findViewById(R.id.btn_color3);
        color3.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // The listener removes itself inside the callback, so only the first event of the
                // first touch queues the scare. Later events of that gesture, and later touches,
                // reach no listener.
                v.setOnTouchListener(null);
                setupViews();
                uiHandler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Haptics.vibrate(ColorBlindPrankActivity.this, 800);

                        ghostImage.setVisibility(View.VISIBLE);

                        int soundResourceId = ServiceRegistry.get(GhostCatalog.class).getScarySoundResourceId();
                        ServiceRegistry.get(SoundPlayer.class).playSound(ColorBlindPrankActivity.this, soundResourceId);

                        ServiceRegistry.get(AnalyticsLogger.class).logScared("color_prank");
                    }
                }, 2000);

                // Returning false leaves the event to the button's own handling.
                return false;
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        if (ghostImage != null)
        {
            // Detaching the bitmap drops the view's hold on the full-screen image when the
            // activity goes away.
            ghostImage.setImageBitmap(null);
        }
        super.onDestroy();
    }
}
