// Stand-in for Huawei's game-service init and app-update check (not rebuilt).
package com.huawei.hms.jos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import com.huawei.agconnect.AGConnectInstance;
import com.huawei.hms.common.Task;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public class JosApps {
    public static class JosAppsClient {
        /** Fails until AGConnect has read the app's settings. */
        public Task<Void> init(AppParams params) {
            return AGConnectInstance.config == null ? Task.fail(1, "AGConnect not initialised") : Task.ok(null);
        }
    }

    public static class AppUpdateClient {
        /** No update server here: the answer carries no update. */
        public void checkAppUpdate(Context context, CheckUpdateCallBack callback) {
            callback.onUpdateInfo(new Intent());
        }

        public void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean force) {
        }
    }

    public static JosAppsClient getJosAppsClient(Activity activity) { return new JosAppsClient(); }

    public static AppUpdateClient getAppUpdateClient(Activity activity) { return new AppUpdateClient(); }
}
