// Stand-in for HMS account sign-in: silent sign-in succeeds only with an account signed in; the
// sign-in screen is an Intent whose result the user (a test or the start) gives.
package com.huawei.hms.support.hwid.service;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

public class HuaweiIdAuthService {
    /** The status code of a sign-in that needs the user. */
    public static final int SIGN_IN_REQUIRED = 2002;

    public Task<AuthHuaweiId> silentSignIn() {
        AuthHuaweiId account = HuaweiIdAuthManager.signedIn;
        return account != null ? Task.success(account) : Task.failure(new ApiException(new Status(SIGN_IN_REQUIRED)));
    }

    public Intent getSignInIntent() {
        return new Intent("com.huawei.hms.account.SIGN_IN");
    }
}
