package cn.elrero.gamesdk.core.widget.dialog

import android.content.Context

/**
 * 客服页面
 */
class ServiceDialog(context: Context, url: String) : PrivacyDialog(context, url, "客服中心")
