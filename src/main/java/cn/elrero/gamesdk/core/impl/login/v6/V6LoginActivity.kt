/*
 * Hosts the login screens as fragments, swapped into the content view by tag. It sets orientation
 * from the login settings and maps the back key to a quit prompt, a plain close or a return to the
 * choose screen, depending on the current tag. The fragments share its viewModel, phoneNum and
 * isFromBind. When it is finishing it reports a cancel to LoginManager, which is ignored if a
 * login result was already delivered.
 */
package cn.elrero.gamesdk.core.impl.login.v6

import android.app.AlertDialog
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.Window
import cn.elrero.gamesdk.core.ext.showToast
import cn.elrero.gamesdk.core.impl.login.LoginManager
import cn.elrero.gamesdk.core.impl.login.v6.fragment.V6AccountFragment
import cn.elrero.gamesdk.core.impl.login.v6.fragment.V6ChooseFragment
import cn.elrero.gamesdk.core.impl.login.v6.fragment.V6MobileFragment
import cn.elrero.gamesdk.core.impl.login.v6.fragment.V6RecordFragment
import org.json.JSONObject

/**
 * 登录页容器：选择页、验证码页、账号页、账号记录页
 */
class V6LoginActivity : FragmentActivity() {
    var phoneNum = ""
    var isFromBind = false
    val viewModel = V6LoginViewModel()
    /**
     * Tag of the fragment now shown; onBackPressed branches on it.
     */
    private var currentTag = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        requestedOrientation = if (LoginManager.instance.config.isLandscape) ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        switchFragmentByTag(CHOOSE_TAG)
    }

    fun switchFragmentByTag(tag: String) {
        // Any unknown tag falls back to the choose screen, but currentTag still records the tag
        // that was passed in.
        val fragment = when (tag) {
            "MobileFragment" -> V6MobileFragment()
            "AccountFragment" -> V6AccountFragment()
            "RecordFragment" -> V6RecordFragment()
            else -> V6ChooseFragment()
        }
        currentTag = tag
        // commitAllowingStateLoss lets the swap run even after state has been saved, at the cost
        // that this transaction may be lost on restore.
        supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment, tag).commitAllowingStateLoss()
    }

    // 验证码页返回输入手机号的选择页
    fun backToV6BindMobile() = switchFragmentByTag(CHOOSE_TAG)

    fun showLoginSuccessTips(result: String, type: Int) {
        // optString gives an empty string when the reply has no account field. Type 2 adds the
        // guest prefix to the toast.
        val account = JSONObject(result).optString("account")
        showToast(this, (if (type == 2) "游客" else "") + account + "，登录成功")
    }

    fun quitDialog(isFromBind: Boolean) {
        AlertDialog.Builder(this)
            .setMessage(if (isFromBind) "确定跳过绑定手机号吗？" else "确定退出登录吗？")
            .setPositiveButton("确定") { _, _ -> finish() }
            .setNegativeButton("取消", null)
            .show()
    }

    override fun onBackPressed() {
        when (currentTag) {
            CHOOSE_TAG -> quitDialog(isFromBind)
            "RecordFragment" -> finish()
            else -> switchFragmentByTag(CHOOSE_TAG)
        }
    }

    override fun onDestroy() {
        // 未登录就关闭页面：告知调用方取消登录（已登录时不会重复回调）
        if (isFinishing) LoginManager.instance.onLoginResult(-1, "取消登录")
        super.onDestroy()
    }

    companion object {
        private const val CHOOSE_TAG = "ChooseFragment"
    }
}
