// Stand-in for the in-app purchase service (billing, not rebuilt). It answers unpaid: nobody owns a
// purchase and the payment screen returns nothing by itself. Only a test's own call puts a
// purchase in owned (purchase data JSON -> signature) or delivers a paid result to the activity.
package com.huawei.hms.iap;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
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
import com.huawei.hms.support.api.client.Status;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;

public class IapClient {
    /** The return code of a purchase token that is not owned. */
    public static final int NOT_OWNED = 60052;
    public static final Map<String, String> owned = Collections.synchronizedMap(new LinkedHashMap<>());

    public Task<IsEnvReadyResult> isEnvReady() {
        return Task.success(new IsEnvReadyResult());
    }

    public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
        return Task.success(new ProductInfoResult());
    }

    /** The payment screen: an Intent with the product id and the developer payload. */
    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        Intent pay = new Intent("com.huawei.hms.iap.PAY")
                .putExtra("productId", req.getProductId())
                .putExtra("developerPayload", req.getDeveloperPayload());
        return Task.success(new PurchaseIntentResult(new Status(0, pay)));
    }

    /** Reads the extras returnCode, errMsg, inAppPurchaseData and inAppDataSignature. */
    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent intent) {
        return new PurchaseResultInfo(intent.getIntExtra("returnCode", -1), intent.getStringExtra("errMsg"),
                intent.getStringExtra("inAppPurchaseData"), intent.getStringExtra("inAppDataSignature"));
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        synchronized (owned) {
            for (Iterator<String> it = owned.keySet().iterator(); it.hasNext(); ) {
                try {
                    if (new InAppPurchaseData(it.next()).getPurchaseToken().equals(req.getPurchaseToken())) {
                        it.remove();
                        return Task.success(new ConsumeOwnedPurchaseResult());
                    }
                } catch (JSONException ignored) {
                    // not a purchase that can be consumed
                }
            }
        }
        return Task.failure(new IapApiException(new Status(NOT_OWNED)));
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        synchronized (owned) {
            return Task.success(new OwnedPurchasesResult(new ArrayList<>(owned.keySet()), new ArrayList<>(owned.values())));
        }
    }
}
