/*
 * Stand-in for com.ayoubfletcher.consentsdk, which no package registry serves: no consent form is
 * shown, and the ad request it builds goes to the ad stand-in, which loads nothing.
 */
package com.ayoubfletcher.consentsdk;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class ConsentSDK {

    public static AdRequest getAdRequest(Context context) {
        return new AdRequest();
    }
}
