// Stand-in for the ads SDK's interstitial ad: it loads when its slot is filled, shows the ad in a
// dialog and reports closing when that dialog is dismissed.
package com.huawei.openalliance.ad.inter;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.huawei.openalliance.ad.inter.listeners.InterstitialAdListener;

public class InterstitialAd {
    private final Context context;
    private String adId;
    private InterstitialAdListener listener;
    private Object ad;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        java.util.List<?> ads = HiAd.fill(adId);
        HiAd.later(() -> {
            ad = ads == null ? null : ads.get(0);
            if (ad == null) {
                listener.onAdFailed(HiAd.NO_AD);
            } else {
                listener.onAdLoaded();
            }
        }, 0);
    }

    public void show() {
        if (ad == null) {
            return;
        }
        TextView view = new TextView(context);
        view.setText(String.valueOf(ad));
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> listener.onAdClosed());
        ad = null;
        dialog.show();
    }
}
