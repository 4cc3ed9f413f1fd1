/*
 * Shows the SMS-code entry screen for the phone number held by the hosting V6LoginActivity, which
 * it reads for state and calls back into for going back, closing and finishing. On creation it
 * starts a 60-second resend timer on the time label. Tapping the label after the timer ends
 * requests a fresh code, and a successful request restarts the timer. When the code input reports
 * completion, the code and phone number go to the activity's view model, and a zero result
 * finishes the activity. A service dialog can be opened from a link and is dismissed when the
 * fragment is destroyed.
 */
package cn.elrero.gamesdk.core.impl.login.v6.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.elrero.gamesdk.base.entity.ResultInfo
import cn.elrero.gamesdk.base.internal.IRequestCallback
import cn.elrero.gamesdk.core.ext.countDown
import cn.elrero.gamesdk.core.ext.showToast
import cn.elrero.gamesdk.core.impl.login.LoginManager
import cn.elrero.gamesdk.core.impl.login.v6.V6LoginActivity
import cn.elrero.gamesdk.core.impl.login.v6.widget.V6VerifyCodeEditText
import cn.elrero.gamesdk.core.network.SdkRequest
import cn.elrero.gamesdk.core.widget.dialog.ServiceDialog
import cn.yyxx.support.ResUtils
import kotlinx.coroutines.Job

class V6MobileFragment : Fragment() {
    private lateinit var rootActivity: V6LoginActivity
    /**
     * Held so that starting a new timer can cancel the one still running.
     */
    private var countDownJob: Job? = null
    private var resendLabel = "重发"
    /**
     * Kept so that a repeated tap replaces the dialog rather than stacking another, and so that
     * onDestroy can close it.
     */
    private var serviceDialog: ServiceDialog? = null
    private lateinit var timeView: TextView
    private lateinit var verifyCodeEditText: V6VerifyCodeEditText

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Under any other host rootActivity stays uninitialized, and initView reads it at once, so
        // this fragment must be hosted by V6LoginActivity.
        if (activity is V6LoginActivity) {
            rootActivity = activity as V6LoginActivity
        }
        // 加载布局
        val root = inflater.inflate(
            ResUtils.getResId(activity, "qs_v6_login_mobile", "layout"),
            container,
            false
        )
        initView(root)
        return root
    }

    private fun initView(root: View) {
        val ivBack = root.findViewById<ImageView>(
            ResUtils.getResId(activity, "qs_v6_iv_back", "id")
        )
        ivBack.setOnClickListener(object : V6OnClickListener(ivBack) {
            override fun onSingleClick(view: View) {
                rootActivity.backToV6BindMobile()
            }
        })
        val ivClose = root.findViewById<ImageView>(
            ResUtils.getResId(activity, "qs_v6_iv_close", "id")
        )
        ivClose.setOnClickListener(object : V6OnClickListener(ivClose) {
            override fun onSingleClick(view: View) {
                rootActivity.quitDialog(rootActivity.isFromBind)
            }
        })
        val tvNum = root.findViewById<TextView>(
            ResUtils.getResId(activity, "qs_v6_tv_num", "id")
        )
        tvNum.text = "发送至" + rootActivity.phoneNum
        val tvTime = root.findViewById<TextView>(
            ResUtils.getResId(activity, "qs_v6_tv_time", "id")
        )
        startCountDown()
        tvTime.setOnClickListener(object : V6OnClickListener(tvTime) {
            override fun onSingleClick(view: View) {
                requestSmsCode()
            }
        })
        timeView = tvTime
        val vcSms = root.findViewById<V6VerifyCodeEditText>(
            ResUtils.getResId(activity, "qs_v6_vc_sms", "id")
        )
        // Fires with the full entered code, so login starts here with no separate submit step.
        vcSms.onInputComplete {
            doMobileLogin(rootActivity.phoneNum, it)
        }
        verifyCodeEditText = vcSms
        val tvService = root.findViewById<TextView>(
            ResUtils.getResId(activity, "qs_v6_tv_service", "id")
        )
        tvService.setOnClickListener(object : V6OnClickListener(tvService) {
            override fun onSingleClick(view: View) {
                showServiceDialog()
            }
        })
    }

    private fun doMobileLogin(inputPhoneNum: String, inputCode: String) {
        if (TextUtils.isEmpty(inputCode)) {
            showToast(activity, "验证码不能为空")
            return
        }
        rootActivity.viewModel.loginByMobile(activity, inputPhoneNum, inputCode, "1"
        ) { code: Int, _: String ->
            if (code == 0 && !rootActivity.isFinishing) {
                rootActivity.finish()
            }
        }
    }

    private fun requestSmsCode() {
        val phone = rootActivity.phoneNum
        SdkRequest.instance.sendSmsCode(activity, phone, "1", object : IRequestCallback {
            override fun onResponse(resultInfo: ResultInfo) {
                // The timer restarts only on success, so a failed request leaves the label
                // clickable for another try.
                if (resultInfo.code == 0) {
                    startCountDown()
                }
                // The server message is shown on success and failure alike, but is skipped when it
                // is empty or the activity is finishing.
                if (!rootActivity.isFinishing && !TextUtils.isEmpty(resultInfo.msg)) {
                    showToast(rootActivity, resultInfo.msg)
                }
            }
        })
    }

    private fun showServiceDialog() {
        // Any earlier dialog is closed before a new one is built, so only one is on screen.
        if (serviceDialog != null) {
            serviceDialog!!.dismiss()
        }
        serviceDialog = ServiceDialog(activity, LoginManager.instance.config.serviceInfo)
        serviceDialog!!.show()
    }

    private fun startCountDown() {
        // Cancelling first keeps two timers from writing the label at once, for example after a
        // resend while an old count is still running.
        countDownJob?.cancel()
        // Each tick shows the value with an "s" suffix, so 42 becomes "42s", and keeps the label
        // unclickable until onFinished restores "重发" and re-enables taps.
        countDownJob = countDown(
            60,
            onTick = {
                timeView.text = "${it}s"
                timeView.isClickable = false
            },
            onFinished = {
                timeView.text = "重发"
                timeView.isClickable = true
            }
        )
    }

    override fun onDestroy() {
        // Dismissing here keeps the dialog from outliving the fragment.
        serviceDialog?.dismiss()
        super.onDestroy()
    }

    fun clearCode() {
        // onCreateView must have run first, because verifyCodeEditText is lateinit and is only set
        // in initView.
        verifyCodeEditText.clear()
    }

}
