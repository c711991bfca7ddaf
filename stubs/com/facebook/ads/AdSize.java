// Stand-in for the ad SDK (an ad service, not rebuilt here): the banner sizes the app asks for.
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_90 = new AdSize();
}
