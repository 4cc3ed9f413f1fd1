// Stand-in for the bilibili game SDK error: a store SDK service, not rebuilt.
package com.bsgamesdk.android.callbacklistener;

public class BSGameSdkError {
    public final int errorCode;
    public final String errorMessage;

    public BSGameSdkError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
