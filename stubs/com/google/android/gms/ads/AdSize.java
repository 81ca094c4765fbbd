/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not rebuilt here: no ad
 * network is reached and no ad is ever loaded.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    public final int width;

    private AdSize(int width) {
        this.width = width;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width);
    }
}
