// Stand-in for the bilibili game SDK account-invalid callback: a store SDK's sign-in service, not rebuilt.
package com.bsgamesdk.android.callbacklistener;

public interface AccountCallBackListener {
    void onAccountInvalid();
}
