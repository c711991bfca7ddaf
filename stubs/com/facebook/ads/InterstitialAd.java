// Stand-in for the ad SDK (an ad service, not rebuilt here): an interstitial that never fills,
// so isAdLoaded() is always false and every caller takes its no-ad branch.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private AbstractAdListener adListener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }

    public void setAdListener(AbstractAdListener adListener) {
        this.adListener = adListener;
    }
}
