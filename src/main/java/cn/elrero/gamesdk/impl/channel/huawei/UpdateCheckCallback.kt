/*
 * Handles the result of the app update check that HuaweiChannel starts once init succeeds.
 * onUpdateInfo logs the status and failure details. It shows the update dialog when the intent
 * carries an ApkUpgradeInfo, and ends the process when compulsoryUpdateCancel is true. The other
 * callbacks only log.
 */
package cn.elrero.gamesdk.impl.channel.huawei

import android.app.Activity
import android.content.Intent

import cn.elrero.gamesdk.base.utils.Logger

import com.huawei.hms.jos.JosApps
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack

import kotlin.system.exitProcess

class UpdateCheckCallback(private val activity: Activity) : CheckUpdateCallBack {

    override fun onUpdateInfo(intent: Intent?) {
        Logger.d("onUpdateInfo")
        // A null intent skips all handling, including the exit. Missing extras fall back to -99
        // for codes and false for the exit flag, so a sparse intent never ends the process.
        if (intent != null) {
            Logger.d("check update status is: " + intent.getIntExtra("status", -99))
            val rtnCode = intent.getIntExtra("failcause", -99)
            val rtnMessage = intent.getStringExtra("failreason")
            val isExit = intent.getBooleanExtra("compulsoryUpdateCancel", false)
            Logger.d("rtnCode: $rtnCode, rtnMessage: $rtnMessage")
            val updateInfo = intent.getSerializableExtra("updatesdk_update_info")
            if (updateInfo is ApkUpgradeInfo) {
                val client = JosApps.getAppUpdateClient(activity)
                client.showUpdateDialog(activity, updateInfo, false)
                Logger.d("check update success and there is a new update")
            }
            Logger.d("check update isExit: $isExit")
            // This check runs after the dialog step, so when both apply the process exits right
            // after showUpdateDialog is called.
            if (isExit) {
                // exitProcess ends the whole app process, not just this activity.
                exitProcess(0)
            }
        }
    }

    override fun onMarketInstallInfo(intent: Intent?) {
        Logger.d("onMarketInstallInfo")
    }

    override fun onMarketStoreError(code: Int) {
        Logger.d("onMarketStoreError, code: $code")
    }

    override fun onUpdateStoreError(code: Int) {
        Logger.d("onUpdateStoreError, code: $code")
    }
}
