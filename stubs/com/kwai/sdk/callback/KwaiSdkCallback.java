// Stand-in for the Kwai game SDK account events (privacy, forced logout, switch): a store SDK service, not rebuilt.
package com.kwai.sdk.callback;

public abstract class KwaiSdkCallback {
    public abstract void onPrivacyAgree(boolean userClick);

    public abstract void forceLogout();

    public abstract void switchAccount();
}
