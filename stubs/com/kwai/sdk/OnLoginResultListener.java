// Stand-in for the Kwai game SDK login callback: a store SDK's sign-in service, not rebuilt.
package com.kwai.sdk;

import com.kwai.sdk.subbus.account.login.bean.AccountModel;

public interface OnLoginResultListener {
    void onSuccess(AccountModel accountModel);

    void onFail(int errorCode);
}
