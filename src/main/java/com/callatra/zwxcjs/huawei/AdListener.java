/*
 * Callback that a native ad view uses to close its popup; ADManager implements it.
 */
package com.callatra.zwxcjs.huawei;

public interface AdListener {
    void onClose();
}
