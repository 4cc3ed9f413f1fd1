/*
 * An immutable error value. The one-argument constructor fills msg and data with empty strings,
 * and toString prints all three fields.
 */
package app.auth.common;

/** 认证错误：错误码、说明和原始数据 */
public class AuthResult {
    public final String code;
    public final String msg;
    public final String data;

    public AuthResult(String code) {
        this(code, "", "");
    }

    public AuthResult(String code, String msg, String data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    @Override
    public String toString() {
        return "AuthResult{code=" + code + ", msg=" + msg + ", data=" + data + "}";
    }
}
