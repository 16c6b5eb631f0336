// Stand-in for Google Mobile Ads (not the real library): a full-screen ad that shows
// nothing. loadAd marks it loaded at once and show() closes it at once, telling the
// listener each time.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        // Loaded synchronously here; the real ad loads asynchronously over the network.
        loaded = true;
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        // Cleared before telling the listener, so a loadAd from onAdClosed sticks.
        loaded = false;
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }
}
