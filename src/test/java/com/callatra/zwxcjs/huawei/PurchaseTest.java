/*
 * Drives the purchase flow: the game's callPay makes the app start a payment screen under
 * GameCallBack.HMS_PAY_CODE, with the order number as developerPayload, and payResult answers it.
 * The stub keeps owned purchases in the static IapClient.owned map, and the app consumes them by
 * token. The user centre's GetIssueOrder lists orders still waiting to be settled. Each test
 * checks what reaches the game and what is left in owned and on the centre.
 */
package com.callatra.zwxcjs.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.huawei.hms.iap.IapClient;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

public class PurchaseTest extends GameTestBase {
    private static final String PAID = "callPay {\"state\":\"ok\"}";

    /** The game asks to buy the product; returns the payment screen the app starts. */
    private ShadowActivity.IntentForResult callPay(Activity activity, int productId) {
        // The productId sent here comes back as the payment screen's productId extra, as the first
        // test checks.
        game("callPay", "{\"productId\":" + productId + ",\"money\":6,\"gNumber\":60,\"productName\":\"60 gems\"}");
        // A one-element array, because the lambda passed to await cannot assign a local variable.
        ShadowActivity.IntentForResult[] screen = new ShadowActivity.IntentForResult[1];
        await(() -> {
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            // getNextStartedActivityForResult removes what it returns, so screens started under
            // another request code are dropped while waiting.
            if (started != null && started.requestCode == GameCallBack.HMS_PAY_CODE) {
                screen[0] = started;
            }
            return screen[0] != null;
        });
        return screen[0];
    }

    /**
     * The stub's parsePurchaseResultInfoFromIntent reads these extras back; the signature matches
     * the fixed string the tests store in owned.
     */
    private static void payResult(Activity activity, ShadowActivity.IntentForResult screen, int returnCode, String data) {
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK, new Intent().putExtra("returnCode", returnCode)
                .putExtra("inAppPurchaseData", data).putExtra("inAppDataSignature", "signature"));
    }

    @Test
    public void aPaidPurchaseIsVerifiedTheGameToldAndThePurchaseConsumed() throws Exception {
        MainActivity activity = loginAs(new AuthHuaweiId("p1", "Player One"));
        ShadowActivity.IntentForResult screen = callPay(activity, 1);
        assertEquals("1", screen.intent.getStringExtra("productId"));
        String orderNo = screen.intent.getStringExtra("developerPayload");
        // Before any payment, the new order is not yet listed.
        assertEquals(0, post("GetIssueOrder", "uid=" + uid()).getJSONArray("data").length());

        String data = purchase("1", orderNo, "token-1");
        // Put in owned before the result arrives, so the app's consume of token-1 finds it and
        // removes it.
        IapClient.owned.put(data, "signature");
        assertEquals(orderNo, post("GetIssueOrder", "uid=" + uid()).getJSONArray("data").getJSONObject(0).getString("orderNo"));
        payResult(activity, screen, 0, data);

        // Waits for both: the game heard ok, and the consume emptied owned.
        await(() -> toGame().contains(PAID) && IapClient.owned.isEmpty());
        assertEquals(0, post("GetIssueOrder", "uid=" + uid()).getJSONArray("data").length());
    }

    @Test
    public void aPaidUnsettledOrderTellsTheGameOkWithoutANewOrder() throws Exception {
        loginAs(new AuthHuaweiId("p1", "Player One"));
        // An order for product 2 made straight at the centre and left unsettled, while the game
        // then asks for product 1.
        String orderNo = post("CreateOrderAction", "uid=" + uid() + "&productId=2").getString("orderNo");
        IapClient.owned.put(purchase("2", orderNo, "token-2"), "signature");
        game("callPay", "{\"productId\":1,\"money\":6,\"gNumber\":60,\"productName\":\"60 gems\"}");
        await(() -> toGame().contains(PAID));
        // Still one listed: the earlier order stays, and callPay added none.
        assertEquals(1, post("GetIssueOrder", "uid=" + uid()).getJSONArray("data").length());
    }

    @Test
    public void aCancelledPaymentLetsTheNextOneThroughAndAnUnknownOneChecksOwnedPurchases() {
        MainActivity activity = loginAs(new AuthHuaweiId("p1", "Player One"));
        ShadowActivity.IntentForResult screen = callPay(activity, 1);
        String cancelled = screen.intent.getStringExtra("developerPayload");
        // 60000 is the cancelled result here; the next callPay must bring a new order number and
        // tell the game nothing.
        payResult(activity, screen, 60000, purchase("1", cancelled, "token-0"));
        shadowOf(Looper.getMainLooper()).idle();

        screen = callPay(activity, 1);
        String orderNo = screen.intent.getStringExtra("developerPayload");
        assertNotEquals(cancelled, orderNo);
        assertFalse(toGame().contains(PAID));

        IapClient.owned.put(purchase("1", orderNo, "token-1"), "signature");
        // Return code -1 and no data: the app then checks owned purchases, reports product 1
        // through EgretToSDK cmd 0 and consumes token-1.
        payResult(activity, screen, -1, null);
        await(() -> toGame().contains("EgretToSDK {\"state\":\"ok\",\"message\":{\"cmd\":0,\"value\":\"1\"}}")
                && IapClient.owned.isEmpty());
    }

    @Test
    public void aFailedOrderWithNoPlayerAsksToLogIn() {
        MainActivity activity = startGame();
        game("callPay", "{\"productId\":1,\"money\":6,\"gNumber\":60,\"productName\":\"60 gems\"}");
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您好，请登录之后继续充值", shadowOf(prompt).getMessage());
        // Drains earlier screens so the one read after the click is the sign-in screen.
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
            // the permission request
        }

        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GameCallBack.SIGN_IN_INTENT, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void restoreSettlesOwnedPurchasesAndKeepsThoseThePayActionRefuses() throws Exception {
        loginAs(new AuthHuaweiId("p1", "Player One"));
        String orderNo = post("CreateOrderAction", "uid=" + uid() + "&productId=2").getString("orderNo");
        String refused = purchase("4", "NO999999", "token-4");
        IapClient.owned.put(purchase("2", orderNo, "token-2"), "signature");
        IapClient.owned.put(refused, "signature");

        game("EgretToSDK", "{\"cmd\":0}");

        // Product 2, whose order the centre made, is reported and consumed; the NO999999 purchase
        // stays owned and is never reported.
        await(() -> toGame().contains("EgretToSDK {\"state\":\"ok\",\"message\":{\"cmd\":0,\"value\":\"2\"}}")
                && IapClient.owned.size() == 1);
        assertTrue(IapClient.owned.containsKey(refused));
        assertFalse(toGame().toString().contains("\"value\":\"4\""));
    }
}
