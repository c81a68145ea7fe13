/*
 * getBackCode loads the native library lyn on every call. If loading throws an Exception or
 * UnsatisfiedLinkError, it returns 0; otherwise it logs the results of a(name) and b() and returns
 * a fresh b() call.
 */
package com.callatra.zwxcjs.huawei;

import android.util.Log;

// 类名与 native 方法名由 JNI 绑定，不可更改
public class a_2 {
    private static final String LIB_NAME = "lyn";

    public static final boolean loadLibrary() {
        try {
            System.loadLibrary(LIB_NAME);
            return true;
        } catch (Exception | UnsatisfiedLinkError e) {
            e.printStackTrace();
            return false;
        }
    }

    public static int getBackCode(String name) {
        if (loadLibrary()) {
            Log.e("BackCode", "--->" + a(name));
            Log.e("BackCode", "----->:" + b());

            return b();
        }
        return 0;
    }

    public static native int a(String name);

    public static native int b();
}
