// Stand-in for the bilibili game SDK exit callback: a store SDK service, not rebuilt.
package com.bsgamesdk.android.callbacklistener;

public interface ExitCallbackListener {
    void onExit();
}
