// Stand-in for the Douyin (ttgame union) SDK pay result: a store SDK's billing service, not rebuilt.
package com.bytedance.ttgame.tob.optional.union.api.pay;

public class PayResult {
    public final int code;
    public final String message;

    public PayResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() { return "PayResult{code=" + code + ", message=" + message + "}"; }
}
