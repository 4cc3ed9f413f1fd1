// Stand-in for the com.base.router library (not served by any registry): string checks.
package com.base.router.utils;

public final class TextUtils {
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
