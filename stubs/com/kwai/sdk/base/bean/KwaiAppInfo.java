// Stand-in for the Kwai game SDK app settings: a store SDK service, not rebuilt.
package com.kwai.sdk.base.bean;

public class KwaiAppInfo {
    public String appId, appName;
    public boolean isAllowTourist, isUserPopup;
}
