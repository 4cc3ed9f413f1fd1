// Stand-in for the Douyin (ttgame union) SDK login result: a store SDK service, not rebuilt.
package com.bytedance.ttgame.tob.optional.union.api.account;

public class UserInfoResult {
    public final Data data = new Data();
    public String message = "";

    public static class Data {
        public String token;
    }

    @Override
    public String toString() { return "UserInfoResult{token=" + data.token + ", message=" + message + "}"; }
}
