/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not rebuilt here: no ad
 * network is reached and no ad is ever loaded.
 */
package com.google.android.gms.ads;

public class AdRequest {
}
