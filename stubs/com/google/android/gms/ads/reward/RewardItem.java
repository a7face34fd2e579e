/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here. Plain: it shows and serves no
 * ads; it only lets the app's code run.
 */
package com.google.android.gms.ads.reward;

/**
 * The reward granted by a rewarded video.
 */
public interface RewardItem {
}
