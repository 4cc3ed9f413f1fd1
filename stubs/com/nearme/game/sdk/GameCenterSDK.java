// Stand-in for OPPO's game SDK: sign-in, token, billing, exit dialog, role report (not rebuilt).
// Payments answer unpaid unless a test calls setPaidForTest(true).
package com.nearme.game.sdk;

import android.app.Activity;
import android.content.Context;
import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.nearme.game.sdk.common.model.biz.ReportUserGameInfoParam;
import java.util.UUID;
import org.json.JSONException;
import org.json.JSONObject;

public class GameCenterSDK {
    public interface GameExitCallback { void exitGame(); }

    private static GameCenterSDK instance;
    static boolean paid;
    private final String appSecret;
    /** Id of the signed-in user, null before login. */
    private String ssoid;

    private GameCenterSDK(String appSecret) { this.appSecret = appSecret; }

    public static void init(String appSecret, Context context) { instance = new GameCenterSDK(appSecret); }

    public static GameCenterSDK getInstance() {
        if (instance == null) throw new IllegalStateException("GameCenterSDK.init not called");
        return instance;
    }

    /** Test hook only: whether the pay page answers paid. */
    public static void setPaidForTest(boolean isPaid) { paid = isPaid; }

    /** Signs in a user made from the app secret and package. */
    public void doLogin(Context context, ApiCallback callback) {
        ssoid = UUID.nameUUIDFromBytes((appSecret + context.getPackageName()).getBytes()).toString();
        callback.onSuccess("login success");
    }

    public void doGetTokenAndSsoid(ApiCallback callback) {
        if (ssoid == null) {
            callback.onFailure("not logged in", 1);
            return;
        }
        try {
            callback.onSuccess(new JSONObject().put("token", UUID.randomUUID().toString()).put("ssoid", ssoid).toString());
        } catch (JSONException e) {
            callback.onFailure(e.getMessage(), 2);
        }
    }

    public void doPay(Context context, PayInfo info, ApiCallback callback) {
        if (paid) callback.onSuccess("paid " + info.order);
        else callback.onFailure("pay cancelled " + info.order, 3);
    }

    /** The exit dialog answers confirm. */
    public void onExit(Activity activity, GameExitCallback callback) { callback.exitGame(); }

    /** Role reports are accepted. */
    public void doReportUserGameInfoData(ReportUserGameInfoParam param, ApiCallback callback) {
        callback.onSuccess("reported " + param.roleId);
    }
}
