/*
 * Builds its layout in code: a white vertical panel with a prompt and a row of two equal-width
 * buttons, continue on the left and exit on the right. It only creates the buttons; the caller
 * attaches their click listeners and dismisses the dialog. setCancelable(false) stops the back key
 * and outside taps from closing it.
 */
package cn.elrero.gamesdk.core.widget.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.view.Gravity
import android.view.Window
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

/**
 * 退出游戏确认框，按钮由调用方绑定。skin 选退出按钮颜色：默认 8，9、10 为其它皮肤。
 */
class ExitDialog(activity: Activity, skin: Int) : Dialog(activity) {

    val btnExit = Button(activity).apply {
        text = "退出游戏"
        setTextColor(Color.WHITE)
        // Skins 9 and 10 get their own colours; any other value, including the default 8, gets the
        // third colour.
        setBackgroundColor(Color.parseColor(if (skin == 9) "#1E9EFF" else if (skin == 10) "#EA8785" else "#03A9F4"))
    }
    val btnCancel = Button(activity).apply { text = "继续游戏" }

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setCancelable(false)
        setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(40, 40, 40, 40)
            setBackgroundColor(Color.WHITE)
            addView(TextView(activity).apply {
                text = "确定要退出游戏吗？"
                gravity = Gravity.CENTER
                setPadding(0, 20, 0, 40)
            })
            addView(LinearLayout(activity).apply {
                addView(btnCancel, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
                addView(btnExit, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            })
        })
    }
}
