// Stand-in for the ads SDK's banner view: loadAd shows the slot's first ad as text and reports it
// loaded, or reports NO_AD.
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huawei.openalliance.ad.inter.HiAd;
import com.huawei.openalliance.ad.inter.data.BannerSize;
import com.huawei.openalliance.ad.inter.listeners.BannerAdListener;

import java.util.List;

public class PPSBannerView extends FrameLayout {
    private BannerAdListener listener;
    private String adId;
    private BannerSize bannerSize;
    private long refresh;

    public PPSBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setBannerSize(BannerSize bannerSize) {
        this.bannerSize = bannerSize;
    }

    /**
     * This stub stores refresh and bannerSize but never uses them, so the banner neither refreshes
     * nor takes its size as the SDK's does.
     */
    public void setBannerRefresh(long refresh) {
        this.refresh = refresh;
    }

    public void loadAd() {
        List<?> ads = HiAd.fill(adId);
        HiAd.later(() -> {
            if (ads == null) {
                listener.onAdFailedToLoad(HiAd.NO_AD);
                return;
            }
            TextView ad = new TextView(getContext());
            ad.setText(String.valueOf(ads.get(0)));
            addView(ad);
            listener.onAdLoaded();
        }, 0);
    }
}
