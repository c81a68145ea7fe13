// Stand-in for the user centre, the game's server (not rebuilt): a small HTTP server on a free
// local port that answers the app's form POSTs with {"code":...} JSON computed from the request
// and the orders it holds. url() is what the app's DOMAIN setting points at; clock is what a bare
// POST answers as currentDate.
package com.zenmerel.zwjs.usercentre;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCentre {
    public volatile Clock clock = Clock.systemDefaultZone();
    private final HttpServer server;
    /** userid -> uid */
    private final Map<String, String> uids = new HashMap<>();
    /** orderNo -> {uid, productId, settled} */
    private final Map<String, String[]> orders = new LinkedHashMap<>();

    public UserCentre() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        // The app reaches PayAction as domain + "/PayAction", so the path may start with "//".
        String uri = exchange.getRequestURI().toString();
        String action = uri.substring(uri.lastIndexOf('/') + 1);
        byte[] body;
        try {
            body = answer(action, form).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject answer(String action, Map<String, String> form) throws JSONException {
        String uid = form.get("uid");
        switch (action) {
            case "get_pre_domain":
                return ok().put("pre_domain", url());
            case "channel_login":
                String userId = form.get("userid");
                if (empty(userId) || empty(form.get("token"))) {
                    return fail("userid and token are needed");
                }
                if (!uids.containsKey(userId)) {
                    uids.put(userId, String.valueOf(100001 + uids.size()));
                }
                return ok().put("uid", uids.get(userId));
            case "CreateOrderAction":
                if (empty(uid) || empty(form.get("productId"))) {
                    return fail("uid and productId are needed");
                }
                String orderNo = "NO" + (100001 + orders.size());
                orders.put(orderNo, new String[]{uid, form.get("productId"), null});
                return ok().put("orderNo", orderNo);
            case "GetIssueOrder":
                JSONArray data = new JSONArray();
                for (Map.Entry<String, String[]> order : orders.entrySet()) {
                    if (order.getValue()[0].equals(uid) && order.getValue()[2] == null) {
                        data.put(new JSONObject().put("orderNo", order.getKey()).put("product_id", order.getValue()[1]));
                    }
                }
                return ok().put("data", data);
            case "PayAction":
                String[] order = orders.get(form.get("orderNo"));
                if (order == null) {
                    return fail("unknown orderNo");
                }
                order[2] = form.get("ext");
                return ok();
            case "":
                return ok().put("currentDate", clock.millis());
            default:
                return fail("unknown action " + action);
        }
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("code", 0);
    }

    private static JSONObject fail(String msg) throws JSONException {
        return new JSONObject().put("code", 1).put("msg", msg);
    }
}
