/*
 * Hands back HandlerRegistry.EMPTY_BYTES directly; no file or resource is read.
 */
package com.unicom.xiaowo.account.shield.utils;

import com.unicom.xiaowo.account.shield.common.HandlerRegistry;

public class KeyProvider {
    /** 随包SDK的内容是隐藏的，这里不附带：返回空 */
    public static byte[] getBundledSdk() {
        return HandlerRegistry.EMPTY_BYTES;
    }
}
