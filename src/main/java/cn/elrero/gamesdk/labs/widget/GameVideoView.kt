/*
 * Replaces VideoView's aspect-ratio sizing: getDefaultSize with a minimum of 0 takes whatever size
 * the parent spec allows, so the video fills it and may be stretched.
 */
package cn.elrero.gamesdk.labs.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.VideoView

/**
 * 游戏背景视频：铺满父布局播放
 */
class GameVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    VideoView(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            View.getDefaultSize(0, widthMeasureSpec),
            View.getDefaultSize(0, heightMeasureSpec)
        )
    }
}
