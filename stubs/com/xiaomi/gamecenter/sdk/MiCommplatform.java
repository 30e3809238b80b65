// Stand-in for the Xiaomi game center SDK (sign-in, billing, exit): answers on the main looper
// like the real SDK. Login succeeds with a stand-in account; pay answers unpaid (-18003) unless a
// test sets payAnswer; exit answers 10001.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import mobi.zendanix.stubs.StubLog;

public class MiCommplatform {
    private static final String TAG = "MiCommplatform";
    private static final MiCommplatform INSTANCE = new MiCommplatform();

    /** Login answer and the account it gives; a run may set them. */
    public static int loginCode = 0;
    public static String uid = "10001";
    public static String sessionId = "mi-session-10001";

    /** Decides the pay answer code. */
    public interface PayAnswer {
        int answer(MiBuyInfo info);
    }

    public static PayAnswer payAnswer = info -> -18003;

    public static MiCommplatform getInstance() {
        return INSTANCE;
    }

    public void onUserAgreed(Activity activity) {
        StubLog.log(TAG, "MiCommplatform.onUserAgreed()");
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        StubLog.log(TAG, "MiCommplatform.miLogin()");
        int code = loginCode;
        MiAccountInfo info = code == 0 ? new MiAccountInfo(uid, sessionId) : null;
        post(() -> listener.finishLoginProcess(code, info));
    }

    public void miUniPay(Activity activity, MiBuyInfo info, OnPayProcessListener listener) {
        StubLog.log(TAG, "MiCommplatform.miUniPay(cpOrderId=" + info.getCpOrderId()
                + ", cpUserInfo=" + info.getCpUserInfo() + ", amount=" + info.getAmount() + ")");
        int code = payAnswer.answer(info);
        post(() -> listener.finishPayProcess(code));
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        StubLog.log(TAG, "MiCommplatform.miAppExit()");
        post(() -> listener.onExit(10001));
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
