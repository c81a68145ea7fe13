/*
 * Game activity: after the base class's permission step it starts the Egret game view, sets
 * ADManager.backCode, and loads interstitial and rewarded ads ahead of use. It also routes sign-in
 * and payment results, shows or hides the floating window with the activity's state, and asks for
 * confirmation before quitting on back.
 */
package com.callatra.zwxcjs.huawei;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.huawei.hms.jos.games.Games;
import com.zenmerel.zwjs.lib.BaseActivity;
import com.zenmerel.zwjs.lib.EgretBuilder;
import com.zenmerel.zwjs.lib.EgretManager;

import java.util.Set;

public class MainActivity extends BaseActivity {

    @Override
    protected void permissions(Set<String> permissions) {
        super.permissions(permissions);
        // Adds external storage write access to the set of permissions the base class requests.
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    protected void authorizedBefore() {
        super.authorizedBefore();
    }

    @Override
    protected void authorizedAfter() {
        super.authorizedAfter();
        // startGame is private and is called only here, so game and ad setup wait until this
        // callback runs.
        startGame();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkPermission();
        HuaweiUtils.getInstance().init(this);
        HuaweiUtils.getInstance().isEnvReady(this);
    }

    private void startGame() {
        EgretBuilder builder = new EgretBuilder.Builder()
                .showFPS(false)
                .clearCache(false)
                .useCutout(true)
                .immersiveMode(true)
                .disableNativeRender(false)
                .fpsLogTime(0)
                .loadingTimeout(0)
                .builder();
        EgretManager.getInstance().initEgret(this, SourceImpl.class, builder);

        // backCode must be set before any show call, because ADManager's interstitial and native
        // routing reads it.
        ADManager.backCode = a_2.getBackCode("5vX7LV9XaJY7iqxsB");
        ADManager.getInstance().initVideoInteraction(this);
        ADManager.getInstance().initRewardVideoAD(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes come from GameCallBack; results with any other code get only the base
        // class handling.
        if (requestCode == GameCallBack.SIGN_IN_INTENT) {
            HuaweiUtils.getInstance().handleSignInResult(this, data);
        } else if (requestCode == GameCallBack.HMS_PAY_CODE) {
            // 接收华为服务返回的支付结果码
            HuaweiUtils.getInstance().handlePayResult(this, data);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Games.getBuoyClient(this).hideFloatWindow();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Games.getBuoyClient(this).showFloatWindow();
        // Coming back to the activity removes any native popup left open and clears isShowing, so
        // later popups are not blocked.
        if (ADManager.getInstance().dialog != null) {
            ADManager.getInstance().dialog.dismiss();
            ADManager.isShowing = false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back always opens this prompt and returns true, so the default back handling never
            // runs. Confirming submits the exit, finishes the activity and ends the process.
            new AlertDialog.Builder(this)
                    .setMessage("确定退出游戏吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            HuaweiUtils.getInstance().submitExit(MainActivity.this);
                            MainActivity.this.finish();
                            System.exit(0);
                        }
                    })
                    .show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
