// Stand-in for the bilibili game SDK init callback: a store SDK service, not rebuilt.
package com.bsgamesdk.android.callbacklistener;

public interface InitCallbackListener {
    void onSuccess();

    void onFailed();
}
