/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here. Plain: it shows and serves no
 * ads; it only lets the app's code run.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
