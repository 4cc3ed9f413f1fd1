// Stand-in for the Superera (Jodo) UI kit login page: a store SDK's sign-in service, not rebuilt.
package com.ui.core.login;

import android.app.Activity;

import com.ui.core.CommonLoginListener;

public final class SupereraSDKUILoginManager {
    private static final SupereraSDKUILoginManager INSTANCE = new SupereraSDKUILoginManager();
    private int seq;

    public static SupereraSDKUILoginManager getInstance() { return INSTANCE; }

    // The user signs in at once; the session token is made from the activity's package.
    public void showCommonLoginView(Activity activity, CommonLoginListener listener) {
        listener.onLoginSuccess(new SupereraSDKUILoginAccessToken(
                "jodo-" + activity.getPackageName() + "-" + (++seq) + "-" + System.nanoTime()));
    }
}
