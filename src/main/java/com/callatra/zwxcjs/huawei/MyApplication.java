/*
 * Application setup: registers the application with the HMS base library and turns on ad SDK
 * logging at INFO level before any activity runs.
 */
package com.callatra.zwxcjs.huawei;

import android.app.Application;
import android.util.Log;

import com.huawei.hms.api.HuaweiMobileServicesUtil;
import com.huawei.openalliance.ad.inter.HiAd;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        HuaweiMobileServicesUtil.setApplication(this);
        HiAd.getInstance(this).initLog(true, Log.INFO);
    }
}
