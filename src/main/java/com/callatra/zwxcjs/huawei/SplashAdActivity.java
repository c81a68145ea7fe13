/*
 * Launch screen that shows a splash ad and then hands over to MainActivity. onCreate sets up a
 * full-screen window and calls start(). start() runs loadAd() once the stored agreement flag is
 * set or the user agrees. loadAd() goes straight to jump() in multi-window mode or when no ad is
 * available; otherwise it shows PPSSplashView and schedules a timeout. The ad-dismissed callback,
 * the timeout and configuration changes all exit through jump(), which hasPaused limits to one
 * run, and onStop and onRestart reset that flag around the activity being hidden.
 */
package com.callatra.zwxcjs.huawei;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.huawei.openalliance.ad.beans.parameter.AdSlotParam;
import com.huawei.openalliance.ad.inter.HiAd;
import com.huawei.openalliance.ad.inter.HiAdSplash;
import com.huawei.openalliance.ad.views.PPSSplashView;
import com.zenmerel.zwjs.lib.SdCard;

import java.util.ArrayList;
import java.util.List;

/**
 * 开屏广告页面
 */
public class SplashAdActivity extends Activity {
    
    public static final String SPLASH_ADID = "5b6763399bf311e6af7500163e291137";
    
    private final String TAG = "SplashAdActivity";
    
    /**
     * Device type and orientation go into the ad slot parameters; loadAd replaces orientation
     * based on the current screen shape.
     */
    private int deviceType = DeviceType.PHONE;
    
    private int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    
    /**
     * Drawable that the splash view shows as its standard slogan.
     */
    private int defaultSlogan = R.drawable.splash;
    
    /**
     * 开屏广告展示最大时长为10s
     */
    private static final int AD_TIMEOUT = 10 * 1000;
    
    /**
     * Message code used both to schedule and to cancel the timeout, so removeMessages clears only
     * this kind of message.
     */
    private static final int MSG_AD_TIMEOUT = 1001;
    
    /**
     * 已跳转或已停止时为 true，防止重复跳转
     */
    private boolean hasPaused = false;
    
    /**
     * 开屏广告展示超时handler
     */
    private Handler timeoutHandler = new Handler(new Handler.Callback() {
        
        @Override
        public boolean handleMessage(Message msg) {
            // On timeout the splash jumps only while the window has focus. Otherwise it checks
            // again a second later.
            if (hasWindowFocus()) {
                jump();
            } else {
                timeoutHandler.sendEmptyMessageDelayed(MSG_AD_TIMEOUT, 1000);
            }
            // Returning false lets the Handler's own handleMessage run as well, and this Handler
            // does not override it.
            return false;
        }
    });
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // LOCKED keeps the screen in its current orientation, so the landscape check made in
        // loadAd still matches while the ad shows.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        Window window = getWindow();
        // requestFeature must come before any content is set; setContentView happens only later in
        // loadAd, so this order holds.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        window.setNavigationBarColor(Color.TRANSPARENT);
        window.setStatusBarColor(Color.TRANSPARENT);
    
        start();
    }
    
    private void start() {
        if (!SdCard.getBoolean(this, "agreement")) {
            // If onAgree is never called, loadAd never runs and no timeout is scheduled.
            ADManager.getInstance().showAgreement(this, new Agreement() {
                @Override
                public void onAgree() {
                    loadAd();
                }
            });
        } else {
            loadAd();
        }
    }
    
    private void loadAd(){
    
        setContentView(R.layout.activity_splash);
    
        // 分屏模式下不请求广告，直接跳转
        if (isMultiWin()) {
            jump();
            return;
        }
    
        HiAd.getInstance(this).enableUserInfo(true);
    
        // 横屏为 0，竖屏为 1
        orientation = UiHelper.isLandscape(this) ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // 待请求广告的广告位
        List<String> adIds = new ArrayList<>(1);
        adIds.add(Params.AD_SPLASH);
    
        // 设置广告位id、投放设备和屏幕方向
        AdSlotParam.Builder builder = new AdSlotParam.Builder();
        // Both build() calls below create slot params from these same settings.
        builder.setAdIds(adIds).setDeviceType(deviceType).setOrientation(orientation);
    
        // 设置 slogan 默认展示时长
        HiAdSplash.getInstance(this).setSloganDefTime(2000);
    
        // With no usable ad, the app opens at once, without showing the splash view or scheduling
        // a timeout.
        if (!HiAdSplash.getInstance(this).isAvailable(builder.build())) { // 广告是否可用
            jump();
            return;
        }
    
        PPSSplashView splashView = findViewById(R.id.splash_ad_view);
        splashView.setAdSlotParam(builder.build());
    
        splashView.setSloganResId(defaultSlogan); // 设置标准样式slogan资源id
    
        splashView.setAdListener(new com.huawei.openalliance.ad.inter.listeners.AdListener() {
    
            @Override
            public void onAdFailedToLoad(int i) {
                // A failed load only logs; in that case the timeout message scheduled below ends
                // the screen.
                Log.d(TAG, "onAdFailedToLoad: " + i);
            }
    
            @Override
            public void onAdLoaded() {
                Log.d(TAG, "onAdLoaded");
            }
    
            @Override
            public void onAdDismissed() {
                Log.d(TAG, "onAdDismissed");
                jump();
            }
        });
    
        // 调用loadAd接口，拉取开屏并展示
        splashView.loadAd();
    
        // 发送延时消息避免广告超时未展示或无填充，确保开屏能正常结束
        timeoutHandler.removeMessages(MSG_AD_TIMEOUT);
        // Any earlier pending timeout was cleared just above, so at most one is queued. After
        // 10000 ms the handler jumps, or it retries every 1000 ms until the window has focus.
        timeoutHandler.sendEmptyMessageDelayed(MSG_AD_TIMEOUT, AD_TIMEOUT);
    }
    
    private void jump() {
        // Timeout, dismissal and configuration change can all call this; the flag lets the first
        // call start MainActivity and finish, and later calls return.
        if (!hasPaused) {
            hasPaused = true;
            Log.d(TAG, "jump into application");
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 分屏时直接跳转
        if (isMultiWin()) {
            jump();
        }
    }
    
    @Override
    protected void onStop() {
        // While stopped, the pending timeout is dropped and jump() is disabled, so nothing starts
        // MainActivity from the background.
        timeoutHandler.removeMessages(MSG_AD_TIMEOUT);
        hasPaused = true;
        super.onStop();
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to this screen goes straight to the app instead of resuming the ad.
        hasPaused = false;
        jump();
    }
    
    private boolean isMultiWin() {
        // isInMultiWindowMode is available only from API level N; the && short-circuits on older
        // systems so it is never called there.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode();
    }
    
    /**
     * 获得焦点变化时重新设置沉浸式全屏
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // These flags are applied on every focus change, whether focus is gained or lost, with no
        // check of hasFocus.
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
