/*
 * Stand-in for the ad SDK, which can't be had here: only the member the app calls. It shows no ad.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

public class StartAppAd {
    public static void showAd(Context context) {
        Log.i("StartAppAd", "stand-in: no interstitial ad shown");
    }
}
