/*
 * Callback pair through which HttpUtil.HttpPost reports its outcome.
 */
package com.zenmerel.zwjs.lib;

public interface HttpListener {
    void onSuccess(String response);

    void onFailure(String error);
}
