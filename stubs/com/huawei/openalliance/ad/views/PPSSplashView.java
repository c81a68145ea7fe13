// Stand-in for the ads SDK's splash view. A splash ad is how long it shows, in ms: loadAd shows
// the slogan, reports the ad loaded and, when that time is up, dismissed.
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.huawei.openalliance.ad.beans.parameter.AdSlotParam;
import com.huawei.openalliance.ad.inter.HiAd;
import com.huawei.openalliance.ad.inter.listeners.AdListener;

import java.util.List;

public class PPSSplashView extends FrameLayout {
    private AdSlotParam adSlotParam;
    private int sloganResId;
    private AdListener listener;

    public PPSSplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSlotParam(AdSlotParam adSlotParam) {
        this.adSlotParam = adSlotParam;
    }

    public void setSloganResId(int sloganResId) {
        this.sloganResId = sloganResId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        List<?> ads = HiAd.fill(adSlotParam.getAdIds().get(0));
        if (ads == null) {
            HiAd.later(() -> listener.onAdFailedToLoad(HiAd.NO_AD), 0);
            return;
        }
        ImageView slogan = new ImageView(getContext());
        slogan.setImageResource(sloganResId);
        addView(slogan);
        HiAd.later(listener::onAdLoaded, 0);
        HiAd.later(listener::onAdDismissed, ((Number) ads.get(0)).longValue());
    }
}
