/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not rebuilt here: no ad
 * network is reached and no ad is ever loaded.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    /** Starts nothing: there is no ad SDK to start. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
    }
}
