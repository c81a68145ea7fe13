// Stand-in for the in-app purchase service's answer.
package com.huawei.hms.iap.entity;

public class ConsumeOwnedPurchaseResult {
    public int getReturnCode() {
        return 0;
    }
}
