/*
 * Horizontal row in which the EditText takes all spare width through weight 1. It is followed by a
 * 2 px divider and a padded text view, both GONE until a caller shows them. All three views are
 * public, so callers set text, listeners and visibility on them directly.
 */
package cn.elrero.gamesdk.core.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

/**
 * 输入框，右侧可显示分隔线和文字按钮（默认隐藏）
 */
class EventEditText(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    val editText = EditText(context)
    val rightDivide = View(context)
    val rightTextView = TextView(context)

    init {
        orientation = HORIZONTAL
        addView(editText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        rightDivide.setBackgroundColor(Color.LTGRAY)
        rightDivide.visibility = GONE
        addView(rightDivide, LayoutParams(2, LayoutParams.MATCH_PARENT))
        rightTextView.setPadding(20, 0, 20, 0)
        rightTextView.visibility = GONE
        addView(rightTextView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }
}
