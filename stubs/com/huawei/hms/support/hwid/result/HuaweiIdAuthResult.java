// Stand-in for the sign-in screen's result, read from its HUAWEIID_SIGNIN_RESULT JSON
// ({"status":{"statusCode":0}}).
package com.huawei.hms.support.hwid.result;

import com.huawei.hms.support.api.client.Status;

import org.json.JSONException;
import org.json.JSONObject;

public class HuaweiIdAuthResult {
    private Status status;

    public HuaweiIdAuthResult fromJson(String json) throws JSONException {
        status = new Status(new JSONObject(json).getJSONObject("status").getInt("statusCode"));
        return this;
    }

    public Status getStatus() {
        return status;
    }
}
