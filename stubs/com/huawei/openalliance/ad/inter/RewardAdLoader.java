// Stand-in for the ads SDK's reward ad loader: the filled slots' ads, or NO_AD.
package com.huawei.openalliance.ad.inter;

import android.content.Context;

import com.huawei.openalliance.ad.inter.listeners.RewardAdListener;

public class RewardAdLoader {
    private final String[] adIds;
    private RewardAdListener listener;

    public RewardAdLoader(Context context, String[] adIds) {
        this.adIds = adIds;
    }

    public void setListener(RewardAdListener listener) {
        this.listener = listener;
    }

    public void loadAds(int deviceType, boolean test) {
        HiAd.load(adIds, listener::onAdsLoaded, listener::onAdFailed);
    }
}
