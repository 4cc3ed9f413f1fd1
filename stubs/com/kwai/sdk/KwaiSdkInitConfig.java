// Stand-in for the Kwai game SDK init settings: a store SDK service, not rebuilt.
package com.kwai.sdk;

import android.app.Application;

import com.kwai.sdk.base.bean.KwaiAppInfo;
import com.kwai.sdk.combus.init.KwaiInitListener;

public class KwaiSdkInitConfig {
    Application application;
    KwaiAppInfo appInfo;
    KwaiInitListener initListener;

    public KwaiSdkInitConfig setApplication(Application application) { this.application = application; return this; }

    public KwaiSdkInitConfig setAppInfo(KwaiAppInfo appInfo) { this.appInfo = appInfo; return this; }

    public KwaiSdkInitConfig setInitListener(KwaiInitListener listener) { this.initListener = listener; return this; }
}
