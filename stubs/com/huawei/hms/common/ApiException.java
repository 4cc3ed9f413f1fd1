// Stand-in for the error of Huawei's store SDK calls (not rebuilt).
package com.huawei.hms.common;

public class ApiException extends Exception {
    public final int statusCode;

    public ApiException(int statusCode, String msg) {
        super(msg);
        this.statusCode = statusCode;
    }
}
