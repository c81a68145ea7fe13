// Stand-in for the ads SDK's native ad view: it keeps the ad registered on it, the views that
// click through and the video bound to it; a download button is accepted only for an app ad.
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.huawei.openalliance.ad.inter.data.INativeAd;

import java.util.ArrayList;
import java.util.List;

public class PPSNativeView extends LinearLayout {
    public INativeAd ad;
    public List<View> clickViews = new ArrayList<>();

    public PPSNativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void register(INativeAd ad) {
        this.ad = ad;
        clickViews.clear();
        clickViews.add(this);
    }

    public void register(INativeAd ad, List<View> clickViews, NativeVideoView videoView) {
        this.ad = ad;
        this.clickViews = clickViews;
        videoView.ad = ad;
    }

    public boolean register(AppDownloadButton button) {
        if (ad == null || ad.getAppInfo() == null) {
            return false;
        }
        button.appInfo = ad.getAppInfo();
        return true;
    }
}
