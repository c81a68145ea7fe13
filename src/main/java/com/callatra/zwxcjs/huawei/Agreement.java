/*
 * Callback run after the user taps agree in ADManager.showAgreement.
 */
package com.callatra.zwxcjs.huawei;

public interface Agreement {
    void onAgree();
}
