// Stand-in for the Superera (Jodo) SDK result callback: a store SDK service, not rebuilt.
package com.superera.core;

import com.superera.core.info.SupereraSDKError;

public interface SupereraSDKCallback<T> {
    void success(T result);

    void failure(SupereraSDKError error);
}
