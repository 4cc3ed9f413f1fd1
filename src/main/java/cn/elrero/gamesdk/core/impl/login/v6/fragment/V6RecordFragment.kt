/*
 * Reads account and mobile from SdkLoginInfo once, when the view is created, and shows both; the
 * enter button only finishes the activity.
 */
package cn.elrero.gamesdk.core.impl.login.v6.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.elrero.gamesdk.core.entity.SdkLoginInfo
import cn.elrero.gamesdk.core.impl.login.BaseLoginFragment
import cn.yyxx.support.ResUtils

// V6 账号记录页：游客账号已绑定手机号时，登录后展示账号与绑定的手机号
class V6RecordFragment : BaseLoginFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(ResUtils.getResId(activity, "qs_v6_login_record", "layout"), container, false)
        val info = SdkLoginInfo.instance
        root.findViewById<TextView>(ResUtils.getResId(activity, "qs_v6_tv_account", "id")).text = "账号：" + info.account
        // 手机号中间四位隐藏
        val mobile = if (info.mobile.length == 11) info.mobile.replaceRange(3, 7, "****") else info.mobile
        root.findViewById<TextView>(ResUtils.getResId(activity, "qs_v6_tv_mobile", "id")).text = "已绑定手机：$mobile"
        val btnEnter = root.findViewById<View>(ResUtils.getResId(activity, "qs_v6_btn_enter", "id"))
        btnEnter.setOnClickListener(object : V6OnClickListener(btnEnter) {
            // Finishing here triggers the activity's onDestroy cancel report, which LoginManager
            // drops if a result was already delivered.
            override fun onSingleClick(view: View) = activity.finish()
        })
        return root
    }
}
