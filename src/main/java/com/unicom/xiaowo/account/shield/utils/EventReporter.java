/*
 * Joins code and message into one line and passes it to Logger.
 */
package com.unicom.xiaowo.account.shield.utils;

/** 错误事件上报（写入日志） */
public class EventReporter {
    public static void report(String code, String msg) {
        Logger.log("event " + code + ": " + msg);
    }
}
