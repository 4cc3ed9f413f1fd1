// Stand-in for the Kwai game SDK init callback: a store SDK service, not rebuilt.
package com.kwai.sdk.combus.init;

public interface KwaiInitListener {
    void onError(String msg);

    void onSuccess(String channel);
}
