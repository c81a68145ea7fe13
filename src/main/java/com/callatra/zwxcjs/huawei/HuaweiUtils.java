/*
 * Wraps the HMS game, account and in-app purchase SDKs behind one eagerly created singleton and
 * adds a play-time check for minors. Sign-in runs silently first and falls back to an interactive
 * sign-in whose result returns through handleSignInResult; both paths end in getCurrentPlayer,
 * which stores playerId, reports to the GameCallBack and starts a 15-minute polling loop of
 * getPlayerExtraInfo. That loop sets sessionId through submitPlayerEvent, and submitExit needs
 * both ids. Payments go from huaWeiPay to handlePayResult or obtainOwnedPurchases, then to
 * uCenterSign, which posts the purchase to the game server and consumes it only after the server
 * answers code 0.
 */
package com.callatra.zwxcjs.huawei;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;
import com.huawei.hms.jos.games.player.PlayersClientImpl;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.result.HuaweiIdAuthResult;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.zenmerel.zwjs.lib.Constants;
import com.zenmerel.zwjs.lib.EgretManager;
import com.zenmerel.zwjs.lib.HttpListener;
import com.zenmerel.zwjs.lib.HttpUtil;
import com.zenmerel.zwjs.lib.ISDK;
import com.zenmerel.zwjs.lib.SdCard;
import com.zenmerel.zwjs.lib.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the session state (player id, session id, timer, callback) in one shared instance, so
 * every caller of getInstance works on the same ids and the same timer.
 */
public class HuaweiUtils {

    private static final String TAG = "HuaweiUtils";

    /**
     * Set by getCurrentPlayer on success; submitPlayerEvent sends it as it is, and submitExit
     * returns early while it is null or empty.
     */
    private String playerId;
    /**
     * The transactionId parsed from the GAMEBEGIN response; it is also passed to
     * getPlayerExtraInfo, where it is still null until the first submitPlayerEvent succeeds.
     */
    private String sessionId;

    /**
     * Created by timingGetPlayerExtraInfo; the callbacks of getPlayerExtraInfo call start on it,
     * so it must exist before any extra-info query finishes.
     */
    private CountDownTimer timer;

    /**
     * Must be set through setGameCallBack before getCurrentPlayer completes, because both of its
     * callbacks call it without a null check.
     */
    private GameCallBack callBack;

    /**
     * Created when the class loads; the private constructor makes this the only instance.
     */
    private static HuaweiUtils huaweiUtils = new HuaweiUtils();

    private HuaweiUtils() {

    }

    public static HuaweiUtils getInstance() {
        return huaweiUtils;
    }

    //华为服务初始化
    public void init(final Activity activity) {
        //游戏服务SDK 初始化
        JosApps.getJosAppsClient(activity).init();

        //应用更新客户端初始化
        final AppUpdateClient client = JosApps.getAppUpdateClient(activity);
        // The callback only logs, except that a result carrying update info opens the SDK's update
        // dialog on the same activity. Missing extras fall back to 0 for status and failcause.
        client.checkAppUpdate(activity, new CheckUpdateCallBack() {
            @Override
            public void onUpdateInfo(Intent intent) {
                if (intent != null) {
                    int status = intent.getIntExtra("status", 0);
                    int rtnCode = intent.getIntExtra("failcause", 0);
                    String rtnMessage = intent.getStringExtra("failreason");
                    Serializable info = intent.getSerializableExtra("updatesdk_update_info");
                    ApkUpgradeInfo upgradeInfo = null;
                    // instanceof also rejects a null extra, so no dialog is shown when the intent
                    // has no update info.
                    if (info instanceof ApkUpgradeInfo) {
                        upgradeInfo = (ApkUpgradeInfo) info;
                        client.showUpdateDialog(activity, upgradeInfo, true);
                    }
                    Log.w(TAG, "onUpdateInfo: " + status
                            + "rtnCode:" + rtnCode
                            + rtnMessage);
                }
            }

            @Override
            public void onMarketInstallInfo(Intent intent) {
                Log.w(TAG, "onMarketInstallInfo: ");
            }

            @Override
            public void onMarketStoreError(int i) {
                Log.w(TAG, "onMarketStoreError: " + i);
            }

            @Override
            public void onUpdateStoreError(int i) {
                Log.w(TAG, "onUpdateStoreError: " + i);
            }
        });

    }

