/*
 * Delegates to CryptoUtils.generateMsgId; RequestTask seeds it with the current time in
 * milliseconds.
 */
package com.unicom.xiaowo.account.shield.utils;

import auth.util.CryptoUtils;

public class MsgIdEncoder {
    public static String encode(String seed) {
        return CryptoUtils.generateMsgId(seed);
    }
}
