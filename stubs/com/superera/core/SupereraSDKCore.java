// Stand-in for the Superera (Jodo) SDK core: a store SDK's sign-in/billing service, not rebuilt.
package com.superera.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.superera.authcore.info.SupereraSDKInitResult;
import com.superera.core.info.SupereraSDKConfiguration;
import com.superera.core.info.SupereraSDKError;

public final class SupereraSDKCore {
    private static final SupereraSDKCore INSTANCE = new SupereraSDKCore();
    private boolean inited;
    private Activity current;
    private String state = "";

    public static SupereraSDKCore getInstance() { return INSTANCE; }

    public boolean isInited() { return inited; }

    public void SDKInit(Activity activity, SupereraSDKConfiguration config, SupereraSDKCallback<SupereraSDKInitResult> cb) {
        inited = activity != null && config != null;
        if (inited) cb.success(new SupereraSDKInitResult(config.appVersion));
        else cb.failure(new SupereraSDKError(-1, "no activity or configuration"));
    }

    // Lifecycle hooks: remember the activity and its last state.
    private void on(Activity activity, String s) { current = "destroy".equals(s) ? null : activity; state = s; }

    public void onActivityCreate(Activity a, Bundle saved) { on(a, "create"); }
    public void onActivityStart(Activity a) { on(a, "start"); }
    public void onActivityRestart(Activity a) { on(a, "restart"); }
    public void onActivityResume(Activity a) { on(a, "resume"); }
    public void onActivityPause(Activity a) { on(a, "pause"); }
    public void onActivityStop(Activity a) { on(a, "stop"); }
    public void onActivityDestroy(Activity a) { on(a, "destroy"); }
    public void onActivityNewIntent(Activity a, Intent intent) { on(a, "newIntent"); }
    public void onActivityResult(Activity a, int requestCode, int resultCode, Intent data) { on(a, "result"); }

    public String getState() { return state; }
}
