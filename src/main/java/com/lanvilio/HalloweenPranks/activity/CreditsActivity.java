/*
 * Shows a credits screen with a banner ad, and renders the thanks text from the credits raw
 * resource as HTML. The ad is loaded in onCreate, and its listener tags every ad event with the
 * placement "credits_screen". The pause, resume and destroy callbacks are passed on to the AdView
 * so it follows the activity's lifecycle.
 */
package com.lanvilio.HalloweenPranks.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lanvilio.HalloweenPranks.R;
import com.lanvilio.HalloweenPranks.ads.PrankAdListener;

import java.io.InputStream;

/**
 * The Credits activity of Halloween Pranks.
 */
public class CreditsActivity extends Activity
{
    private static final String TAG = CreditsActivity.class.getSimpleName();

    private AdView adView;

    /**
     * Sets up the ad banner.
     */
    private void setupAd()
    {
        // The listener is attached right after loadAd is called, and it reports every ad event
        // under "credits_screen".
        adView = findViewById(R.id.adView);

        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        AdRequest request = adRequestBuilder.build();
        adView.loadAd(request);
        adView.setAdListener(new PrankAdListener("credits_screen"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.credits);

        setupAd();

        TextView textView = findViewById(R.id.txt_thanks);

        // The credits raw resource is read whole and rendered as HTML, and closed either way. Any
        // exception leaves the text view showing its layout text.
        try (InputStream is = getResources()
                .openRawResource(R.raw.credits))
        {
            byte[] bytes = new byte[is.available()];
            is.read(bytes);
            // The bytes are decoded with the platform's default charset.
            String thanksList = new String(bytes);

            textView.setText(Html.fromHtml(thanksList));
        }
        catch (Exception ex)
        {
        }
    }

    @Override
    protected void onDestroy()
    {
        // The null checks cover lifecycle calls that arrive before setupAd has assigned adView.
        if (adView != null)
        {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        // The ad is paused before super.onPause and resumed after super.onResume, so it runs only
        // while the activity is resumed.
        if (adView != null)
        {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (adView != null)
        {
            adView.resume();
        }
    }
}
