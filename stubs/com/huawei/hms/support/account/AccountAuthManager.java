// Stand-in for Huawei's account sign-in service (not rebuilt). Its sign-in page is an activity started for
// a result: the intent it hands back signs in a user made from the app it was started for.
package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Intent;
import com.huawei.hms.common.Task;
import com.huawei.hms.support.account.request.AccountAuthParams;
import java.util.UUID;

public class AccountAuthManager {
    public static final String ACTION_SIGN_IN = "com.huawei.hms.account.SIGN_IN";
    /** Open id of the signed-in user, null when nobody is signed in. */
    public static String signedInId;

    public static class AuthAccount {
        public final String openId;

        AuthAccount(String openId) { this.openId = openId; }
    }

    public static class AccountAuthService {
        public final Intent signInIntent;

        AccountAuthService(Intent signInIntent) { this.signInIntent = signInIntent; }

        public Task<Void> signOut() {
            signedInId = null;
            return Task.ok(null);
        }
    }

    public static AccountAuthService getService(Activity activity, AccountAuthParams params) {
        return new AccountAuthService(new Intent(ACTION_SIGN_IN).putExtra("package", activity.getPackageName()));
    }

    public static Task<AuthAccount> parseAuthResultFromIntent(Intent data) {
        String pkg = data.getStringExtra("package");
        if (!ACTION_SIGN_IN.equals(data.getAction()) || pkg == null) return Task.fail(1, "sign-in cancelled");
        signedInId = "hw" + UUID.nameUUIDFromBytes(pkg.getBytes()).toString().replace("-", "");
        return Task.ok(new AuthAccount(signedInId));
    }
}