    /**
     * Tries a silent sign-in with the game auth parameters. Success goes straight to
     * getCurrentPlayer, and an ApiException failure falls back to signInNewWay with the same
     * parameters. Any other exception type is dropped without a retry.
     */
    public void signIn(final Activity activity) {
        final HuaweiIdAuthParams authParams = new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME).createParams();
        final HuaweiIdAuthService service = HuaweiIdAuthManager.getService(activity, authParams);
        Task<AuthHuaweiId> task = service.silentSignIn();
        task.addOnSuccessListener(new OnSuccessListener<AuthHuaweiId>() {
            @Override
            public void onSuccess(AuthHuaweiId authHuaweiId) {
                Log.w(TAG, "onSuccess:signIn: " + authHuaweiId.getDisplayName());
                //                获取登录用户信息
                getCurrentPlayer(activity);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    Log.w(TAG, "onFailure: signIn failed:" + apiException.getStatusCode());
                    signInNewWay(activity, authParams);
                }
            }
        });
    }

    /**
     * Stores the listener that getCurrentPlayer reports to.
     */
    public void setGameCallBack(GameCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Launches the interactive sign-in screen with request code SIGN_IN_INTENT. The host activity
     * must pass the returned intent to handleSignInResult, which is what continues to
     * getCurrentPlayer.
     */
    public void signInNewWay(Activity activity, HuaweiIdAuthParams params) {
        HuaweiIdAuthService service = HuaweiIdAuthManager.getService(activity, params);
        activity.startActivityForResult(service.getSignInIntent(), GameCallBack.SIGN_IN_INTENT);
    }

    //获取当前用户信息
    public void getCurrentPlayer(final Activity activity) {
        // On success, playerId is saved before the callback runs, and then the extra-info loop
        // starts. On an ApiException the callback gets a message such as rtnCode:1 for status code
        // 1. Other exception types reach neither callback method.
        Task<Player> task = ((PlayersClientImpl) Games.getPlayersClient(activity)).getCurrentPlayer();
        task.addOnSuccessListener(new OnSuccessListener<Player>() {
            @Override
            public void onSuccess(Player player) {
                Log.w(TAG, "onSuccess: " + player.getDisplayName());
                playerId = player.getPlayerId();
                callBack.onSuccess(player);
                // Each successful lookup replaces the timer with a new one and queries extra info
                // at once.
                timingGetPlayerExtraInfo(activity);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    int rtnCode = apiException.getStatusCode();
                    String rtnMessage = "rtnCode:" + rtnCode;
                    callBack.onFail(rtnMessage);
                    Log.w(TAG, "onFailure: " + rtnMessage);
                }
            }
        });
    }

    /**
     * Reads the sign-in result JSON from the HUAWEIID_SIGNIN_RESULT extra. Only status code 0
     * continues to getCurrentPlayer. A null intent, an empty extra, a non-zero code or unparseable
     * JSON just log and stop.
     */
    public void handleSignInResult(Activity activity, Intent intent) {
        if (intent == null) {
            Log.w(TAG, "handleSignInResult:signIn inetnt is null");
            return;
        }
        String jsonSignInResult = intent.getStringExtra("HUAWEIID_SIGNIN_RESULT");
        if (TextUtils.isEmpty(jsonSignInResult)) {
            Log.w(TAG, "handleSignInResult: SignIn result is empty");
            return;
        }
        try {
            HuaweiIdAuthResult authResult = new HuaweiIdAuthResult().fromJson(jsonSignInResult);
            if (0 == authResult.getStatus().getStatusCode()) {
                Log.w(TAG, "handleSignInResult: Sign in success.");
                getCurrentPlayer(activity);
            } else {
                Log.w(TAG, "handleSignInResult: Sign in failed: " + authResult.getStatus().getStatusCode());
            }
        } catch (JSONException json) {
            Log.w(TAG, "handleSignInResult: Failed to convert json from signInResult.");
        }
    }

    /**
     * The result is only logged; no field or later call in this class depends on it.
     */
    public void isEnvReady(Activity activity) {
        //用于查询当前设备是否接入Iap SDK，以及所接入的环境是否支持当前的登录的Huawei ID所服务的国家或地区。
        Task<IsEnvReadyResult> task = Iap.getIapClient(activity).isEnvReady();
        task.addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {
            @Override
            public void onSuccess(IsEnvReadyResult result) {
                Log.w(TAG, "onSuccess: isEnvReady");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException iapApiException = (IapApiException) e;
                    int returnCode = iapApiException.getStatus().getStatusCode();
                    Log.w(TAG, "onFailure: isEnvReady:" + returnCode);
                }
            }
        });
    }

    /**
     * Queries consumable (price type 0) product info for ids 1 through 8 and only logs the return
     * code; the product list in the result is not read.
     */
    public void selectProduct(Activity activity) {
        final List<String> skuIds = new ArrayList<String>();
        skuIds.add("1");
        skuIds.add("2");
        skuIds.add("3");
        skuIds.add("4");
        skuIds.add("5");
        skuIds.add("6");
        skuIds.add("7");
        skuIds.add("8");
        ProductInfoReq req = new ProductInfoReq();
// priceType: 0: consumable
// 1: non-consumable
// 2: auto-renewable subscription
        req.setPriceType(0);
        req.setProductIds(skuIds);
// Obtain the product information.
        Task<ProductInfoResult> task = Iap.getIapClient(activity).obtainProductInfo(req);
        task.addOnSuccessListener(new OnSuccessListener<ProductInfoResult>() {
            @Override
            public void onSuccess(ProductInfoResult result) {
// Obtain the result.
                Log.w(TAG, "onSuccess: obtainProductInfo:" + result.getReturnCode());
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException iapApiException = (IapApiException) e;
                    int returnCode = iapApiException.getStatusCode();
                    Log.w(TAG, "onFailure:obtainProductInfo: " + returnCode);
                }
            }
        });
    }

    //华为支付
    public void huaWeiPay(final Activity activity, String productId, String orderNo) {
        // orderNo travels as the developer payload and comes back through getDeveloperPayload in
        // uCenterSign, which sends it to the server as orderNo.
        PurchaseIntentReq req = new PurchaseIntentReq();
        req.setProductId(productId);
// PriceType: 0: consumable, 1: non-consumable, 2: subscription
        req.setPriceType(0);
        req.setDeveloperPayload(orderNo);
        Task<PurchaseIntentResult> task = Iap.getIapClient(activity).createPurchaseIntent(req);
        task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
            @Override
            public void onSuccess(PurchaseIntentResult result) {
                Status status = result.getStatus();
                Log.w(TAG, "onSuccess: createPurchaseIntent:" + status.getStatusCode());
                // The purchase screen starts only when the status carries a resolution; otherwise
                // only the status code is logged.
                if (status.hasResolution()) {
                    try {
                        // HMS_PAY_CODE is the request code. The purchase result arrives in the
                        // activity's onActivityResult and is parsed by handlePayResult.
                        status.startResolutionForResult(activity, GameCallBack.HMS_PAY_CODE);
                    } catch (IntentSender.SendIntentException exp) {
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException iapApiException = (IapApiException) e;
                    Status status = iapApiException.getStatus();
                    int returnCode = iapApiException.getStatusCode();
                    Log.w(TAG, "onFailure: createPurchaseIntent:" + status + returnCode);
                }
            }
        });
    }

    /**
     * Parses the purchase screen result. Code 0 sends the signed purchase to uCenterSign with type
     * 1, -1 and 60051 re-check owned purchases, and any other code is only logged. A null intent
     * returns before the IAP client is used.
     */
    public void handlePayResult(final Activity activity, Intent intent) {
        if (intent == null) {
            Log.e("onActivityResult", "data is null");
            return;
        }
        IapClient iapClient = Iap.getIapClient(activity);
        PurchaseResultInfo purchaseResultInfo = iapClient.parsePurchaseResultInfoFromIntent(intent);
        Log.w(TAG, "handlePayResult: " + purchaseResultInfo.getReturnCode() + purchaseResultInfo.getErrMsg());
        switch (purchaseResultInfo.getReturnCode()) {
            case 0:
                // Send the payment result to the server for verification.
                Log.w(TAG, "handlePayResult: pay success");
                String purchaseData = purchaseResultInfo.getInAppPurchaseData();
                String signature = purchaseResultInfo.getInAppDataSignature();
                try {
                    // The raw purchase string and signature go on unchanged next to the parsed
                    // object; if parsing throws, the server is never told and nothing is consumed.
                    InAppPurchaseData inAppPurchaseData = new InAppPurchaseData(purchaseData);
                    uCenterSign(activity, purchaseData, signature, inAppPurchaseData, 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 60000:
                // The payment is canceled.
                Log.w(TAG, "handlePayResult: pay cancel");
                break;
            case -1:
            case 60051:
                // check if the merchant has delivered the product or not.
                obtainOwnedPurchases(activity);
                Log.w(TAG, "handlePayResult: check pay result");
                break;
            default:
                break;
        }
    }

    /**
     * Consumes by purchase token and only logs the outcome, so a failed consume leaves the
     * purchase owned and obtainOwnedPurchases can return it again.
     */
    public void consumeOwnedPurchase(final Activity activity, final InAppPurchaseData purchaseData) {
        String purchaseToken = purchaseData.getPurchaseToken();
        ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
        // Construct the ConsumeOwnedPurchaseReq object.
        req.setPurchaseToken(purchaseToken);
        // Call the consumeOwnedPurchase API.
        Task<ConsumeOwnedPurchaseResult> task = Iap.getIapClient(activity).consumeOwnedPurchase(req);
        task.addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
            @Override
            public void onSuccess(ConsumeOwnedPurchaseResult result) {
                // Consume success.
                Log.w(TAG, "onSuccess: consumeOwnedPurchase: " + result.getReturnCode());
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException iapApiException = (IapApiException) e;
                    Status status = iapApiException.getStatus();
                    int returnCode = iapApiException.getStatusCode();
                    Log.w(TAG, "onFailure: consumeOwnedPurchase:" + status + returnCode);
                } else {
                    Log.w(TAG, "onFailure: consumeOwnedPurchase: Other external errors");
                }
            }
        });
    }

    /**
     * Lists owned consumables (price type 0) and sends each entry with purchase state 0 to
     * uCenterSign with type 2. The signature list is read at the same index as the data list, so
     * the two lists are treated as parallel. An entry whose JSON fails to parse is skipped and the
     * loop goes on.
     */
    public void obtainOwnedPurchases(final Activity activity) {
        OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
        ownedPurchasesReq.setPriceType(0);
        Task<OwnedPurchasesResult> task = Iap.getIapClient(activity).obtainOwnedPurchases(ownedPurchasesReq);
        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                // Obtain the execution result.
                if (result != null && result.getInAppPurchaseDataList() != null) {
                    for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
                        String inAppPurchaseData = result.getInAppPurchaseDataList().get(i);
                        String inAppSignature = result.getInAppSignature().get(i);
                        try {
                            InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
                            int purchaseState = inAppPurchaseDataBean.getPurchaseState();
                            int consumptionState = inAppPurchaseDataBean.getConsumptionState();
                            Log.w(TAG, "onSuccess: obtainOwnedPurchases:" + purchaseState);
                            Log.w(TAG, "onSuccess: obtainOwnedPurchases:" + consumptionState);
                            Log.w(TAG, "onSuccess: obtainOwnedPurchases:getProductId:" + inAppPurchaseDataBean.getProductId());
                            // Check the purchase state
                            if (purchaseState == 0) {
                                uCenterSign(activity, inAppPurchaseData, inAppSignature, inAppPurchaseDataBean, 2);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException iapApiException = (IapApiException) e;
                    int returnCode = iapApiException.getStatusCode();
                    Log.w(TAG, "onFailure: obtainOwnedPurchases:" + returnCode);
                } else {
                    Log.w(TAG, "onFailure: obtainOwnedPurchases:Other external errors");
                }
            }
        });
    }


    /**
     * Posts platform, game_id and sdk from manifest meta-data, plus the order number, raw purchase
     * JSON and signature, to the stored LOCAL_DOMAIN followed by /PayAction. Type 1 marks a fresh
     * purchase from handlePayResult and type 2 a recovered one from obtainOwnedPurchases. An HTTP
     * failure only logs.
     */
    public void uCenterSign(final Activity activity, final String purchaseData, final String signature, final InAppPurchaseData inAppPurchaseData, final int type) {
        String platform = Utils.getMetaDataInt(activity, "PLATFORM");
        String gameId = Utils.getMetaDataInt(activity, "GAME_ID");
        String sdk = Utils.getMetaDataInt(activity, "SDK");

        Map<String, String> params = new HashMap<>();
        params.put("platform", platform);
        params.put("game_id", gameId);
        params.put("sdk", sdk);
        params.put("orderNo", inAppPurchaseData.getDeveloperPayload());
        params.put("ext", purchaseData);
        params.put("sign", signature);

        HttpUtil.HttpPost(activity, SdCard.getString(activity, Constants.LOCAL_DOMAIN) + "/PayAction", params, new HttpListener() {
            @Override
            public void onSuccess(String msg) {
                Log.w(TAG, "onSuccess: " + msg);
                try {
                    JSONObject object = new JSONObject(msg);
                    // getInt throws when code is missing or not numeric, which lands in the catch
                    // and skips both the notification and the consume.
                    int code = object.getInt("code");
                    if (code == 0) {
                        // Type 1 reports CALL_PAY success, and type 2 reports the product id
                        // through EGRET_TO_SDK. Any other type sends no notification but still
                        // consumes.
                        switch (type) {
                            case 1:
                                EgretManager.getInstance().callToEgret(ISDK.CALL_PAY, ISDK.SUCCESS, null);
                                break;
                            case 2:
                                EgretManager.getInstance().callToEgret(ISDK.EGRET_TO_SDK, ISDK.SUCCESS, 0, inAppPurchaseData.getProductId());
                                break;
                        }
                        // The consume comes after the game is told and only on server success, so
                        // a purchase the server has not accepted stays owned for a later
                        // obtainOwnedPurchases pass.
                        consumeOwnedPurchase(activity, inAppPurchaseData);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                Log.w(TAG, "onFailure: " + msg);
            }
        });
    }

    //用户触发游戏事件时需要调用
    public void submitPlayerEvent(Activity activity) {
        // Sends GAMEBEGIN with GameCallBack.UUID as the event id and the current playerId. The
        // response string is JSON, and its transactionId becomes sessionId for submitExit and
        // getPlayerExtraInfo; if that field is missing, sessionId keeps its previous value.
        Task<String> task = Games.getPlayersClient(activity).submitPlayerEvent(playerId, GameCallBack.UUID, "GAMEBEGIN");
        task.addOnSuccessListener(new OnSuccessListener<String>() {
            @Override
            public void onSuccess(String traceId) {
                try {
                    JSONObject jsonObject = new JSONObject(traceId);
                    sessionId = jsonObject.getString("transactionId");
                } catch (JSONException e) {
                    Log.w(TAG, "onSuccess: parse jsonArray meet json exception");
                    return;
                }
                Log.w(TAG, "submitPlayerEvent traceId: " + traceId);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    int rtnCode = apiException.getStatusCode();
                    String rtnMessage = "rtnCode:" + rtnCode;
                    Log.w(TAG, "onFailure: submitPlayerEvent：GAMEBEGIN：" + rtnMessage);
                }
            }
        });
    }

    //要在游戏退出时调用
    public void submitExit(Activity activity) {
        // Both ids must be non-empty: playerId comes from getCurrentPlayer and sessionId from a
        // successful submitPlayerEvent, so a call before either has happened only logs.
        if (playerId == null || playerId.equals("")) {
            Log.w(TAG, "submitExit: playerId is null");
            return;
        }
        if (sessionId == null || sessionId.equals("")) {
            Log.w(TAG, "submitExit: sessionId is null");
            return;
        }
        // Reuses the sessionId obtained for GAMEBEGIN as the id of the GAMEEND event.
        Task<String> task = Games.getPlayersClient(activity).submitPlayerEvent(playerId, sessionId, "GAMEEND");
        task.addOnSuccessListener(new OnSuccessListener<String>() {
            @Override
            public void onSuccess(String traceId) {
                Log.w(TAG, "onSuccess: submitPlayerEvent traceId: " + traceId);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    int rtnCode = apiException.getStatusCode();
                    String rtnMessage = "rtnCode:" + rtnCode;
                    Log.w(TAG, "onFailure:submitPlayerEvent:GAMEEND: " + rtnMessage);
                }
            }
        });
    }

    /**
     * Each result decides whether polling goes on. A null result or a failure restarts the
     * 15-minute timer, and a non-adult result restarts it and runs addicted with the reported
     * duration. An adult result leaves the timer stopped, so an adult real-name player gets one
     * GAMEBEGIN and no further polls.
     */
    public void getPlayerExtraInfo(final Activity activity) {
        final Task<PlayerExtraInfo> task = Games.getPlayersClient(activity).getPlayerExtraInfo(sessionId);
        task.addOnSuccessListener(new OnSuccessListener<PlayerExtraInfo>() {
            @Override
            public void onSuccess(PlayerExtraInfo playerExtraInfo) {
                if (playerExtraInfo != null) {
                    Log.w(TAG, "onSuccess: IsRealName: " + playerExtraInfo.getIsRealName()
                            + ", IsAdult: " + playerExtraInfo.getIsAdult()
                            + ", PlayerDuration: " + playerExtraInfo.getPlayerDuration());
                    // Runs on every poll for a real-name player, so a minor polled every 15
                    // minutes submits GAMEBEGIN again and sessionId is replaced each cycle.
                    if (playerExtraInfo.getIsRealName()) {
                        submitPlayerEvent(activity);
                    }
                    if (!playerExtraInfo.getIsAdult()) {
                        //启动定时器
                        timer.start();
                        // addicted compares this duration against 90 on ordinary days and 180 on
                        // holidays.
                        int time = playerExtraInfo.getPlayerDuration();
                        addicted(activity, time);
                    }
                } else {
                    Log.w(TAG, "onSuccess: Player extra info is empty.");
                    //启动定时器
                    timer.start();
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    int rtnCode = apiException.getStatusCode();
                    String rtnMessage = "rtnCode:" + rtnCode;
                    Log.w(TAG, "onFailure: getPlayerExtraInfo:" + rtnMessage);
                }
                //启动定时器
                timer.start();
            }
        });
    }

    //定时器
    private void timingGetPlayerExtraInfo(final Activity activity) {
        // Counts 15 * 60 * 1000 = 900000 ms with one-second ticks that do nothing. Only onFinish
        // matters: it re-runs getPlayerExtraInfo, which decides whether to start the timer again.
        // The first query below runs at once, without waiting for the timer.
        timer = new CountDownTimer(15 * 60 * 1000, 1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                getPlayerExtraInfo(activity);
            }
        };
        getPlayerExtraInfo(activity);
    }


    /**
     * Shows a blocking limit dialog when the duration reaches 180 on holidays or 90 on other days,
     * as judged by CalendarUtils.isHoliday. For example, 95 on an ordinary day shows showWarning1,
     * while 95 on a holiday shows nothing. The night-time check below runs as well, so both
     * dialogs can appear together.
     */
    private void addicted(final Activity activity, int time) {
        if (CalendarUtils.isHoliday()) {
            if (time >= 180) {
                showWarning2(activity);
            }
        } else {
            if (time >= 90) {
                showWarning1(activity);
            }
        }
        // Posts to the bare stored domain with no params and reads only currentDate. If the body
        // lacks a numeric currentDate or the request fails, the device clock is checked instead.
        HttpUtil.HttpPost(activity, SdCard.getString(activity, Constants.LOCAL_DOMAIN), null, new HttpListener() {
            @Override
            public void onSuccess(String msg) {
                Log.w(TAG, "onSuccess: addtion:" + msg);
                try {
                    JSONObject object = new JSONObject(msg);
                    long current = object.getLong("currentDate");
                    if (CalendarUtils.isCurrentInTimeScope(current)) {
                        showWarningMsg(activity);
                    }
                } catch (JSONException e) {
                    if (CalendarUtils.isCurrentInTimeScope(System.currentTimeMillis())) {
                        showWarningMsg(activity);
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                if (CalendarUtils.isCurrentInTimeScope(System.currentTimeMillis())) {
                    showWarningMsg(activity);
                }
            }
        });
    }

    /**
     * Neither the back key nor an outside tap dismisses the dialog, so its one button is the only
     * way out, and that button finishes the activity and then ends the process with
     * System.exit(0).
     */
    public void showWarning1(final Activity activity) {
        AlertDialog dialog = new AlertDialog.Builder(activity).setMessage("根据健康系统限制，由于您是未成年玩家，非节假日仅能游戏1.5小时。您今天已经进行游戏1.5小时，不能继续游戏，请注意休息。")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                        System.exit(0);
                    }
                }).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Same blocking dialog as showWarning1, used for the holiday limit checked in addicted.
     */
    public void showWarning2(final Activity activity) {
        AlertDialog dialog = new AlertDialog.Builder(activity).setMessage("根据健康系统限制，由于您是未成年玩家，节假日仅能游戏3小时。您今天已经进行游戏3小时，不能继续游戏，请注意休息。")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                        System.exit(0);
                    }
                }).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Same blocking dialog, shown by addicted when the server or device time falls in the range
     * accepted by CalendarUtils.isCurrentInTimeScope.
     */
    private void showWarningMsg(final Activity activity) {
        AlertDialog dialog = new AlertDialog.Builder(activity).setMessage("根据健康系统限制，由于您是未成年玩家，每天22:00~次日8:00无法登录游戏，请注意休息。")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                        System.exit(0);
                    }
                }).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
