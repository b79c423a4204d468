/*
 * Stand-in for the Audience Network ad SDK, which no registry serves: it lets the app start
 * and does nothing else. No ad service is contacted.
 */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    /**
     * Empty here; the real initialize starts the Audience Network SDK.
     */
    public static void initialize(Context context) {
    }
}
