/*
 * Shows a guard scene in which the first touch anywhere on the layout sets off the scare. The
 * ghost bitmap is built at screen size from the GhostCatalog when the activity is created. The
 * touch runs setupViews and, 2 s later, vibrates, makes the ghost visible, plays sound through
 * playSoundThenChain and logs the event. onDestroy detaches the bitmap.
 */
package com.lanvilio.HalloweenPranks.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dradaria.infra.device.Haptics;
import com.dradaria.infra.c.ServiceRegistry;
import com.dradaria.infra.view.DisplayUtils;
import com.lanvilio.HalloweenPranks.AnalyticsLogger;
import com.lanvilio.HalloweenPranks.R;
import com.lanvilio.HalloweenPranks.content.GhostCatalog;
import com.lanvilio.HalloweenPranks.util.SoundPlayer;

public class GuardPrankActivity extends BasePrankActivity
{
    private ImageView guardImage;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guard_prank);

        setupCamera();

        guardImage = findViewById(R.id.img_ghost);

        DisplayUtils.ScreenSize screenResolution = DisplayUtils.getScreenSize(this);
        Bitmap guardBitmap = ServiceRegistry.get(GhostCatalog.class)
                .createScaryBitmap(screenResolution.width, screenResolution.height);

        guardImage.setImageBitmap(guardBitmap);

        ViewGroup guardLayout = findViewById(R.id.guard_layout);
        guardLayout.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // The listener removes itself on the first event it sees, so only one scare is
                // ever queued, whatever the gesture does next.
                v.setOnTouchListener(null);

                setupViews();

                uiHandler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Haptics.vibrate(GuardPrankActivity.this, 800);

                        guardImage.setVisibility(View.VISIBLE);

                        int soundResourceId = ServiceRegistry
                                .get(GhostCatalog.class).getScarySoundResourceId();
                        // playSoundThenChain gets the catalog's scary sound together with the
                        // dont_touch clip.
                        ServiceRegistry.get(SoundPlayer.class).playSoundThenChain(
                                GuardPrankActivity.this, soundResourceId, R.raw.dont_touch);

                        ServiceRegistry.get(AnalyticsLogger.class).logScared("guard_prank");
                    }
                }, 2000);

                // Returning false leaves the event to the layout's own handling.
                return false;
            }
        });
    }

    @Override
    protected void onDestroy()
    {

        if (guardImage != null)
        {
            // Clearing the image lets the view let go of the full-screen bitmap.
            guardImage.setImageBitmap(null);
        }
        super.onDestroy();
    }

}
