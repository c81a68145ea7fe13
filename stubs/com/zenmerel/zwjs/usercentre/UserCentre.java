// Stand-in for the user centre, the game's server (not rebuilt): a small HTTP server on a free
// local port that answers the app's form POSTs, one at a time, with {"code":...} JSON computed from
// the request and the orders it holds. GetIssueOrder lists a uid's orders that PayAction has not
// settled and that the payment service was paid for: the in-app purchase stand-in owns a purchase
// whose developerPayload is the orderNo, as the payment service's notice to this server would tell.
// url() is what the app's DOMAIN setting points at; clock is what a bare POST answers as currentDate.
// It reads the path as sent, since the app reaches PayAction as domain + "/PayAction", a path that
// starts with "//".
package com.zenmerel.zwjs.usercentre;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.InAppPurchaseData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCentre {
    public volatile Clock clock = Clock.systemDefaultZone();
    private final ServerSocket socket;
    /** userid -> uid */
    private final Map<String, String> uids = new HashMap<>();
    /** orderNo -> {uid, productId, settled} */
    private final Map<String, String[]> orders = new LinkedHashMap<>();

    public UserCentre() throws IOException {
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve, "user-centre");
        thread.setDaemon(true);
        thread.start();
    }

    public String url() {
        return "http://" + socket.getInetAddress().getHostAddress() + ":" + socket.getLocalPort() + "/";
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    private void serve() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                handle(client);
            } catch (IOException | JSONException e) {
                // closed, or a request cut short
            }
        }
    }

    private void handle(Socket client) throws IOException, JSONException {
        InputStream in = new BufferedInputStream(client.getInputStream());
        String path = readLine(in).split(" ")[1];
        int length = 0;
        for (String header = readLine(in); !header.isEmpty(); header = readLine(in)) {
            if (header.toLowerCase().startsWith("content-length:")) {
                length = Integer.parseInt(header.substring("content-length:".length()).trim());
            }
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(in.readNBytes(length), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        byte[] body = answer(path.substring(path.lastIndexOf('/') + 1), form).toString().getBytes(StandardCharsets.UTF_8);
        OutputStream out = client.getOutputStream();
        out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(body);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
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
                    if (order.getValue()[0].equals(uid) && order.getValue()[2] == null && paid(order.getKey())) {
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

    private static boolean paid(String orderNo) throws JSONException {
        synchronized (IapClient.owned) {
            for (String data : IapClient.owned.keySet()) {
                if (new InAppPurchaseData(data).getDeveloperPayload().equals(orderNo)) {
                    return true;
                }
            }
        }
        return false;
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
