// Stand-in for the Superera (Jodo) SDK error: a store SDK service, not rebuilt.
package com.superera.core.info;

public class SupereraSDKError {
    public final int code;
    public final String message;

    public SupereraSDKError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() { return "SupereraSDKError{code=" + code + ", message=" + message + "}"; }
}
