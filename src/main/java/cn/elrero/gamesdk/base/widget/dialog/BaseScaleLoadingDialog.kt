/*
 * Shows a non-cancellable loading dialog made of a gradient circle that pulses in size, with an
 * optional caption under it. The view is built in onCreate rather than the constructor, so the two
 * colour fields are read only when the dialog is first shown. Changes to them after that reach
 * neither the circle nor the caption.
 */
package cn.elrero.gamesdk.base.widget.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.LinearLayout
import android.widget.TextView

/**
 * 加载框：渐变色圆点缩放动画 + 描述文字。
 * startColor/endColor may be changed by subclasses before show().
 */
open class BaseScaleLoadingDialog(context: Context, private val desc: String) : Dialog(context) {

    /**
     * Left end of the circle's horizontal gradient.
     */
    var startColor = Color.parseColor("#00BCD4")
    /**
     * Right end of the gradient, also used as the caption's text colour.
     */
    var endColor = Color.parseColor("#03A9F4")

    init {
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 40dp converted to pixels; at density 3.0 the circle is 120px across.
        val size = (40 * context.resources.displayMetrics.density).toInt()
        val dot = View(context).apply {
            background = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(startColor, endColor)).apply {
                shape = GradientDrawable.OVAL
            }
        }
        val layout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            addView(dot, LinearLayout.LayoutParams(size, size))
            // An empty desc leaves the circle alone in the layout, with no caption view at all.
            if (!TextUtils.isEmpty(desc)) addView(TextView(context).apply {
                text = desc
                setTextColor(endColor)
            })
        }
        setContentView(layout)
        // A transparent window background removes the default dialog frame, so only the circle and
        // text show.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Scales from half to full size around the circle's centre, with pivots at 0.5 of its own
        // width and height.
        dot.startAnimation(ScaleAnimation(0.5f, 1f, 0.5f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
            duration = 600
            // With REVERSE and INFINITE the circle grows for 600 ms, shrinks for 600 ms, and loops
            // without end.
            repeatCount = Animation.INFINITE
            repeatMode = Animation.REVERSE
        })
    }
}
