/*
 * Turns app usage into named events and writes each one as a single debug line through Logger
 * under the tag "analytics". The public methods build a comma separated "key=value" text and pass
 * it to logEvent. The ad methods all go through logAd, which sends only the placement, so an ad
 * event differs from another only by its name: the ad kind plus what happened.
 */
package com.lanvilio.HalloweenPranks;

import com.dradaria.infra.d.Logger;

/**
 * Records usage events, each as one named event with its parameters, through Logger.
 */
public class AnalyticsLogger {

    private static final String TAG = "analytics";

    /**
     * The line is the event name followed by its parameters in braces, so logPrankConfig("ghost",
     * 10) gives "prank_config {prank=ghost, seconds=10}"; it appears only when Logger's minimum
     * level lets debug lines through.
     */
    private void logEvent(String event, String params) {
        Logger.debug(TAG, "%s {%s}", event, params);
    }

    private void logAd(String event, String placement) {
        logEvent(event, "placement=" + placement);
    }

    /**
     * Values are concatenated as they are: a null screen or button shows as "null", and a comma
     * inside a value cannot be told apart from the separator.
     */
    public void logButtonClick(String screen, String button) {
        logEvent("button_click", "screen=" + screen + ", button=" + button);
    }

    public void logPrankConfig(String prank, int seconds) {
        logEvent("prank_config", "prank=" + prank + ", seconds=" + seconds);
    }

    public void logScreenEvent(String screen, String event) {
        logEvent("screen_event", "screen=" + screen + ", event=" + event);
    }

    public void logScared(String prank) {
        logEvent("scared", "prank=" + prank);
    }

    /**
     * Banner, interstitial and interstitial video events differ only in the event name handed to
     * logAd.
     */
    public void logBannerClicked(String placement) { logAd("banner_clicked", placement); }
    public void logBannerClosed(String placement) { logAd("banner_closed", placement); }
    public void logBannerFailed(String placement) { logAd("banner_failed", placement); }
    public void logBannerImpression(String placement) { logAd("banner_impression", placement); }
    public void logBannerLeft(String placement) { logAd("banner_left", placement); }
    public void logBannerLoaded(String placement) { logAd("banner_loaded", placement); }
    public void logBannerOpened(String placement) { logAd("banner_opened", placement); }

    public void logInterClicked(String placement) { logAd("inter_clicked", placement); }
    public void logInterClosed(String placement) { logAd("inter_closed", placement); }
    public void logInterFailed(String placement) { logAd("inter_failed", placement); }
    public void logInterImpression(String placement) { logAd("inter_impression", placement); }
    public void logInterLeft(String placement) { logAd("inter_left", placement); }
    public void logInterLoaded(String placement) { logAd("inter_loaded", placement); }
    public void logInterOpened(String placement) { logAd("inter_opened", placement); }

    public void logInterVideoLoaded(String placement) { logAd("inter_video_loaded", placement); }
    public void logInterVideoOpened(String placement) { logAd("inter_video_opened", placement); }
    public void logInterVideoStarted(String placement) { logAd("inter_video_started", placement); }
    public void logInterVideoClosed(String placement) { logAd("inter_video_closed", placement); }
    public void logInterVideoRewarded(String placement) { logAd("inter_video_rewarded", placement); }
    public void logInterVideoLeft(String placement) { logAd("inter_video_left", placement); }
    public void logInterVideoFailed(String placement) { logAd("inter_video_failed", placement); }
}
