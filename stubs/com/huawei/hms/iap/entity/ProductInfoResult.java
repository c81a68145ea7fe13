// Stand-in for the in-app purchase service's answer: the stand-in has no product catalogue.
package com.huawei.hms.iap.entity;

import java.util.ArrayList;
import java.util.List;

public class ProductInfoResult {
    public List<Object> getProductInfoList() {
        return new ArrayList<>();
    }

    public int getReturnCode() {
        return 0;
    }
}
