// Stand-in for the app update check (an app-store service, not rebuilt): no update is offered
// unless a test sets offered; the update dialog shown is kept in shown.
package com.huawei.hms.jos;

import android.content.Context;
import android.content.Intent;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public class AppUpdateClient {
    /** The update status codes of the check's answer. */
    public static final int NO_UPGRADE = 3, HAS_UPGRADE = 7;
    public static ApkUpgradeInfo offered;
    public static ApkUpgradeInfo shown;

    public void checkAppUpdate(Context context, CheckUpdateCallBack callBack) {
        Intent intent = new Intent().putExtra("status", offered == null ? NO_UPGRADE : HAS_UPGRADE);
        if (offered != null) {
            intent.putExtra("updatesdk_update_info", offered);
        }
        callBack.onUpdateInfo(intent);
    }

    public void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean forceUpdate) {
        shown = info;
    }
}
