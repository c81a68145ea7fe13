// Stand-in for the ads SDK's native video view: a preview image and the ad it plays.
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.huawei.openalliance.ad.inter.data.INativeAd;

public class NativeVideoView extends FrameLayout {
    private final ImageView previewImageView;
    INativeAd ad;

    public NativeVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        previewImageView = new ImageView(context);
        addView(previewImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ImageView getPreviewImageView() {
        return previewImageView;
    }
}
