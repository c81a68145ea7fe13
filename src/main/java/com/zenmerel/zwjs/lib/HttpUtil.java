/*
 * Sends a form POST through Volley and sorts the JSON reply into the listener's success or failure
 * callback.
 */
package com.zenmerel.zwjs.lib;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {
    /**
     * post请求（sdk主要使用）
     *
     * @param activity
     * @param url
     * @param param
     * @param listener
     */
    public static void HttpPost(final Activity activity, final String url, final Map<String, String> param, final HttpListener listener) {
        // Each call makes and starts its own request queue, which the response or error callback
        // stops once the single request finishes.
        RequestQueue queue = Volley.newRequestQueue(activity);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                queue.stop();
                // Only a JSON body with integer code 0 reaches onSuccess, and the raw body is
                // passed on in both cases. A non-zero code, a missing code or a body that is not
                // JSON goes to onFailure; for example, {"code":2} calls onFailure with that text.
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("code") == 0) {
                        listener.onSuccess(result);
                    } else {
                        listener.onFailure(result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailure(result);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
                // Transport errors are reported as a JSON string with code -1 and a message, so
                // callers can parse them the same way as server replies.
                JSONObject object = new JSONObject();
                try {
                    object.put("code", -1);
                    object.put("msg", "网络连接异常");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listener.onFailure(object.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The form fields are a copy of param without null keys, and a null param is
                // returned as null.
                Map<String, String> map = param;
                if (param != null) {
                    map = new HashMap<>();
                    for (Map.Entry<String, String> entry : param.entrySet()) {
                        if (entry.getKey() != null) {
                            map.put(entry.getKey(), entry.getValue());
                        }
                    }
                }
                return map;
            }
        };
        queue.add(stringRequest);
        queue.start();
    }
}
