/*
 * Covers how a Huawei ID sign-in becomes a user-centre login: silent sign-in with an account
 * already present, the sign-in screen's result when none is, and the results handleSignInResult
 * must reject. The account is placed in HuaweiIdAuthManager.signedIn before the step that reads
 * it. Success shows as the uid kept by the game's source or as a Player reaching the GameCallBack.
 */
package com.callatra.zwxcjs.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.huawei.hms.iap.IapClient;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LoginTest extends GameTestBase {
    /**
     * A sign-in result with status code 0, the form these tests treat as a success.
     */
    private static final String SIGNED_IN = "{\"status\":{\"statusCode\":0}}";

    @Test
    public void silentSignInKeepsTheUidAndSendsThePaidUnsettledOrderToTheGame() throws Exception {
        // The player's account and two orders exist on the centre before login. Only the product 3
        // order is paid, by putting its purchase data among the payment service's owned items.
        String uid = post("channel_login", "userid=p1&token=t").getString("uid");
        post("CreateOrderAction", "uid=" + uid + "&productId=2");
        String orderNo = post("CreateOrderAction", "uid=" + uid + "&productId=3").getString("orderNo");
        IapClient.owned.put(purchase("3", orderNo, "token-3"), "signature");

        loginAs(new AuthHuaweiId("p1", "Player One"));

        assertEquals(uid, uid());
        // After login the game is sent cmd 0 with value "3", the paid order's product.
        await(() -> toGame().contains("EgretToSDK {\"state\":\"ok\",\"message\":{\"cmd\":0,\"value\":\"3\"}}"));
    }

    @Test
    public void theSignInScreensResultLogsInAndAFailedPlayerLookupSignsInAgain() {
        MainActivity activity = startGame();
        // No account is signed in, so two seconds after start the app asks for the sign-in screen
        // with SIGN_IN_INTENT.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GameCallBack.SIGN_IN_INTENT, signIn.requestCode);

        // A success from the screen with no account behind it: the player lookup fails.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra("HUAWEIID_SIGNIN_RESULT", SIGNED_IN));
        shadowOf(Looper.getMainLooper()).idle();
        signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GameCallBack.SIGN_IN_INTENT, signIn.requestCode);

        // With an account now present, the same success result leads to a login that keeps a uid.
        HuaweiIdAuthManager.signedIn = new AuthHuaweiId("p2", "Player Two");
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra("HUAWEIID_SIGNIN_RESULT", SIGNED_IN));
        await(() -> uid() != null);
    }

    @Test
    public void missingMalformedAndFailedSignInResultsDoNotLogIn() {
        HuaweiIdAuthManager.signedIn = new AuthHuaweiId("p1", "Player One");
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        List<Player> players = new ArrayList<>();
        // A call to onFail fails the test outright, so the rejected results below must not report
        // a failure either.
        HuaweiUtils.getInstance().setGameCallBack(new GameCallBack() {
            @Override
            public void onSuccess(Player player) {
                players.add(player);
            }

            @Override
            public void onFail(String msg) {
                fail(msg);
            }
        });
        // A null intent, then a null, empty, malformed and non-zero-status result. None of these
        // may reach onSuccess.
        HuaweiUtils.getInstance().handleSignInResult(activity, null);
        for (String result : Arrays.asList(null, "", "{not json", "{\"status\":{\"statusCode\":2012}}")) {
            HuaweiUtils.getInstance().handleSignInResult(activity, new Intent().putExtra("HUAWEIID_SIGNIN_RESULT", result));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(players.isEmpty());

        // Only the status-0 result yields the signed-in player.
        HuaweiUtils.getInstance().handleSignInResult(activity, new Intent().putExtra("HUAWEIID_SIGNIN_RESULT", SIGNED_IN));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("p1", players.get(0).getPlayerId());
    }
}
