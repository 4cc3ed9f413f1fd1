/*
 * Account and password screen. It reads both fields, checks that they are filled, and sends a
 * login request through the activity's shared view model. When registration is switched on in the
 * login settings, it can send a register request instead. On success it shows a toast built from
 * the reply and finishes the activity. Failures are already toasted by the view model, so nothing
 * else happens here. The back arrow goes through the activity's back handling, and the forget link
 * opens the configured page in a dialog.
 */
package cn.elrero.gamesdk.core.impl.login.v6.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import cn.elrero.gamesdk.core.ext.ToastExt
import cn.elrero.gamesdk.core.impl.login.BaseLoginFragment
import cn.elrero.gamesdk.core.impl.login.LoginManager
import cn.elrero.gamesdk.core.impl.login.v6.V6LoginActivity
import cn.elrero.gamesdk.core.widget.dialog.ServiceDialog
import cn.yyxx.support.ResUtils

// V6 账号密码登录页（开启账号注册时可注册）
class V6AccountFragment : BaseLoginFragment() {
    private lateinit var etAccount: EditText
    private lateinit var etPassword: EditText

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Layouts and ids are found by name string through ResUtils, so these names must match the
        // resource names exactly.
        val root = inflater.inflate(ResUtils.getResId(activity, "qs_v6_login_account", "layout"), container, false)
        val rootActivity = activity as V6LoginActivity
        etAccount = root.findViewById(id("qs_v6_et_account"))
        etPassword = root.findViewById(id("qs_v6_et_password"))
        val ivBack = root.findViewById<View>(id("qs_v6_iv_back"))
        ivBack.setOnClickListener(object : V6OnClickListener(ivBack) {
            override fun onSingleClick(view: View) = rootActivity.onBackPressed()
        })
        val btnLogin = root.findViewById<View>(id("qs_v6_btn_login"))
        btnLogin.setOnClickListener(object : V6OnClickListener(btnLogin) {
            override fun onSingleClick(view: View) = submit(false)
        })
        val tvRegister = root.findViewById<View>(id("qs_v6_tv_register"))
        // Only the value 1 shows the register link; 0 or any other value hides it.
        tvRegister.visibility = if (LoginManager.instance.config.isAccountRegOn == 1) View.VISIBLE else View.GONE
        tvRegister.setOnClickListener(object : V6OnClickListener(tvRegister) {
            override fun onSingleClick(view: View) = submit(true)
        })
        val tvForget = root.findViewById<View>(id("qs_v6_tv_forget"))
        tvForget.setOnClickListener(object : V6OnClickListener(tvForget) {
            override fun onSingleClick(view: View) = ServiceDialog(activity, LoginManager.instance.config.forgetPasswordUrl).show()
        })
        return root
    }

    private fun id(name: String) = ResUtils.getResId(activity, name, "id")

    private fun submit(register: Boolean) {
        // The account is trimmed but the password is not. An account of only spaces counts as
        // empty, while spaces around a password are sent as typed.
        val account = etAccount.text.toString().trim()
        val password = etPassword.text.toString()
        if (TextUtils.isEmpty(account)) {
            ToastExt.showMessage(activity, "请输入账号")
            return
        }
        if (TextUtils.isEmpty(password)) {
            ToastExt.showMessage(activity, "请输入密码")
            return
        }
        val rootActivity = activity as V6LoginActivity
        val done = { code: Int, result: String ->
            if (code == 0 && !rootActivity.isFinishing) {
                // Type 1 gives a toast without the guest prefix.
                rootActivity.showLoginSuccessTips(result, 1)
                rootActivity.finish()
            }
        }
        if (register) rootActivity.viewModel.accountRegister(rootActivity, account, password, done)
        else rootActivity.viewModel.accountLogin(rootActivity, account, password, done)
    }
}
