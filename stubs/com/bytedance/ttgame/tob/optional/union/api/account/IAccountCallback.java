// Stand-in for the Douyin (ttgame union) SDK account callback: a store SDK service, not rebuilt.
package com.bytedance.ttgame.tob.optional.union.api.account;

public interface IAccountCallback<T> {
    void onSuccess(T result);

    void onFailed(T result);
}
