/*
 * Passes each of seven banner ad callbacks on to the AnalyticsLogger, labelled with the placement
 * string given at construction. Each override calls the AdListener superclass method first and
 * then makes the matching log call. The logger is looked up in the ServiceRegistry on each event
 * rather than kept in a field.
 */
package com.lanvilio.HalloweenPranks.ads;

import com.google.android.gms.ads.AdListener;
import com.dradaria.infra.c.ServiceRegistry;
import com.lanvilio.HalloweenPranks.AnalyticsLogger;

public class PrankAdListener extends AdListener
{
    /**
     * This label goes unchanged to every log call, for example "credits_screen" from
     * CreditsActivity.
     */
    private String placement;

    public PrankAdListener(String placement)
    {
        this.placement = placement;
    }

    @Override
    public void onAdClicked()
    {
        super.onAdClicked();

        ServiceRegistry.get(AnalyticsLogger.class)
                .logBannerClicked(placement);
    }

    @Override
    public void onAdClosed()
    {
        super.onAdClosed();

        ServiceRegistry.get(AnalyticsLogger.class)
                .logBannerClosed(placement);
    }

    @Override
    public void onAdFailedToLoad(int errorCode)
    {
        // The errorCode goes only to the super call. The failure entry in the log carries just the
        // placement.
        super.onAdFailedToLoad(errorCode);

        ServiceRegistry.get(AnalyticsLogger.class)
                .logBannerFailed(placement);
    }

    @Override
    public void onAdImpression()
    {
        super.onAdImpression();

        ServiceRegistry.get(AnalyticsLogger.class)
                .logBannerImpression(placement);
    }

    @Override
    public void onAdLeftApplication()
    {
        super.onAdLeftApplication();

        ServiceRegistry.get(AnalyticsLogger.class)
                .logBannerLeft(placement);
    }

    @Override
    public void onAdLoaded()
    {
        super.onAdLoaded();

        ServiceRegistry.get(AnalyticsLogger.class)
                .logBannerLoaded(placement);
    }

    @Override
    public void onAdOpened()
    {
        super.onAdOpened();

        ServiceRegistry.get(AnalyticsLogger.class)
                .logBannerOpened(placement);
    }
}
