/*
 * Manages one floating button per attached Activity, added straight into that Activity's content
 * view. attach must come first. resume creates the view on first use and shows it only while an
 * account is signed in, pause hides it, and release removes it and forgets the Activity. Tapping
 * the icon toggles a switch-account item that logs out through QSCoreSdk.
 */
package cn.elrero.gamesdk.core.impl.floating

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.elrero.gamesdk.base.entity.SdkBackgroundInfo
import cn.elrero.gamesdk.core.ICallback
import cn.elrero.gamesdk.core.QSCoreSdk
import cn.elrero.gamesdk.core.entity.SdkLoginInfo
import cn.elrero.gamesdk.core.network.SdkRequest
import java.lang.ref.WeakReference

/**
 * 悬浮球：挂在游戏 Activity 的内容区，登录后 resume 时显示、pause 时隐藏。
 * 点击图标展开"切换账号"，注销成功与否都回调 registerFloatLogoutCallback 注册的监听。
 */
class FloatingCenterServiceManager private constructor() {

    /**
     * Weak, so the manager does not keep a finished Activity alive.
     */
    private var activityRef: WeakReference<Activity>? = null
    private var floatView: View? = null

    fun attach(activity: Activity) {
        // A different Activity drops the old view first, since it lives in the old content view;
        // attaching the same Activity again keeps it.
        if (activityRef?.get() !== activity) release()
        activityRef = WeakReference(activity)
    }

    fun resume() {
        val activity = activityRef?.get() ?: return
        // An empty account means not signed in, so no view is created or shown.
        if (SdkLoginInfo.instance.account.isEmpty()) return
        (floatView ?: create(activity).also { floatView = it }).visibility = View.VISIBLE
    }

    fun pause() {
        floatView?.visibility = View.GONE
    }

    fun release() {
        // The view is taken out of its parent before the reference is dropped; otherwise it would
        // stay on screen in that Activity.
        floatView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        floatView = null
        activityRef = null
    }

    private fun create(activity: Activity): View {
        val menu = TextView(activity).apply {
            text = "切换账号"
            visibility = View.GONE
            // This padding and the 120 icon size below are raw pixels, not dp, so they look
            // smaller on denser screens.
            setPadding(20, 20, 20, 20)
            setBackgroundColor(Color.WHITE)
            // The item hides itself before logout starts, so it is closed whatever the result.
            setOnClickListener { _ ->
                visibility = View.GONE
                QSCoreSdk.instance.logout(activity, object : ICallback {
                    override fun onResult(code: Int, result: String) {
                        // Read when the result arrives, so a listener registered after the view
                        // was built still gets it; with none registered the result is dropped.
                        QSCoreSdk.sFloatLogoutCallback?.onResult(code, result)
                    }
                })
            }
        }
        val icon = ImageView(activity).apply {
            // 图标未下载到时显示纯色占位
            setBackgroundColor(Color.parseColor("#03A9F4"))
            setOnClickListener { menu.visibility = if (menu.visibility == View.VISIBLE) View.GONE else View.VISIBLE }
        }
        // Missing init data or an empty icon URL leaves the coloured placeholder in place.
        val url = SdkBackgroundInfo.instance.initBean?.floatIconUrl ?: ""
        if (url.isNotEmpty()) SdkRequest.instance.loadImage(activity, url) { path ->
            if (path.isNotEmpty()) icon.setImageDrawable(Drawable.createFromPath(path))
        }
        val root = LinearLayout(activity).apply {
            gravity = Gravity.CENTER_VERTICAL
            addView(icon, 120, 120)
            addView(menu)
        }
        // Placed at the left edge, centred vertically, over the game's own content.
        activity.findViewById<ViewGroup>(android.R.id.content)
            .addView(root, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START or Gravity.CENTER_VERTICAL))
        return root
    }

    companion object {
        @JvmStatic
        val instance = FloatingCenterServiceManager()
    }
}
