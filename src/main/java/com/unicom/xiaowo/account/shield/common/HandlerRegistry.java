/*
 * Keeps a fixed, position-indexed table of two handler classes, ResultReporter and SdkEntry, plus
 * a shared zero-length byte array.
 */
package com.unicom.xiaowo.account.shield.common;

import com.unicom.xiaowo.account.shield.core.ResultReporter;
import com.unicom.xiaowo.account.shield.core.SdkEntry;

public class HandlerRegistry {
    public final static byte[] EMPTY_BYTES = new byte[0];
    public final static Object[] handlers = new Object[]{
        ResultReporter.class,
        SdkEntry.class
    };   

    public static Object getHandler(int index) {
        // Any index other than 0 or 1 throws ArrayIndexOutOfBoundsException.
        return handlers[index];
    }

}
