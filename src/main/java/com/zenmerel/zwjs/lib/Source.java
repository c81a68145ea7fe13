/*
 * Default ISDK handler that the Egret bridge calls: it resolves the server base address, logs game
 * messages, and runs the payment and login flows over HTTP. init first asks the domain endpoint
 * for a base address and stores it, and later requests append action names to that address.
 * callPay shows a spinner, builds the order parameters, checks for pending orders, and creates a
 * new order if there are none. loginUserCenter logs in and then passes any pending product to the
 * game. Subclasses plug in through protected hooks such as loginSuccess, callPaySuccess and
 * callPayBefore.
 */
package com.zenmerel.zwjs.lib;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 来源基类
 */
public class Source implements ISDK {
    /**
     * getClass makes the log tag the subclass's simple name rather than Source.
     */
    protected final String TAG = this.getClass().getSimpleName();

    //activity
    protected Activity gameActivity;
    //等待弹框
    private ProgressDialog progressDialog;

    //正常的url地址
    private String url = "https://uc.example/";

    @Override
    public void init(Activity activity) {
        // gameActivity must be set before baseParams runs, because baseParams reads its values
        // through it.
        gameActivity = activity;
        //获得预域名
        Map<String, String> map = baseParams();
        map.put("version", Utils.getAppVersionCode(activity));
        // The domain request goes to the DOMAIN metadata value with get_pre_domain appended. Until
        // it answers, url keeps its built-in default, so any request made earlier uses that
        // default.
        HttpUtil.HttpPost(gameActivity, Utils.getMetaDataString(gameActivity, Constants.DOMAIN) + Constants.GET_DOMAIN,
                map, new HttpListener() {
                    @Override
                    public void onSuccess(String result) {
                        Log.w(TAG, "onSuccess:get_pre_domain: ");
                        try {
                            JSONObject object = new JSONObject(result);
                            // This repeats HttpUtil's code check. The pre_domain value replaces
                            // url and is saved under the domain key.
                            if (object.getInt("code") == 0) {
                                url = object.getString("pre_domain");
                                SdCard.putString(gameActivity, Constants.LOCAL_DOMAIN, url);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        // On any failure, the DOMAIN metadata value itself becomes the base
                        // address and is saved, so later requests go to that address.
                        url = Utils.getMetaDataString(gameActivity, Constants.DOMAIN);
                        SdCard.putString(gameActivity, Constants.LOCAL_DOMAIN, url);
                    }
                });
    }

    @Override
    public void gameState(String message) {
        Log.w(TAG, "gameState: " + message);
    }

    @Override
    public void callPay(String message) {
        Log.w(TAG, "callPay: " + message);
        // The dialog theme is looked up by style name in the app's package.
        int themeId = gameActivity.getResources().getIdentifier(Constants.THEME, "style", gameActivity.getPackageName());
        progressDialog = new ProgressDialog(gameActivity, themeId);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("加载中...");
        //展示
        progressDialog.show();
        // Applied to the dialog's own window after show, so the dialog gets the same full-screen
        // flags as the game.
        View decorView = progressDialog.getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        try {
            // The message must carry productId, money and gNumber as integers and productName as a
            // string. Any missing or mistyped field throws, and the catch only prints the trace.
            JSONObject object = new JSONObject(message);
            final int productId = object.getInt("productId");
            final int money = object.getInt("money");
            // gNumber is not sent to the server; it only travels on to callPaySuccess.
            final int number = object.getInt("gNumber");
            final String productName = object.getString("productName");
            //累加
            Map<String, String> before = new HashMap<>();
            // Subclasses add their own fields here through callPayBefore, and null keys among them
            // are skipped below.
            callPayBefore(before);
            //基类参数
            final Map<String, String> finalMap = baseParams();
            //产品名称
            finalMap.put("productName", productName);
            //请求支付产品金额
            finalMap.put("amount", money + "");
            //请求支付产品ID
            finalMap.put("productId", productId + "");
            //自定义参数
            for (Map.Entry<String, String> entry : before.entrySet()) {
                // Hook entries are put after the standard ones, so a hook key such as amount
                // replaces the standard value. For example,
                // {"productId":3,"money":600,"gNumber":1,"productName":"Gems"} with an empty hook
                // gives platform, game_id, sdk, productName Gems, amount 600 and productId 3, all
                // as strings.
                if (entry.getKey() != null) {
                    finalMap.put(entry.getKey(), entry.getValue());
                }
            }
            //查询订单、创建订单
            selectOrder(finalMap, productId, productName, money, number);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void EgretToSDK(String message) {
        Log.w(TAG, "EgretToSDK: " + message);
    }

    @Override
    public void getBackCode(String message) {
        Log.w(TAG, "getBackCode: " + message);
    }

    /*
    * 统一参数
    */
    private Map<String, String> baseParams() {
        // Every request body in the login and payment flows starts from these three fields, whose
        // values come from Utils.getMetaDataInt under PLATFORM, GAME_ID and SDK.
        Map<String, String> map = new HashMap<>();
        //平台号
        map.put("platform", Utils.getMetaDataInt(gameActivity, "PLATFORM"));
        //游戏号
        map.put("game_id", Utils.getMetaDataInt(gameActivity, "GAME_ID"));
        //sdk
        map.put("sdk", Utils.getMetaDataInt(gameActivity, "SDK"));
        return map;
    }

    /**
     * 默认渠道登录接口，联网操作，登录成功后查询待处理订单
     *
     * @param userId 渠道登录ID
     * @param token  渠道登录Token
     */
    protected void loginUserCenter(String userId, String token) {
        // Login sends the standard fields plus scene 0, the app version as cver, and the channel
        // user id and token.
        Map<String, String> map = baseParams();
        //场景值
        map.put("scene", "0");
        map.put("cver", Utils.getAppVersionCode(gameActivity));
        map.put("userid", userId);
        map.put("token", token);

        HttpUtil.HttpPost(gameActivity, url + "channel_login", map, new HttpListener() {
            @Override
            public void onSuccess(String result) {
                Log.w(TAG, "onSuccess: channel_login:");
                try {
                    JSONObject object = new JSONObject(result);
                    // With code 0, the server's uid goes to loginSuccess and then to inquireOrder.
                    // A reply without uid throws, and the failure is reported through loginFail as
                    // a toJSON string with code -1.
                    if (object.getInt("code") == 0) {
                        String uid = object.getString("uid");
                        loginSuccess(uid);
                        //支付对接
                        inquireOrder(uid);
                    } else {
                        loginFail(result);
                    }
                } catch (JSONException e) {
                    loginFail(toJSON("-1", "服务器异常"));
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                loginFail(error);
                Log.w(TAG, "onFailure: channel_login:" + error);

            }
        });
    }

    /**
     * 创建订单
     *
     * @param params
     * @param productId
     * @param productName
     * @param money
     * @param number
     */
    private void createOrder(final Map<String, String> params, final int productId, final String productName, final int money, final int number) {
        // The spinner from callPay is dismissed on both outcomes before the result hook runs.
        HttpUtil.HttpPost(gameActivity, url + "CreateOrderAction", params, new HttpListener() {
            @Override
            public void onSuccess(String result) {
                //关闭提示弹框
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                try {
                    JSONObject object = new JSONObject(result);
                    // Code 0 passes the raw server reply to callPaySuccess, together with the
                    // product details parsed from the game's message.
                    if (object.getInt("code") == 0) {
                        callPaySuccess(productId, productName, money, number, result);
                    } else {
                        callPayFail(result);
                    }
                } catch (JSONException e) {
                    // toJSON stores the code as a string, giving {"code":"-1",...}, whereas
                    // HttpUtil's transport error carries -1 as a number.
                    callPayFail(toJSON("-1", "服务器异常"));
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                //关闭提示弹框
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                callPayFail(error);
            }
        });
    }

    /**
     * 查询订单
     *
     * @param params
     * @param productId
     * @param productName
     * @param money
     * @param number
     */
    private void selectOrder(final Map<String, String> params, final int productId, final String productName, final int money, final int number) {
        // Only uid and type 1 are sent. uid is taken from params, where baseParams puts none, so
        // it is present only if callPayBefore added it.
        final Map<String, String> map = new HashMap<>();
        map.put("uid", params.get("uid"));
        map.put("type", "1");
        HttpUtil.HttpPost(gameActivity, url + "GetIssueOrder", map, new HttpListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONArray data = new JSONObject(result).getJSONArray("data");
                    // A non-empty data array means an order is pending: the spinner closes and the
                    // game gets {"state":"ok"} on callPay instead of a new order being created.
                    if (data != null && data.length() != 0) {
                        //如果有待返回的订单
                        //关闭提示弹框
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        //任务刷新
                        EgretManager.getInstance().callToEgret(CALL_PAY, SUCCESS, null);
                    } else {
                        // With no pending order, createOrder runs with the full parameter map.
                        createOrder(params, productId, productName, money, number);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                Log.w(TAG, "onFailure: GetIssueOrder:" + error);
                // A failed lookup, including a reply with a non-zero code, still goes on to create
                // the order.
                createOrder(params, productId, productName, money, number);
            }
        });
    }

    /**
     * 单用户查询订单
     */
    protected void selectOrder(final String uid) {
        // Variant for subclasses that does the same lookup but only tells the game about a pending
        // order and never creates one.
        final Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("type", "1");
        HttpUtil.HttpPost(gameActivity, url + "GetIssueOrder", map, new HttpListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONArray data = new JSONObject(result).getJSONArray("data");
                    if (data != null && data.length() != 0) {
                        //如果有待返回的订单
                        //任务刷新
                        EgretManager.getInstance().callToEgret(CALL_PAY, SUCCESS, null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                Log.w(TAG, "onFailure: GetIssueOrder:" + error);
            }
        });
    }

    /**
     * 管理订单
     *
     * @param uid
     */
    private void inquireOrder(final String uid) {
        // Runs after a successful login to hand the game the first pending order's product.
        final Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("type", "1");
        HttpUtil.HttpPost(gameActivity, url + "GetIssueOrder", params, new HttpListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONArray data = new JSONObject(result).getJSONArray("data");
                    if (data != null && data.length() != 0) {
                        //如果有待返回的订单
                        JSONObject object = data.getJSONObject(0);
                        //返回待支付的productId
                        String productId = object.getString("product_id");
                        // Sends the product_id of the first entry as
                        // {"state":"ok","message":{"cmd":0,"value":product_id}} on EgretToSDK;
                        // later entries are not reported.
                        EgretManager.getInstance().callToEgret(EGRET_TO_SDK, SUCCESS, 0, productId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                Log.w(TAG, "onFailure: GetIssueOrder:" + error);
            }
        });
    }

    ////////////////////////////////////////////////////////////////////////////
    // 回调
    ////////////////////////////////////////////////////////////////////////////

    /**
     * 登录失败
     *
     * @param desc
     */
    protected void loginFail(String desc) {
    }

    /**
     * 登录成功
     */
    protected void loginSuccess(String userId) {
    }

    /**
     * 支付失败
     *
     * @param desc
     */
    protected void callPayFail(String desc) {
    }

    /**
     * 支付成功
     *
     * @param productId
     * @param productName
     * @param money
     * @param number
     */
    protected void callPaySuccess(int productId, String productName, int money, int number, String result) {


    }

    /**
     * 在正常参数的基础上累加一些参数
     *
     * @param map
     */
    protected void callPayBefore(Map<String, String> map) {

    }

    /**
     * Builds the failure text used when a success reply cannot be parsed, in the same code and msg
     * shape as server replies.
     */
    private String toJSON(String code, String msg) {
        JSONObject object = new JSONObject();
        try {
            object.put("code", code);
            object.put("msg", msg);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return object.toString();
    }
}
