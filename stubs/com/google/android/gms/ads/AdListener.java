// Stand-in for Google Mobile Ads (not the real library): callbacks for InterstitialAd;
// both do nothing unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }
}
