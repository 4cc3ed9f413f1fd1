// Stand-in for the parameters of Huawei's game-service init (not rebuilt).
package com.huawei.hms.jos;

import com.huawei.hms.support.account.request.AccountAuthParams;

public class AppParams {
    public interface AntiAddictionCallback { void onExit(); }

    final AccountAuthParams params;
    final AntiAddictionCallback callback;

    public AppParams(AccountAuthParams params, AntiAddictionCallback callback) {
        this.params = params;
        this.callback = callback;
    }
}
