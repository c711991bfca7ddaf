// Stand-in for the ad SDK (an ad service, not rebuilt here): ad callbacks, each a no-op until
// overridden. The stand-in ads never fill, so none of them is ever called.
package com.facebook.ads;

public abstract class AbstractAdListener {
    public void onError(Ad ad, AdError error) {
    }

    public void onAdLoaded(Ad ad) {
    }

    public void onInterstitialDismissed(Ad ad) {
    }
}
