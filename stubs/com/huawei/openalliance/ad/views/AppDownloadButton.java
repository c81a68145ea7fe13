// Stand-in for the ads SDK's app download button: its label follows the app it offers.
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.huawei.openalliance.ad.inter.data.AppInfo;

public class AppDownloadButton extends Button {
    AppInfo appInfo;

    public AppDownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void refreshStatus() {
        setText(appInfo == null ? "" : "下载 " + appInfo.getAppName());
    }
}
