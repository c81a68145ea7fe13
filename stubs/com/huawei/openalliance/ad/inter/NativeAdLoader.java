// Stand-in for the ads SDK's native ad loader: the filled slots' ads, or NO_AD.
package com.huawei.openalliance.ad.inter;

import android.content.Context;

import com.huawei.openalliance.ad.inter.listeners.NativeAdListener;

public class NativeAdLoader {
    private final String[] adIds;
    private NativeAdListener listener;

    public NativeAdLoader(Context context, String[] adIds) {
        this.adIds = adIds;
    }

    public void enableDirectReturnVideoAd(boolean enable) {
    }

    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAds(int deviceType, boolean test) {
        HiAd.load(adIds, listener::onAdsLoaded, listener::onAdFailed);
    }
}
