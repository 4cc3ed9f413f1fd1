/*
 * Turns the given view's clickability off, runs the click action, then turns it back on 1000 ms
 * later. The view switched is the one given to the constructor, which may differ from v.
 */
package cn.elrero.gamesdk.core.impl.login.v6.fragment

import android.view.View

/**
 * 点击后 1000ms 内不可再点
 */
abstract class V6OnClickListener(private val view: View) : View.OnClickListener {
    abstract fun onSingleClick(view: View)

    override fun onClick(v: View) {
        view.isClickable = false
        onSingleClick(v)
        view.postDelayed({ view.isClickable = true }, 1000)
    }
}
