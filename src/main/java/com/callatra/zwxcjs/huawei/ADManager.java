/*
 * Singleton that runs the game's banner, interstitial, native popup and rewarded video ads, plus
 * the consent dialog. MainActivity sets the static backCode, and showVideoInteraction and
 * showNativeInteraction use it to decide which commands go ahead. The static isShowing flag blocks
 * a second native popup while one is loading or on screen. Rewarded ads are loaded ahead into
 * rewardAdList and loaded again after each completion or close, and the interstitial reloads after
 * it closes. Native popups are built by NativeViewFactory with this instance as their AdListener,
 * so onClose dismisses the popup dialog.
 */
package com.callatra.zwxcjs.huawei;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.openalliance.ad.inter.HiAd;
import com.huawei.openalliance.ad.inter.InterstitialAd;
import com.huawei.openalliance.ad.inter.NativeAdLoader;
import com.huawei.openalliance.ad.inter.RewardAdLoader;
import com.huawei.openalliance.ad.inter.data.BannerSize;
import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.data.IRewardAd;
import com.huawei.openalliance.ad.inter.listeners.BannerAdListener;
import com.huawei.openalliance.ad.inter.listeners.IRewardAdStatusListener;
import com.huawei.openalliance.ad.inter.listeners.InterstitialAdListener;
import com.huawei.openalliance.ad.inter.listeners.NativeAdListener;
import com.huawei.openalliance.ad.inter.listeners.RewardAdListener;
import com.huawei.openalliance.ad.views.PPSBannerView;
import com.zenmerel.zwjs.lib.EgretManager;
import com.zenmerel.zwjs.lib.ISDK;
import com.zenmerel.zwjs.lib.SdCard;

import java.util.List;
import java.util.Map;
import java.util.Random;

public class ADManager implements AdListener {
    /**
     * Created when the class loads; the private constructor keeps this the only instance.
     */
    private static ADManager adManager = new ADManager();
    private PPSBannerView bannerView;
    private View bannerLayout;
    /**
     * Set only in the banner's onAdLoaded and cleared in hideBanner, so once a banner is on
     * screen, later showBanner calls return early.
     */
    private boolean bannerShow;
    private RewardAdLoader rewardAdLoader;
    /**
     * Filled by the reward loader's onAdsLoaded; showRewardVideoAD only uses the first element.
     */
    private List<IRewardAd> rewardAdList;
    private InterstitialAd interstitialAd;
    /**
     * Assigned in MainActivity.startGame. Value 0 lets through only cmd 104 for interstitials and
     * cmd 154 for native popups.
     */
    public static int backCode;
    private final String TAG = "ADManager";
    /**
     * True from the start of a native load until onClose, a load that shows no popup or
     * MainActivity.onResume resets it. It blocks overlapping native popups.
     */
    public static boolean isShowing = false;
    /**
     * Holds the most recent native popup; onClose and MainActivity.onResume dismiss it.
     */
    public Dialog dialog;
    /**
     * If non-null, onClose cancels it and then starts it again, so its countdown begins afresh at
     * each popup close.
     */
    public CountDownTimer timer;

    private ADManager() {

    }

    public static ADManager getInstance() {
        return adManager;
    }

