/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here. Plain: it shows and serves no
 * ads; it only lets the app's code run.
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Full-screen ad: a load is reported to the listener set at that time, and show() reports opened
 * then closed at once. Each load allows one show.
 */
public class InterstitialAd {

    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
        if (listener != null)
            listener.onAdLoaded();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded)
            return;
        loaded = false;
        if (listener != null) {
            listener.onAdOpened();
            listener.onAdClosed();
        }
    }
}
