/*
 * Owns the Egret native player and the one Source that handles calls from the game's JavaScript.
 * initEgret builds the player, creates the Source from the given class once, and checks OpenGL ES
 * support. It then copies the EgretBuilder options into the player config, registers the
 * JavaScript callbacks, loads the game page, puts the player view into the activity, and only then
 * starts the Source. JavaScript reaches Java through the registered names, Java replies with
 * callToEgret, and the activity forwards resume and pause here.
 */
package com.zenmerel.zwjs.lib;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.Toast;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

public class EgretManager {
    private EgretNativeAndroid nativeAndroid;

    private Source source;

    /**
     * Created on the first getInstance call and reused afterwards, so every caller shares one
     * player and one Source.
     */
    private static EgretManager egretManager;

    public static EgretManager getInstance() {
        if (egretManager == null) {
            egretManager = new EgretManager();
        }
        return egretManager;
    }

    public void initEgret(Activity gameActivity, Class<? extends Source> cls, EgretBuilder egretBuilder) {

        //[可选配置] 通过config配置
        // The native player is bound to its activity, so a new game activity gets a new one.
        if (nativeAndroid == null || source == null || source.gameActivity != gameActivity) {
            // A new player is created when none exists or when the Source last ran init with a
            // different activity; source.gameActivity is only set by Source.init at the end of
            // this method.
            nativeAndroid = new EgretNativeAndroid(gameActivity);
        }
        //创建来源
        if (source == null) {
            try {
                // The Source is created once through its no-argument constructor and kept across
                // later calls, even when they pass another activity or class.
                source = cls.newInstance();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }

        // Without OpenGL ES 2.0 support the method returns after showing a toast, so no callbacks
        // are registered, no view is set and the Source is not started.
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(gameActivity, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        } else {
            // [可选配置] 显示FPS，用于性能测试维优
            nativeAndroid.config.showFPS = egretBuilder.showFPS;
            // [可选配置] FPS浮窗刷新频率
            nativeAndroid.config.fpsLogTime = egretBuilder.fpsLogTime;
            // [可选配置] 是否禁用原生渲染
            nativeAndroid.config.disableNativeRender = egretBuilder.disableNativeRender;
            // [可选配置] 清理缓存
            nativeAndroid.config.clearCache = egretBuilder.clearCache;
            // [可选配置] 开机的时候初始化超时配置
            nativeAndroid.config.loadingTimeout = egretBuilder.loadingTimeout;
            // [可选配置] 是否开启沉浸模式
            nativeAndroid.config.immersiveMode = egretBuilder.immersiveMode;
            // [可选配置] 是否使用cutout（刘海屏）
            nativeAndroid.config.useCutout = egretBuilder.useCutout;
        }

        //必须在初始化前配置
        setExternalInterfaces();

        // If initialisation fails, the view is not set and Source.init does not run.
        if (!nativeAndroid.initialize("http://tool.egret-labs.org/Weiduan/game/index.html")) {
            Toast.makeText(gameActivity, "Initialize native failed.", Toast.LENGTH_LONG).show();
            return;
        }

        // Source.init runs last, after the view is attached, so its domain request only starts
        // once the game view is in place.
        gameActivity.setContentView(getGameView());

        source.init(gameActivity);
    }

    /**
     * 定义JavaScript调用的接口
     */
    private void setExternalInterfaces() {
        //设定白鹭JS主动调用的接口
        nativeAndroid.setExternalInterface("@onState", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                source.gameState(message);
            }
        });
        nativeAndroid.setExternalInterface("@onError", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // @onError messages go to the same gameState handler as @onState.
                source.gameState(message);
            }
        });
        //设定白鹭JS调用各个SDK功能的接口
        nativeAndroid.setExternalInterface(ISDK.CALL_PAY, new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // The JavaScript message string is passed on unparsed, and the Source method does
                // any JSON parsing.
                source.callPay(message);
            }
        });
        nativeAndroid.setExternalInterface(ISDK.EGRET_TO_SDK, new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                source.EgretToSDK(message);
            }
        });
        nativeAndroid.setExternalInterface(ISDK.GET_BACK_CODE, new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                source.getBackCode(message);
            }
        });
    }

    /**
     * js前端交互后调用，需知道那个接口
     *
     * @param method  方法
     * @param status  状态
     * @param message 返回消息
     */
    public void callToEgret(String method, String status, Object message) {
        // 调用JavaScript接口 方式一 json
        JSONObject obj = new JSONObject();
        // Builds {"state": status, "message": message}. With a null message, org.json drops the
        // key, so callToEgret(CALL_PAY, SUCCESS, null) sends {"state":"ok"}. The call to
        // JavaScript is made even if building the object failed.
        try {
            obj.put("state", status);
            obj.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        nativeAndroid.callExternalInterface(method, obj.toString());
    }

    public void callToEgret(String method, String status, int cmd, String value) {
        // 调用JavaScript接口 方式二
        Log.w("Source", "callToEgret: " + method);
        // Nests cmd and value under message; for example, cmd 0 and value "12" give
        // {"state":"ok","message":{"cmd":0,"value":"12"}}. Unlike the other overload, a JSON error
        // here skips the call.
        JSONObject obj = new JSONObject();
        JSONObject objIn = new JSONObject();
        try {
            obj.put("cmd", cmd);
            obj.put("value", value);
            objIn.put("state", status);
            objIn.put("message", obj);
            nativeAndroid.callExternalInterface(method, objIn.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only valid after initEgret has created the player.
     */
    public FrameLayout getGameView() {
        return nativeAndroid.getRootFrameLayout();
    }

    /**
     * The null check lets the activity forward lifecycle calls before initEgret has run.
     */
    public void onResume() {
        if (nativeAndroid != null) {
            nativeAndroid.resume();
        }
    }

    public void onPause() {
        if (nativeAndroid != null) {
            nativeAndroid.pause();
        }
    }
}