    public void showBanner(Activity activity) {
        if (bannerShow) return;

        HiAd.getInstance(activity).enableUserInfo(true);
        // The layout is inflated without a parent; it joins the game view only once the ad has
        // loaded.
        bannerLayout = LayoutInflater.from(activity).inflate(R.layout.layout_banner, null, false);
        bannerView = bannerLayout.findViewById(R.id.banner_view);
        bannerView.setAdListener(new BannerAdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.w(TAG, "onAdFailedToLoad: banner:" + errorCode);
            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdLoaded() {
                Log.w(TAG, "onAdLoaded: showBanner");
                bannerShow = true;
                Point point = new Point();
                activity.getWindowManager().getDefaultDisplay().getSize(point);
                // Integer division runs first, so the banner is nine tenths of the screen width
                // rounded down: a width of 1085 gives 108 * 9 = 972.
                int screenWidth = point.x / 10 * 9;
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                // The banner is added at the bottom centre of the game view only after a
                // successful load, so a failed load leaves nothing on screen.
                EgretManager.getInstance().getGameView().addView(bannerLayout,
                        layoutParams);
            }
        });
        bannerView.setAdId(Params.AD_BANNER);
        bannerView.setBannerSize(BannerSize.BANNER);
        bannerView.setBannerRefresh(60);
        bannerView.loadAd();
    }

    public void hideBanner() {
        // Clearing the flag first lets the next showBanner call load a new banner.
        bannerShow = false;
        if (bannerLayout != null) {
            bannerView.removeAllViews();
            EgretManager.getInstance().getGameView().removeView(bannerLayout);
        }
    }

    public void showVideoInteraction(Activity activity, int cmd) {
        Log.w(TAG, "showVideoInteraction: ");
        // With backCode 0, only cmd 104 shows the interstitial; any other backCode shows it
        // whatever the cmd.
        if (backCode == 0) {
            if (cmd == 104) {
                showVideoInteraction(activity);
            }
            return;
        }
        showVideoInteraction(activity);
    }

    private void showVideoInteraction(Activity activity) {
        // If no interstitial has been created yet, this call only creates and loads one, and a
        // later call shows it.
        if (interstitialAd != null) {
            interstitialAd.show();
        } else {
            initVideoInteraction(activity);
        }
    }

    public void initVideoInteraction(Activity activity) {
        // Each call replaces any earlier interstitial with a new one for the same ad slot.
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdId(Params.AD_INTERSTITIAL);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdFailed(int i) {
                super.onAdFailed(i);
                Log.w(TAG, "onAdFailed:showVideoInteraction: " + i);

            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Loading again on close keeps an ad ready for the next show call.
                interstitialAd.loadAd();
            }

        });
        interstitialAd.loadAd();
    }

    public void showNativeInteraction(Activity activity, int cmd) {
        Log.w(TAG, "showNativeInteraction: " + isShowing);
        // While a native popup is loading or open, every request is dropped, whatever the cmd.
        if (isShowing) return;
        // Routing by backCode: 0 allows only cmd 154. Under 1, cmds 155-157 are dropped. Under 2,
        // they show only when chance(30) passes. Under 3 and 4, the load waits 800 or 1500 ms.
        if (backCode == 0) {
            if (cmd == 154) {
                loadNativeInteraction(activity);
            }
            return;
        }
        if (backCode == 1 && (cmd == 155 || cmd == 156 || cmd == 157)) {
            return;
        }
        if (backCode == 2 && (cmd == 155 || cmd == 156 || cmd == 157)) {
            if (chance(30)) loadNativeInteraction(activity);
            return;
        }
        if (backCode == 3) {
            // DelayedRun calls loadNativeInteraction directly when it runs, so the backCode and
            // cmd checks above are not repeated at that point. new Handler() posts to the looper
            // of the calling thread.
            new Handler().postDelayed(new DelayedRun(activity), 800);
        } else if (backCode == 4) {
            new Handler().postDelayed(new DelayedRun(activity), 1500);
        } else {
            loadNativeInteraction(activity);
        }
    }

    public void loadNativeInteraction(Activity activity) {
        // Setting the flag before the request blocks repeat requests while the load is in
        // progress.
        isShowing = true;
        HiAd.getInstance(activity).enableUserInfo(true);
        // The loader asks for the single slot Params.AD_NATIVE, and its result map is read back by
        // that same key.
        NativeAdLoader nativeAdLoader = new NativeAdLoader(activity, new String[]{Params.AD_NATIVE});
        nativeAdLoader.enableDirectReturnVideoAd(true);
        nativeAdLoader.setListener(new NativeAdListener() {
            @Override
            public void onAdsLoaded(Map<String, List<INativeAd>> ad) {
                // addNativeAdView sets it again once a popup is shown.
                isShowing = false;
                if (!checkAdMap(ad, activity)) {
                    Log.e(TAG, "NativeAdListener.onAdsLoaded, ad.size:" + (ad == null ? null : ad.size()));
                    return;
                }
                addNativeAdView(ad.get(Params.AD_NATIVE), activity);
            }

            @Override
            public void onAdFailed(int errorCode) {
                isShowing = false;
                Log.e(TAG, "NativeAdListener.onAdFailed, errorCode:" + errorCode);
            }
        });
        nativeAdLoader.loadAds(DeviceType.PHONE, false);
    }

    /**
     * Returns false for a destroyed or finishing activity before looking at the map, so no dialog
     * is built on a dead activity. A null or empty map also returns false.
     */
    private boolean checkAdMap(Map ad, Activity activity) {
        if (activity.isDestroyed() || activity.isFinishing()) {
            Log.e(TAG, "checkAdMap failed, " + "activity.isDestoryed:" + activity.isDestroyed()
                    + ", activity.isFinishing:" + activity.isFinishing());
            return false;
        }
        if (ad == null || ad.isEmpty()) {
            Log.e(TAG, "checkAdMap failed, ad.size:" + (ad == null ? null : 0));
            return false;
        }
        return true;
    }

    private void addNativeAdView(List<INativeAd> nativeAdList, Activity activity) {
        if (nativeAdList == null || nativeAdList.isEmpty()) {
            Log.d(TAG, "addNativeAdView, nativeAdList is empty");
            return;
        }
        // Only the first ad is used. It must have at least one image, be valid and not be expired,
        // or the method returns with no popup and isShowing stays false.
        INativeAd nativeAd = nativeAdList.get(0);
        if (nativeAd == null || nativeAd.getImageInfos() == null || nativeAd.getImageInfos().isEmpty() || !nativeAd.isValid() || nativeAd.isExpired()) {
            return;
        }
        // createNativeView returns null for creative types it does not handle, and then no dialog
        // is shown.
        View view = createNativeView(activity, nativeAd, this);
        if (view != null) {
            dialog = new Dialog(activity, R.style.native_insert_dialog);
            // The dialog cannot be cancelled, so it closes only through onClose from the ad view
            // or MainActivity.onResume.
            dialog.setCancelable(false);
            dialog.setContentView(view);
            dialog.show();
            isShowing = true;
        }
    }

    // Picks the view layout by the ad's creative type
    private View createNativeView(Activity activity, INativeAd ad, AdListener listener) {
        // Each branch accepts a three-digit code and a matching single-digit code. For example,
        // 106 and 6 both go to createVideoAdView, and any other type returns null.
        if (ad.getCreativeType() == 106
                || ad.getCreativeType() == 6) {
            return NativeViewFactory.createVideoAdView(activity, ad, this);
        } else if (ad.getCreativeType() == 103
                || ad.getCreativeType() == 3) {
            return NativeViewFactory.createBigImgAdView(activity, ad, this);
        } else if (ad.getCreativeType() == 107
                || ad.getCreativeType() == 7) {
            return NativeViewFactory.createSmallImgAdView(activity, ad, this);
        } else if (ad.getCreativeType() == 108
                || ad.getCreativeType() == 8) {
            return NativeViewFactory.createThreeImgAdView(activity, ad, this);
        } else if (ad.getCreativeType() == 110
                || ad.getCreativeType() == 10) {
            return NativeViewFactory.createIconAdView(activity, ad, this);
        }
        return null;
    }

    public void initRewardVideoAD(Activity activity) {
        HiAd.getInstance(activity).enableUserInfo(true);
        // The loader is created once per call and kept in rewardAdLoader, so loadRewardVideoAD can
        // reuse it for later loads.
        rewardAdLoader = new RewardAdLoader(activity, new String[]{Params.AD_REWARD});
        rewardAdLoader.setListener(new RewardAdListener() {
            @Override
            public void onAdsLoaded(Map<String, List<IRewardAd>> ad) {
                if (!checkAdMap(ad, activity)) {
                    Log.e(TAG, "RewardAdListener.onAdsLoaded, ad.size:" + (ad == null ? null : ad.size()));
                    return;
                }
                // Each successful load replaces the whole list; a failed load keeps the old list
                // and shows a toast.
                rewardAdList = ad.get(Params.AD_REWARD);
            }

            @Override
            public void onAdFailed(int errorCode) {
                Toast.makeText(activity, "获取广告失败，请稍后重试", Toast.LENGTH_SHORT).show();
                Log.e(TAG, "RewardAdListener.onAdFailed, errorCode:" + errorCode);
            }
        });
        loadRewardVideoAD(activity);
    }

    private void loadRewardVideoAD(Activity activity) {
        // This branch and initRewardVideoAD do not loop, because initRewardVideoAD sets
        // rewardAdLoader before it calls back in here.
        if (rewardAdLoader != null) {
            rewardAdLoader.loadAds(DeviceType.PHONE, false);
        } else {
            initRewardVideoAD(activity);
        }
    }

    public void showRewardVideoAD(Activity activity, int cmd) {
        // Each of the three checks below shows a short toast and returns without showing anything.
        // They cover an empty list, a null first ad, and an ad that is invalid or expired.
        if (rewardAdList == null || rewardAdList.isEmpty()) {
            Log.d(TAG, "addRewardAdView, rewardAdList is empty");
            Toast.makeText(activity, "获取广告列表为空，请稍后重试", Toast.LENGTH_SHORT).show();
            return;
        }
        IRewardAd iRewardAd = rewardAdList.get(0);
        if (iRewardAd == null) {
            Toast.makeText(activity, "获取的广告为空，请稍后重试", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!iRewardAd.isValid() || iRewardAd.isExpired()) {
            Toast.makeText(activity, "广告已经过期，请重试", Toast.LENGTH_SHORT).show();
            return;
        }
        iRewardAd.setMute(true);
        iRewardAd.show(activity, new IRewardAdStatusListener() {
            @Override
            public void onRewarded() { // 在此可以判断当前用户奖励是否有效
                // Reports success to the game with cmd as the numeric code and again as its string
                // form, so the game can match the reward to its request.
                EgretManager.getInstance().callToEgret(ISDK.EGRET_TO_SDK, ISDK.SUCCESS, cmd, cmd + "");
            }

            @Override
            public void onAdShown() {
                Log.w(TAG, "onAdShown: ");
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdCompleted() {
                // Both completion and close start a new load, so rewardAdList is refreshed for the
                // next show.
                loadRewardVideoAD(activity);
            }

            @Override
            public void onAdClosed() { // 关闭广告
                loadRewardVideoAD(activity);
            }

            @Override
            public void onAdError(int errorCode, int extra) {
                Log.w(TAG, "onAdError: " + errorCode + " -- " + extra);
            }
        });
    }

    public void showAgreement(Activity activity, Agreement agreement) {
        // The consent dialog can be closed only by its agree button. Cancel leaves it open
        // underneath the exit prompt.
        Dialog dialog = new Dialog(activity);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_protocol);
        TextView agree = dialog.findViewById(R.id.agreement_agree);
        TextView cancel = dialog.findViewById(R.id.agreement_cancel);
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Agreeing enables ad user info and stores true under "agreement" before calling
                // onAgree.
                HiAd.getInstance(activity).enableUserInfo(true);
                SdCard.putBoolean(activity, "agreement", true);
                agreement.onAgree();
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining disables ad user info, stores false, then asks whether to quit.
                HiAd.getInstance(activity).enableUserInfo(false);
                SdCard.putBoolean(activity, "agreement", false);
                exitGame(activity);
            }
        });
        dialog.show();
    }

    private void exitGame(Activity activity) {
        // There is only a confirm button. It finishes the activity and then System.exit(0) ends
        // the whole process.
        new AlertDialog.Builder(activity)
                .setMessage("您确定退出游戏吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                        System.exit(0);
                    }
                })
                .create()
                .show();
    }

    @Override
    public void onClose() {
        // Clearing the flag lets the next showNativeInteraction call go ahead.
        isShowing = false;
        if (timer != null) {
            timer.cancel();
            timer.start();
        }
        dialog.dismiss();
    }

    private boolean chance(int chance) {
        Random rand = new Random();
        // nextInt(100) gives 0 to 99, so chance(30) is true for 30 of the 100 values, about 30% of
        // calls.
        return (rand.nextInt(100) < chance);
    }
}
