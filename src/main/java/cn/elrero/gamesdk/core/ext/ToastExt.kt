/*
 * Small helpers: short toasts that skip a null context, a mobile-number format check, and a
 * main-thread countdown returned as a Job that can be cancelled.
 */
package cn.elrero.gamesdk.core.ext

import android.content.Context
import android.widget.Toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

fun showToast(context: Context?, msg: String) {
    if (context != null) Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
}

object ToastExt {
    fun showMessage(context: Context?, msg: String) = showToast(context, msg)

    /**
     * Same short toast as showMessage; a warning gets no styling of its own.
     */
    fun showWarning(context: Context?, msg: String) = showToast(context, msg)
}

/**
 * isInvalid uses matches, which needs the whole string to fit, so 13800000000 passes but the same
 * digits with a leading space or a country prefix fail.
 */
object PhoneNumberChecker {
    // 11 位，1 开头，第二位 3-9
    fun isInvalid(phone: String) = !Regex("1[3-9]\\d{9}").matches(phone)
}

/**
 * 在主线程每秒回调一次剩余秒数（seconds..1），结束后回调 onFinished
 */
fun countDown(seconds: Int, onTick: (Int) -> Unit, onFinished: () -> Unit): Job =
    CoroutineScope(Dispatchers.Main).launch {
        // seconds 3 gives ticks 3, 2, 1 one second apart, then onFinished one second after the
        // last tick; 0 or less goes straight to onFinished. Cancelling the Job stops both.
        for (i in seconds downTo 1) {
            onTick(i)
            delay(1000)
        }
        onFinished()
    }
