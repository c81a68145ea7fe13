package com.callatra.zwxcjs.huawei;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.huawei.hms.iap.IapClient;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.games.player.PlayersClientImpl;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.openalliance.ad.inter.HiAd;
import com.sun.net.httpserver.HttpServer;
import com.zenmerel.zwjs.lib.EgretManager;
import com.zenmerel.zwjs.lib.SdCard;
import com.zenmerel.zwjs.usercentre.UserCentre;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Constructor;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

/**
 * Starts the user-centre stand-in, points the app's DOMAIN setting at it and gives each test the
 * app's singletons and the stand-ins as new.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected UserCentre centre;
    protected Application app;
    protected ActivityController<MainActivity> game;

    @Before
    public void startUserCentre() throws Exception {
        app = RuntimeEnvironment.getApplication();
        centre = new UserCentre();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("DOMAIN", centre.url());
        renew(EgretManager.class, null);
        renew(HuaweiUtils.class, create(HuaweiUtils.class));
        renew(ADManager.class, create(ADManager.class));
        ADManager.isShowing = false;
        HuaweiIdAuthManager.signedIn = null;
        PlayersClientImpl.events.clear();
        IapClient.owned.clear();
        HiAd.slots.clear();
        AppUpdateClient.offered = null;
        AppUpdateClient.shown = null;
        EgretNativeAndroid.last = null;
    }

    @After
    public void stopUserCentre() {
        centre.stop();
    }

    private static <T> T create(Class<T> type) throws Exception {
        Constructor<T> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    private static void renew(Class<?> type, Object instance) throws Exception {
        for (Field field : type.getDeclaredFields()) {
            if (field.getType() == type) {
                field.setAccessible(true);
                field.set(null, instance);
            }
        }
    }

    /** Runs the main looper, where HTTP answers and HMS tasks arrive, until done holds. */
    protected static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A time today in this machine's zone. */
    protected static long at(int hour, int minute) {
        return LocalDate.now().atTime(hour, minute).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** Starts MainActivity as the splash does, grants storage and waits for the user centre's domain. */
    protected MainActivity startGame() {
        game = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = game.get();
        grantStorage(activity);
        await(() -> SdCard.getString(app, "domain").equals(centre.url()));
        return activity;
    }

    /** The user grants the storage permission the activity asked for. */
    protected void grantStorage(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
    }

    /** The purchase data the payment service holds for a paid order. */
    protected static String purchase(String productId, String orderNo, String token) {
        return "{\"productId\":\"" + productId + "\",\"purchaseState\":0,\"developerPayload\":\"" + orderNo
                + "\",\"purchaseToken\":\"" + token + "\"}";
    }

    /** Signs the account in, starts the game and waits until the user centre's login has kept a uid. */
    protected MainActivity loginAs(AuthHuaweiId account) {
        HuaweiIdAuthManager.signedIn = account;
        MainActivity activity = startGame();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(() -> uid() != null);
        return activity;
    }

    /** The uid the game's source keeps from the user centre's login. */
    protected static String uid() {
        return (String) read(read(EgretManager.getInstance(), "source"), "uid");
    }

    /** The game calls an interface the app registered with the Egret runtime. */
    protected static void game(String method, String message) {
        EgretNativeAndroid.last.interfaces.get(method).callback(message);
    }

    /** A private field of the app's, read as the app holds it. */
    protected static Object read(Object owner, String name) {
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    /** Posts a form to the user centre as another client would. */
    protected JSONObject post(String action, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(centre.url() + action).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** A local server that answers every request with the body. */
    protected static HttpServer serve(byte[] body) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    protected static String url(HttpServer server) {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
    }

    /** The messages the app has sent to the game. */
    protected static java.util.List<String> toGame() {
        return EgretNativeAndroid.last.messages;
    }
}
