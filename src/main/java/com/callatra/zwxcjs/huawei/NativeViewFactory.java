/*
 * Builds a ready-to-attach native ad view for one INativeAd in one of five layouts: video, one big
 * image, three small images, one small image, or icon with app name. Every builder follows the
 * same steps. It inflates the layout, registers the ad with the root PPSNativeView and fills the
 * title and label. It registers the download button and shows it only when that registration
 * returns true, makes the unlike icon call adListener.onClose, and then loads images through
 * UiHelper.loadImg. No state is kept between calls; the caller picks the builder and attaches the
 * returned view.
 */
package com.callatra.zwxcjs.huawei;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.data.ImageInfo;
import com.huawei.openalliance.ad.views.AppDownloadButton;
import com.huawei.openalliance.ad.views.NativeVideoView;
import com.huawei.openalliance.ad.views.PPSNativeView;

import java.util.ArrayList;
import java.util.List;

public class NativeViewFactory {
    
    /**
     * 视频广告样式
     */
    public static View createVideoAdView(Activity activity, INativeAd data, AdListener adListener) {
        
        // Inflating with a null parent gives a detached view whose root layout params are not
        // resolved against any container, so the caller must add it somewhere before it shows.
        View nativeAdView = LayoutInflater.from(activity).inflate(R.layout.ad_item_native_video, null);
        PPSNativeView publicNativeView = nativeAdView.findViewById(R.id.ad_root_layout);
        // The ad is bound to the root view first; the video builder binds it a second time below
        // with a click-view list and a media view.
        publicNativeView.register(data);
        TextView adTitleText = nativeAdView.findViewById(R.id.ad_title_tv);
        NativeVideoView hwPreView = nativeAdView.findViewById(R.id.ad_video);
        TextView adDetailClkText = nativeAdView.findViewById(R.id.ad_show_detail_tv);
        TextView adLabelText = nativeAdView.findViewById(R.id.ad_label_tv);
        AppDownloadButton adAppDownloadBtn = nativeAdView.findViewById(R.id.ad_download_btn);
        ImageView unlikeIv = nativeAdView.findViewById(R.id.unlike_iv);
        
        // Title, label and call-to-action text are copied straight from the ad without any checks.
        adTitleText.setText(data.getTitle());
        adLabelText.setText(data.getLabel());
        adDetailClkText.setText(data.getCta());
        
        // Hw video
        List<View> clickViewList = new ArrayList<>();
        // Only the detail text is passed as a click view, and the NativeVideoView is passed as the
        // ad's media view.
        clickViewList.add(adDetailClkText);
        publicNativeView.register(data, clickViewList, hwPreView);
        
        // register reports whether the button could be bound to this ad; when it could, the button
        // is shown and its status refreshed, otherwise GONE removes it from the layout so it takes
        // no space.
        if (publicNativeView.register(adAppDownloadBtn)) {
            adAppDownloadBtn.setVisibility(View.VISIBLE);
            adAppDownloadBtn.refreshStatus();
        } else {
            adAppDownloadBtn.setVisibility(View.GONE);
        }
        
        // The first image info is read without a size check, so the ad must carry at least one; it
        // fills the preview image inside the video view.
        UiHelper.loadImg(data.getImageInfos().get(0), hwPreView.getPreviewImageView());
        
        // A null adListener is allowed, and the unlike click then does nothing; the ad view itself
        // is not removed here, that is left to the listener.
        unlikeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adListener!=null) {
                    adListener.onClose();
                }
            }
        });
        
        return nativeAdView;
    }
    
    /**
     * 大图样式
     */
    public static View createBigImgAdView(Activity activity, INativeAd data, AdListener adListener) {
    
        // Same flow as the video builder but with no click-view list and no call-to-action text;
        // the single image goes into ad_img_iv.
        View nativeAdView = LayoutInflater.from(activity).inflate(R.layout.ad_item_native_big_pic, null);
        PPSNativeView publicNativeView = nativeAdView.findViewById(R.id.ad_root_layout);
        publicNativeView.register(data);
        TextView adTitleText = nativeAdView.findViewById(R.id.ad_title_tv);
        ImageView imgIv = nativeAdView.findViewById(R.id.ad_img_iv);
        TextView adLabelText = nativeAdView.findViewById(R.id.ad_label_tv);
        AppDownloadButton adAppDownloadBtn = nativeAdView.findViewById(R.id.ad_download_btn);
        ImageView unlikeIv = nativeAdView.findViewById(R.id.unlike_iv);
    
        adTitleText.setText(data.getTitle());
        adLabelText.setText(data.getLabel());
    
        if (publicNativeView.register(adAppDownloadBtn)) {
            adAppDownloadBtn.setVisibility(View.VISIBLE);
            adAppDownloadBtn.refreshStatus();
        } else {
            adAppDownloadBtn.setVisibility(View.GONE);
        }
    
        unlikeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adListener!=null) {
                    adListener.onClose();
                }
            }
        });
        
        // Index 0 is read directly, so this style needs an ad with at least one image info.
        UiHelper.loadImg(data.getImageInfos().get(0), imgIv);
        
        return nativeAdView;
    }
    
    /**
     * 三小图样式
     */
    public static View createThreeImgAdView(Activity activity, INativeAd data, AdListener adListener) {
        
        // Needs three images; the download button and unlike handling match the other builders.
        View nativeAdView = LayoutInflater.from(activity).inflate(R.layout.ad_item_native_three_img, null);
        PPSNativeView publicNativeView = nativeAdView.findViewById(R.id.ad_root_layout);
        publicNativeView.register(data);
        
        TextView adTitleText = nativeAdView.findViewById(R.id.ad_title_tv);
        ImageView image1 = nativeAdView.findViewById(R.id.ad_img1_iv);
        ImageView image2 = nativeAdView.findViewById(R.id.ad_img2_iv);
        ImageView image3 = nativeAdView.findViewById(R.id.ad_img3_iv);
        TextView adLabelText = nativeAdView.findViewById(R.id.ad_label_tv);
        AppDownloadButton adAppDownloadBtn = nativeAdView.findViewById(R.id.ad_download_btn);
        ImageView unlikeIv = nativeAdView.findViewById(R.id.unlike_iv);
        
        adTitleText.setText(data.getTitle());
        adLabelText.setText(data.getLabel());
        
        if (publicNativeView.register(adAppDownloadBtn)) {
            adAppDownloadBtn.setVisibility(View.VISIBLE);
            adAppDownloadBtn.refreshStatus();
        } else {
            adAppDownloadBtn.setVisibility(View.GONE);
        }
        
        unlikeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adListener!=null) {
                    adListener.onClose();
                }
            }
        });
        
        List<ImageInfo> imageInfos = data.getImageInfos();
        // Unlike the single-image styles, the list is checked first: with null or fewer than three
        // entries, for example two images, nothing is loaded and all three views keep their layout
        // defaults; entries after the third are ignored.
        if (imageInfos != null && imageInfos.size() >= 3) {
            UiHelper.loadImg(imageInfos.get(0), image1);
            UiHelper.loadImg(imageInfos.get(1), image2);
            UiHelper.loadImg(imageInfos.get(2), image3);
        }
        
        return nativeAdView;
    }
    
    /**
     * 小图样式
     */
    public static View createSmallImgAdView(Activity activity, INativeAd data, AdListener adListener) {
    
        // Same steps as the big-image builder, only with the small-image layout.
        View nativeAdView = LayoutInflater.from(activity).inflate(R.layout.ad_item_native_small_img, null);
        PPSNativeView publicNativeView = nativeAdView.findViewById(R.id.ad_root_layout);
        publicNativeView.register(data);
        TextView adTitleText = nativeAdView.findViewById(R.id.ad_title_tv);
        ImageView imgIv = nativeAdView.findViewById(R.id.ad_img_iv);
        TextView adLabelText = nativeAdView.findViewById(R.id.ad_label_tv);
        AppDownloadButton adAppDownloadBtn = nativeAdView.findViewById(R.id.ad_download_btn);
        ImageView unlikeIv = nativeAdView.findViewById(R.id.unlike_iv);
    
        adTitleText.setText(data.getTitle());
        adLabelText.setText(data.getLabel());
    
        if (publicNativeView.register(adAppDownloadBtn)) {
            adAppDownloadBtn.setVisibility(View.VISIBLE);
            adAppDownloadBtn.refreshStatus();
        } else {
            adAppDownloadBtn.setVisibility(View.GONE);
        }
    
        unlikeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adListener!=null) {
                    adListener.onClose();
                }
            }
        });
    
        UiHelper.loadImg(data.getImageInfos().get(0), imgIv);
    
        return nativeAdView;
    }
    
    /**
     * 图标样式
     */
    public static View createIconAdView(Activity activity, INativeAd data, AdListener adListener) {
    
        // The icon layout adds an app name line next to the title and label.
        View nativeAdView = LayoutInflater.from(activity).inflate(R.layout.ad_item_native_icon, null);
        PPSNativeView publicNativeView = nativeAdView.findViewById(R.id.ad_root_layout);
        publicNativeView.register(data);
        TextView appNameText = nativeAdView.findViewById(R.id.ad_app_name_tv);
        TextView adTitleText = nativeAdView.findViewById(R.id.ad_title_tv);
        ImageView imgIv = nativeAdView.findViewById(R.id.ad_img_iv);
        TextView adLabelText = nativeAdView.findViewById(R.id.ad_label_tv);
        AppDownloadButton adAppDownloadBtn = nativeAdView.findViewById(R.id.ad_download_btn);
        ImageView unlikeIv = nativeAdView.findViewById(R.id.unlike_iv);
    
        adTitleText.setText(data.getTitle());
        adLabelText.setText(data.getLabel());
        // The app name is set only when the ad carries app info; otherwise ad_app_name_tv keeps
        // the text the layout gives it.
        if (data.getAppInfo() != null) {
            appNameText.setText(data.getAppInfo().getAppName());
        }
    
        if (publicNativeView.register(adAppDownloadBtn)) {
            adAppDownloadBtn.setVisibility(View.VISIBLE);
            adAppDownloadBtn.refreshStatus();
        } else {
            adAppDownloadBtn.setVisibility(View.GONE);
        }
    
        unlikeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adListener!=null) {
                    adListener.onClose();
                }
            }
        });
    
        // The first image info fills the icon image view, with the same one-image precondition as
        // the other single-image styles.
        UiHelper.loadImg(data.getImageInfos().get(0), imgIv);
    
        return nativeAdView;
    }
    
}
