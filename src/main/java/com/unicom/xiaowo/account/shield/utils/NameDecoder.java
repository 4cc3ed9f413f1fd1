/*
 * Returns the string's bytes in the platform default charset, with no other change.
 */
package com.unicom.xiaowo.account.shield.utils;

public class NameDecoder {
    /** 隐藏的名称不在这里解码：按给定内容原样返回字节 */
    public static byte[] decode(String hidden) {
        return hidden.getBytes();
    }
}
