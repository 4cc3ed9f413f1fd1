/*
 * Single-method callback that receives a result as one string.
 */
package com.unicom.xiaowo.account.shield;

public interface ResultListener {
    void onResult(String result);
}
