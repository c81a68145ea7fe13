/*
 * Contract between the game's JavaScript bridge and the SDK: the callback names, the result
 * strings, and one handler per incoming message.
 */
package com.zenmerel.zwjs.lib;

import android.app.Activity;

public interface ISDK {
    public final static String SUCCESS = "ok";
    public final static String FAILURE = "no";

    //js因调用此方法，后获取返回值，从而初始化所有事件
    public final static String CALL_PAY = "callPay";
    //js主动调用
    public final static String EGRET_TO_SDK = "EgretToSDK";
    //js (公告，隐私政策）
    public final static String GET_BACK_CODE = "getBackCode";

    //初始化
    void init(Activity activity);

    //游戏状态
    void gameState(String message);

    //支付
    void callPay(String message);

    //自定义参数
    void EgretToSDK(String message);

    /**
     * Receives the message sent under the GET_BACK_CODE name.
     */
    void getBackCode(String message);


}
