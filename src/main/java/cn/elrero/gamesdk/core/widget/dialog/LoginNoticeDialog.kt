/*
 * Inflates its layout in onCreate, so the text is applied when the dialog is first shown; the
 * confirm button dismisses it.
 */
package cn.elrero.gamesdk.core.widget.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.TextView
import cn.yyxx.support.ResUtils

/**
 * 登录公告（文字），点"我知道了"关闭
 */
class LoginNoticeDialog(context: Context, private val text: String) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The window feature must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = LayoutInflater.from(context).inflate(ResUtils.getResId(context, "qs_core_login_notice", "layout"), null)
        setContentView(view)
        view.findViewById<TextView>(ResUtils.getResId(context, "qs_core_tv_notice", "id")).text = text
        view.findViewById<View>(ResUtils.getResId(context, "qs_core_btn_confirm", "id")).setOnClickListener { dismiss() }
    }
}
