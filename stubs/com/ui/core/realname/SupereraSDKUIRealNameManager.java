// Stand-in for the Superera (Jodo) UI kit guide/real-name pages: a store SDK service, not rebuilt.
package com.ui.core.realname;

import android.app.Activity;

import com.ui.core.CommonListener;

public final class SupereraSDKUIRealNameManager {
    private static final SupereraSDKUIRealNameManager INSTANCE = new SupereraSDKUIRealNameManager();

    public static SupereraSDKUIRealNameManager getInstance() { return INSTANCE; }

    // The guide page is accepted unless the activity is already going away.
    public void showGuidPageView(Activity activity, CommonListener<Object, Object> listener) {
        if (activity == null || activity.isFinishing()) listener.failed("activity finishing");
        else listener.success(activity.getPackageName());
    }
}
