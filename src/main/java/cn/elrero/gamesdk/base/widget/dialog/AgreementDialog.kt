/*
 * Builds, in code, a modal agreement dialog: a title, the server text rendered as HTML inside a
 * scroll view, and two equal-width buttons under it. It records no choice and never closes itself;
 * Back and outside taps are turned off, so it stays open until the caller's own button listeners
 * act.
 */
package cn.elrero.gamesdk.base.widget.dialog

import android.app.Activity
import android.app.Dialog
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

/**
 * 用户协议弹窗，content 为服务器下发的协议内容（可含html链接）。
 * The caller sets the click listeners of btnCancel and btnConfirm.
 */
class AgreementDialog(activity: Activity, content: String) : Dialog(activity) {

    val btnCancel = Button(activity).apply { text = "不同意" }
    val btnConfirm = Button(activity).apply { text = "同意" }

    init {
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        // Converts 16dp to pixels; at density 2.0 the padding is 32px on every side.
        val pad = (16 * activity.resources.displayMetrics.density).toInt()
        val contentView = TextView(activity).apply {
            @Suppress("DEPRECATION")
            text = Html.fromHtml(content)
            // Without LinkMovementMethod the links that fromHtml produces would show but not
            // respond to taps.
            movementMethod = LinkMovementMethod.getInstance()
        }
        val buttons = LinearLayout(activity).apply {
            // Zero width with weight 1 on both buttons splits the row evenly between them.
            addView(btnCancel, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            addView(btnConfirm, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        }
        setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
            addView(TextView(activity).apply {
                text = "用户协议与隐私政策"
                gravity = Gravity.CENTER
                textSize = 18f
            })
            // Weight 1 gives the scroll view the leftover height, so a long text shrinks to fit
            // and scrolls instead of pushing the buttons off screen.
            addView(ScrollView(activity).apply { addView(contentView) }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            addView(buttons)
        })
    }
}
