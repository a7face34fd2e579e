/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here. Plain: it shows and serves no
 * ads; it only lets the app's code run.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
