// Stand-in for the Kwai game SDK logoff callback: a store SDK's sign-in service, not rebuilt.
package com.kwai.sdk;

public interface OnLogoffResultListener {
    void onSuccess();

    void onFail(int errorCode);
}
