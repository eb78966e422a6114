// Stand-in for the ad SDK's InterstitialAd, which no registry here serves. No ad service is reached:
// loadAd marks the ad loaded and tells the listener, as the SDK does when an ad arrives; show shows
// nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
        if (listener != null) {
            // The SDK reports a loaded ad later, once it arrives; this stub calls the listener
            // inside loadAd itself.
            listener.onAdLoaded();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
    }
}
