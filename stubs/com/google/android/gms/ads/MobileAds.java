// Stand-in for Google Mobile Ads' MobileAds (an ad service, not rebuilt; the SDK is on no
// reachable registry).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
        // Only logs, unlike the real SDK initialization.
        Log.i("Ads", "Mobile Ads initialized for " + applicationCode);
    }
}
