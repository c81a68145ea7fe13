/*
 * Ad slot ids passed to ad requests; SplashAdActivity uses AD_SPLASH.
 */
package com.callatra.zwxcjs.huawei;

public interface Params {
    String AD_SPLASH = "w7t5q9a0oq";
    String AD_REWARD = "x0p9x95prz";
    String AD_BANNER = "h13k6z8oqg";
    String AD_INTERSTITIAL = "y21ezjo14p";
    String AD_NATIVE = "d87up8nvgv";
}
