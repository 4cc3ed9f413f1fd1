// Stand-in for the bilibili game SDK account callback: a store SDK's sign-in service, not rebuilt.
package com.bsgamesdk.android.callbacklistener;

import android.os.Bundle;

public interface CallbackListener {
    void onSuccess(Bundle params);

    void onFailed(BSGameSdkError error);

    void onError(BSGameSdkError error);
}
