/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not rebuilt here: no ad
 * network is reached and no ad is ever loaded.
 */
package com.google.android.gms.ads;

import android.content.Context;

/** Never loaded, so every screen takes its no-ad branch. */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void setAdListener(AdListener listener) {
    }

    public void show() {
    }
}
