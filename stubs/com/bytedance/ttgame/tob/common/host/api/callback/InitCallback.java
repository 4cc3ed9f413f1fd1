// Stand-in for the Douyin (ttgame union) SDK init callback: a store SDK service, not rebuilt.
package com.bytedance.ttgame.tob.common.host.api.callback;

public interface InitCallback {
    void onSuccess();

    void onFailed(int code, String msg);
}
