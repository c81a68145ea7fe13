/*
 * Connects the game-side Source hooks to sign-in, payment and ad calls. init shows a SplashDialog,
 * and its dismissal triggers login(). login() signs in, stores the player id in chanUid and passes
 * the signed player data to loginUserCenter. EgretToSDK maps a numeric cmd from a JSON message
 * onto purchase and ad actions. The payment hooks read uid and chanUid, so they carry real values
 * only after both logins have completed.
 */
package com.callatra.zwxcjs.huawei;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.huawei.hms.jos.games.player.Player;
import com.zenmerel.zwjs.lib.Source;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SourceImpl extends Source implements SplashListener {
    /**
     * Separator joined between the fields of userData in login().
     */
    private final String LYN = "[@*L_Y_N*@]";
    private String uid;
    private String chanUid;
    
    @Override
    public void init(Activity activity) {
        super.init(activity);
        SplashDialog splashDialog = new SplashDialog(gameActivity);
        splashDialog.setListener(this);
        splashDialog.showSplash();
    }
    
    @Override
    public void EgretToSDK(String mess) {
        super.EgretToSDK(mess);
        try {
            JSONObject object = new JSONObject(mess);
            // Commands are dispatched by range: cmd 37 shows a reward video with 37 passed along,
            // and cmd 120 a video interaction. 151, negative values and values above 200 match no
            // branch and do nothing. Invalid JSON or a missing or non-integer cmd throws
            // JSONException, which is only printed.
            int cmd = object.getInt("cmd");
            if (cmd==0) {
                HuaweiUtils.getInstance().obtainOwnedPurchases(gameActivity);
            } else if (cmd >= 1 && cmd <= 50) {
                ADManager.getInstance().showRewardVideoAD(gameActivity, cmd);
            } else if (cmd >= 51 && cmd <= 99) {
                ADManager.getInstance().showBanner(gameActivity);
            } else if (cmd==100) {
                ADManager.getInstance().hideBanner();
            } else if (cmd >= 101 && cmd <= 150) {
                ADManager.getInstance().showVideoInteraction(gameActivity, cmd);
            } else if (cmd >= 152 && cmd <= 200) {
                ADManager.getInstance().showNativeInteraction(gameActivity, cmd);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    protected void loginSuccess(String userId) {
        super.loginSuccess(userId);
        uid = userId;
    }
    
    @Override
    protected void callPayBefore(Map<String, String> params) {
        super.callPayBefore(params);
        // uid stays null until loginSuccess runs, and chanUid until the sign-in callback succeeds;
        // nulls are put into the map as they are.
        params.put("uid", uid);
        params.put("chanUser", chanUid);
    }
    
    @Override
    protected void callPaySuccess(int payId, String productName, int money, int coin, String orderData) {
        super.callPaySuccess(payId, productName, money, coin, orderData);
        //调用华为Id充值..
        try {
            // orderData must be JSON with an orderNo string, otherwise the exception is printed
            // and no purchase starts; payId is sent as text, so 12 becomes "12".
            JSONObject object = new JSONObject(orderData);
            String orderId = object.getString("orderNo");
            HuaweiUtils.getInstance().selectProduct(gameActivity);
            HuaweiUtils.getInstance().huaWeiPay(gameActivity, payId + "", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    protected void callPayFail(String orderData) {
        super.callPayFail(orderData);
        // A null or empty chanUid means sign-in has not succeeded, so the user is offered a login;
        // when an id is present only the base failure handling runs.
        if (chanUid == null || chanUid.equals("")) {
            new AlertDialog.Builder(gameActivity)
                .setMessage("您好，请登录之后继续充值")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        login();
                    }
                })
                .show();
        }
    }
    
    private void login() {
        HuaweiUtils.getInstance().signIn(gameActivity);
        HuaweiUtils.getInstance().setGameCallBack(new GameCallBack() {
            @Override
            public void onSuccess(Player player) {
                //签名信息拼接后连同 playerId 提交用户中心登录
                String userData = player.getSignTs() + LYN + player.getLevel() + LYN + player.getPlayerSign();
                // For sign time T, level 5 and sign S, userData is T[@*L_Y_N*@]5[@*L_Y_N*@]S;
                // chanUid is set before the call so later payment hooks can read it.
                chanUid = player.getPlayerId();
                loginUserCenter(chanUid, userData);
            }
            
            // There is no retry limit or delay: each failure starts another sign-in at once.
            @Override
            public void onFail(String error) {
                //重试登录
                login();
            }
        });
    }
    
    @Override
    public void onSplashDismiss() {
        // Login waits until the splash dialog has closed.
        login();
    }
}
