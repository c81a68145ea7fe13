/*
 * Full-screen dialog shown for about two seconds before it notifies its SplashListener. showSplash
 * displays it and posts message 0. Message 0 schedules message 1 after 2000 ms, and message 1
 * dismisses the dialog and calls the listener.
 */
package com.callatra.zwxcjs.huawei;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;

public class SplashDialog extends Dialog {
    private SplashListener listener;
    
    public SplashDialog(Context context) {
        super(context, R.style.Splash);
    }
    
    public void showSplash() {
        show();
        mSplashHandler.sendEmptyMessage(0);
    }
    
    public void setListener(SplashListener listener) {
        this.listener = listener;
    }
    
    /**
     * Bound to the main looper, so dismiss and the listener call run on the UI thread.
     */
    private Handler mSplashHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // 闪屏显示 2 秒后关闭
                    mSplashHandler.removeMessages(0);
                    mSplashHandler.sendEmptyMessageDelayed(1, 2000);
                    break;
                case 1:
                    mSplashHandler.removeMessages(0);
                    mSplashHandler.removeMessages(1);
                    dismiss();
                    // setListener must have been called by this point, because there is no null
                    // check.
                    listener.onSplashDismiss();
            }
        }
        
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_dialog);
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Consuming BACK keeps the splash from being cancelled early.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
