// Stand-in for the Douyin (ttgame union) SDK pay callback: a store SDK service, not rebuilt.
package com.bytedance.ttgame.tob.optional.union.api.pay;

public interface IPayCallback<T> {
    void onSuccess(T result);

    void onFailed(T result);
}
