// Stand-in for the Kwai game SDK signed-in account: a store SDK's sign-in service, not rebuilt.
package com.kwai.sdk.subbus.account.login.bean;

public class AccountModel {
    public final String sdkUserId, sdkToken;

    public AccountModel(String sdkUserId, String sdkToken) {
        this.sdkUserId = sdkUserId;
        this.sdkToken = sdkToken;
    }
}
