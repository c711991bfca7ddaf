// Stand-in for the ad SDK (an ad service, not rebuilt here): an empty banner view that never
// fills, so onAdLoaded never runs and the banner area keeps its layout-defined look.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    private AbstractAdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void loadAd() {
    }

    public void setAdListener(AbstractAdListener adListener) {
        this.adListener = adListener;
    }
}
