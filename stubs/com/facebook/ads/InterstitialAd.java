/*
 * Stand-in for the Audience Network interstitial ad, which no registry serves: an ad that never
 * loads, so nothing is ever shown.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context, String placementId) {
    }

    /**
     * Empty here; the real loadAd requests an ad from the network.
     */
    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean isAdInvalidated() {
        return true;
    }

    public boolean show() {
        return false;
    }

    public void destroy() {
    }
}
