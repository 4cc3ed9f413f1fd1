// Stand-in for the Superera (Jodo) UI kit login listener: a store SDK's sign-in service, not rebuilt.
package com.ui.core;

import com.ui.core.login.SupereraSDKUILoginAccessToken;

public interface CommonLoginListener {
    void onLoginSuccess(SupereraSDKUILoginAccessToken token);

    void onReaNameSuccess();

    void onSwitchCount();
}
