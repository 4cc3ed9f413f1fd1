/*
 * Draws two circles around the view centre. The translucent base has a radius of half the smaller
 * side, and the stick has one third of that and is shifted by the stored offset. Touch down and
 * move set the offset from the centre to the finger, scaled back onto a circle of radius base
 * minus stick so the stick stays inside the base. Up and cancel reset the offset to zero. Every
 * touch is consumed and followed by a redraw.
 */
package cn.elrero.gamesdk.labs.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.hypot
import kotlin.math.min

/**
 * 游戏摇杆：底盘固定，摇杆跟随手指移动，不超出底盘，松手回到中心
 */
class GameRockerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    private val basePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.argb(128, 255, 255, 255) }
    private val stickPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(255, 140, 0) }

    /** 摇杆相对中心的偏移 */
    private var offsetX = 0f
    private var offsetY = 0f

    private fun baseRadius() = min(width, height) / 2f

    private fun stickRadius() = baseRadius() / 3f

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = width / 2f
        val cy = height / 2f
        canvas.drawCircle(cx, cy, baseRadius(), basePaint)
        canvas.drawCircle(cx + offsetX, cy + offsetY, stickRadius(), stickPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                var dx = event.x - width / 2f
                var dy = event.y - height / 2f
                val max = baseRadius() - stickRadius()
                val distance = hypot(dx, dy)
                // Example: a 300 by 300 view gives base 150, stick 50 and limit 100. A finger at
                // offset (120, 160) is 200 away and is scaled to (60, 80). The second test avoids
                // dividing by zero.
                if (distance > max && distance > 0f) {
                    dx = dx * max / distance
                    dy = dy * max / distance
                }
                offsetX = dx
                offsetY = dy
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                offsetX = 0f
                offsetY = 0f
            }
        }
        invalidate()
        return true
    }
}
