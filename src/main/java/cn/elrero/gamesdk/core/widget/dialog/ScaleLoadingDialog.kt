/*
 * A loading dialog that passes desc to BaseScaleLoadingDialog and picks a start and end color pair
 * from the skin number. @JvmOverloads adds a Java constructor without skin, which uses 8.
 */
package cn.elrero.gamesdk.core.widget.dialog

import android.content.Context
import android.graphics.Color
import cn.elrero.gamesdk.base.widget.dialog.BaseScaleLoadingDialog

class ScaleLoadingDialog @JvmOverloads constructor(context: Context, desc: String, skin: Int = 8) : BaseScaleLoadingDialog(context, desc) {

    init {
        // Skins other than 8, 9 and 10 leave startColor and endColor as the base class set them.
        when (skin) {
            8 -> {
                this.startColor = Color.parseColor("#00BCD4")
                this.endColor = Color.parseColor("#03A9F4")
            }
            9 -> {
                this.startColor = Color.parseColor("#1E9EFF")
                this.endColor = Color.parseColor("#7AA9D0")
            }
            10 -> {
                this.startColor = Color.parseColor("#EA8785")
                this.endColor = Color.parseColor("#D39A6C")
            }
        }
    }
}
