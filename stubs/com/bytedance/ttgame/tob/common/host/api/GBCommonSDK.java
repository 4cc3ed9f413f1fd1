// Stand-in for the Douyin (ttgame union) SDK entry: a store SDK's sign-in/billing service, not rebuilt.
package com.bytedance.ttgame.tob.common.host.api;

import android.app.Activity;
import android.app.Application;

import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback;
import com.bytedance.ttgame.tob.optional.union.api.IUnionService;
import com.bytedance.ttgame.tob.optional.union.api.account.IAccountCallback;
import com.bytedance.ttgame.tob.optional.union.api.account.UserInfoResult;
import com.bytedance.ttgame.tob.optional.union.api.pay.IPayCallback;
import com.bytedance.ttgame.tob.optional.union.api.pay.PayInfo;
import com.bytedance.ttgame.tob.optional.union.api.pay.PayResult;

public final class GBCommonSDK {
    private static Application app;
    private static Activity gameActivity;
    private static boolean inited;
    private static String token;
    /** The signed-in user's sdk_open_id; the token carries it before its first '.', for the game server's verification. */
    private static String openId;
    private static int seq;
    private static boolean testPaid;
    private static final IUnionService UNION = new Union();

    /** Test hook: only a test's own call makes pay answer paid. */
    public static void setPaidForTest(boolean paid) { testPaid = paid; }

    public static void onCreate(Application application) { app = application; }

    public static void init(Activity activity, InitCallback callback) {
        inited = app != null;
        if (inited) callback.onSuccess(); else callback.onFailed(-1, "onCreate(application) not called");
    }

    public static void setGameActivity(Activity activity) { gameActivity = activity; }

    public static <T> T getService(Class<T> type) {
        return type == IUnionService.class ? type.cast(UNION) : null;
    }

    private static final class Union implements IUnionService {
        public void login(Activity activity, IAccountCallback<UserInfoResult> cb) {
            UserInfoResult r = new UserInfoResult();
            if (!inited || gameActivity == null) { r.message = "not initialised"; cb.onFailed(r); return; }
            // The open id and token are made up on the device from a counter and the clock, with
            // no sign-in page and no server call, unlike the union SDK's real login, which goes
            // through its account service.
            openId = "dy" + (++seq) + Long.toHexString(System.nanoTime());
            token = openId + "." + activity.getPackageName();
            r.data.token = token;
            cb.onSuccess(r);
        }

        public void logout(Activity activity, IAccountCallback<UserInfoResult> cb) {
            token = null;
            openId = null;
            cb.onSuccess(new UserInfoResult());
        }

        /**
         * No cashier page is shown here: pay answers at once, and it answers paid only after
         * setPaidForTest(true).
         */
        public void pay(Activity activity, PayInfo info, IPayCallback<PayResult> cb) {
            if (token == null) cb.onFailed(new PayResult(-2, "not logged in"));
            else if (!openId.equals(info.sdkOpenId)) cb.onFailed(new PayResult(-3, "sdk_open_id is not the signed-in user's"));
            else if (testPaid) cb.onSuccess(new PayResult(0, info.cpOrderId));
            else cb.onFailed(new PayResult(-1, "cancelled"));
        }
    }
}
