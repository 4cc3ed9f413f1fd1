/*
 * Builds the V6 login choice screen and sends the user into one of four login paths: SMS phone
 * login, one-key login with the device's number, guest login, or account-and-password login. The
 * layout and every view are looked up by resource name through ResUtils, and initView attaches all
 * click handlers once the view is inflated. The agreed flag is shared state: the phone, guest and
 * account paths check it first and stop with a warning toast while it is false, but the one-key
 * path does not check it. Navigation happens through the host V6LoginActivity, which switches
 * fragments by string tag, and every handler disables its view for 1000 ms to absorb repeated
 * taps.
 */
package cn.elrero.gamesdk.core.impl.login.v6.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.elrero.gamesdk.base.entity.ResultInfo
import cn.elrero.gamesdk.base.entity.SdkBackgroundInfo
import cn.elrero.gamesdk.base.internal.IRequestCallback
import cn.elrero.gamesdk.core.entity.SdkLoginInfo
import cn.elrero.gamesdk.core.ext.PhoneNumberChecker
import cn.elrero.gamesdk.core.ext.ToastExt
import cn.elrero.gamesdk.core.impl.login.BaseLoginFragment
import cn.elrero.gamesdk.core.impl.login.LoginInitializer
import cn.elrero.gamesdk.core.impl.login.LoginManager
import cn.elrero.gamesdk.core.impl.login.v6.V6LoginActivity
import cn.elrero.gamesdk.core.network.SdkRequest
import cn.elrero.gamesdk.core.widget.EventEditText
import cn.elrero.gamesdk.core.widget.dialog.PrivacyDialog
import cn.elrero.gamesdk.core.widget.dialog.ServiceDialog
import cn.yyxx.support.ResUtils

// V6 登录方式选择页
class V6ChooseFragment : BaseLoginFragment()
{

    /**
     * Assigned in onCreateView only when the host is a V6LoginActivity. The SMS, guest, account
     * and one-key handlers all read it, so this fragment must be hosted by that activity.
     */
    private lateinit var rootActivity: V6LoginActivity

    /**
     * Bound in initView; submitPhoneNumber later reads the typed number from its inner editText.
     */
    private lateinit var eetPhone: EventEditText


    /**
     * 是否勾选协议
     */
    private var agreed: Boolean = false

    /**
     * rootActivity is set before initView runs, so it is already in place when any click handler
     * fires later.
     */
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View
    {

        if (activity is V6LoginActivity)
        {
            rootActivity = activity as V6LoginActivity
        }

        val view =
                inflater.inflate(
                        ResUtils.getResId(activity, "qs_v6_login_choose_type", "layout"),
                        container,
                        false
                )

        initView(view)

        return view
    }

    /**
     * 手机登录
     */
    private fun submitPhoneNumber()
    {
        // The checks run in a fixed order: agreement, then exact length, then PhoneNumberChecker.
        // For example, the 10-digit input "1380013800" fails the length check, so the checker is
        // never called and no request is sent.
        if (!agreed)
        {
            ToastExt.showWarning(activity, "请先同意《用户服务协议》")
            return
        }
        val phoneNumber = eetPhone.editText.text.toString()
        if (phoneNumber.length != 11)
        {
            ToastExt.showMessage(activity, "请输入正确的手机号")
            return
        }
        if (PhoneNumberChecker.isInvalid(phoneNumber))
        {
            ToastExt.showMessage(activity, "请输入正确的手机号")
            return
        }
        // The SMS request is sent only after all checks pass, and the result arrives through the
        // callback.
        SdkRequest.getInstance().sendSmsCode(
                activity, phoneNumber, "1",
                object : IRequestCallback
                {
                    override fun onResponse(resultInfo: ResultInfo)
                    {
                        if (resultInfo.code == 0)
                        {
                            // The number is stored on the activity before the switch so that
                            // MobileFragment can read it from there.
                            rootActivity.phoneNum = phoneNumber

                            rootActivity.switchFragmentByTag("MobileFragment")
                        }
                        // The server message is shown whether or not the code is 0. It is skipped
                        // only when the message is empty or the activity is already finishing.
                        if (!activity.isFinishing)
                        {
                            if (!TextUtils.isEmpty(resultInfo.msg))
                                ToastExt.showMessage(activity, resultInfo.msg)
                        }
                    }
                })

    }

    private fun initView(view: View)
    {
        val agreeUnselectId =
                ResUtils.getResId(activity, "qs_v6_check_img", "drawable")
        val agreeSelectId =
                ResUtils.getResId(activity, "qs_v6_checked_img", "drawable")

        val ivBack =
                view.findViewById<ImageView>(
                        ResUtils.getResId(activity, "qs_v6_iv_back", "id")
                )
        // Same tap guard as the other handlers: disable the view, act, then re-enable it 1000 ms
        // later with postDelayed on the same view.
        ivBack.setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(v: View)
            {
                ivBack.isClickable = false
                activity.onBackPressed()
                ivBack.postDelayed({ ivBack.isClickable = true }, 1000)
            }
        })

        val ivService =
                view.findViewById<ImageView>(
                        ResUtils.getResId(activity, "qs_v6_iv_service", "id")
                )
        ivService.setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(v: View)
            {
                ivService.isClickable = false
                showServiceDialog()
                ivService.postDelayed({ ivService.isClickable = true }, 1000)
            }
        })

        // The right-hand text "本机号码" on this input starts one-key login instead of sending an SMS
        // code.
        eetPhone =
                view.findViewById(
                        ResUtils.getResId(activity, "qs_v6_eet_phone", "id")
                )
        eetPhone.editText.hint = "请输入手机号码"
        eetPhone.rightDivide.visibility = View.VISIBLE
        eetPhone.rightTextView.visibility = View.VISIBLE
        eetPhone.rightTextView.text = "本机号码"
        eetPhone.rightTextView.setTextColor(Color.parseColor("#FD4747"))
        // One-key login runs from this label and does not check the agreement flag.
        eetPhone.rightTextView.setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(v: View)
            {
                eetPhone.rightTextView.isClickable = false
                doOneKeyLogin()
                eetPhone.rightTextView.postDelayed(
                        { eetPhone.rightTextView.isClickable = true }, 1000
                )
            }
        })


        // 手机登录
        view.findViewById<Button>(ResUtils.getResId(activity, "qs_v6_btn_next", "id"))
                .setOnClickListener(object : View.OnClickListener
                {
                    override fun onClick(v: View)
                    {
                        // The view is disabled even when submitPhoneNumber returns early on a
                        // failed check, so a rejected tap still blocks the button for 1000 ms.
                        v.isClickable = false
                        submitPhoneNumber()
                        v.postDelayed({
                            v.isClickable = true
                        }, 1000)
                    }
                })




        // 试玩登录 - 加入监听
        val llGuest = view.findViewById<LinearLayout>(
                ResUtils.getResId(
                        activity,
                        "qs_v6_ll_guest",
                        "id"
                )
        )
        llGuest.setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(v: View)
            {
                v.isClickable = false
                doGuestLogin()
                v.postDelayed({
                    v.isClickable = true
                }, 1000)
            }
        })

        //账号登录
        val llAccountLogin = view.findViewById<LinearLayout>(
                ResUtils.getResId(activity, "qs_v6_ll_account", "id")
        )
        llAccountLogin.setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(v: View)
            {
                v.isClickable = false
                goToAccountLogin()
                v.postDelayed({
                    v.isClickable = true
                }, 1000)
            }
        })

        // 协议相关
        val llPrivacy =
                view.findViewById<LinearLayout>(
                        ResUtils.getResId(activity, "qs_v6_ll_privacy", "id")
                )
        // When the config privacy value is 1, the agreement row is hidden and agreed is set to
        // true, so all gated paths pass without a tick. Any other value shows the row and leaves
        // agreed false until the user taps the check image.
        llPrivacy.visibility =
                if (LoginManager.getInstance().getLoginConfig().privacy == 1)
                {
                    agreed = true
                    View.GONE
                }
                else View.VISIBLE
        val ivCheck =
                view.findViewById<ImageView>(
                        ResUtils.getResId(activity, "qs_v6_iv_check", "id")
                )
        ivCheck.setBackgroundResource(agreeUnselectId)
        // Each tap flips agreed and swaps between the unchecked and checked drawables, so the
        // image and the flag change together.
        ivCheck.setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(v: View)
            {
                ivCheck.isClickable = false
                if (agreed)
                {
                    agreed = false
                    ivCheck.setBackgroundResource(agreeUnselectId)
                } else
                {
                    agreed = true
                    ivCheck.setBackgroundResource(agreeSelectId)
                }
                ivCheck.postDelayed({ ivCheck.isClickable = true }, 1000)
            }
        })
        val tvPrivacy =
                view.findViewById<TextView>(
                        ResUtils.getResId(activity, "qs_v6_tv_privacy", "id")
                )
        // Html.fromHtml underlines only the title inside the brackets.
        tvPrivacy.text = Html.fromHtml(
                "《<u>用户服务协议及隐私政策</u>》"
        )
        tvPrivacy.setOnClickListener {
            tvPrivacy.isClickable = false
            showPrivacyDialog()
            tvPrivacy.postDelayed({ tvPrivacy.isClickable = true }, 1000)
        }


        // The guest row stays visible when initBean is null or isVisitorOn is anything other than
        // 0. Only isVisitorOn == 0 hides it and restyles the account row.
        val initBean = SdkBackgroundInfo.getInstance().initBean
        if (initBean != null && initBean.isVisitorOn == 0)
        {
            // 游客模式关闭
            llAccountLogin.findViewById<TextView>(
                    ResUtils.getResId(
                            activity,
                            "qs_v6_tv_account_login",
                            "id"
                    )
            ).setTextColor(Color.parseColor("#80505050"))
            // The account row loses its background and white icon, and its text turns grey at
            // about half opacity (alpha 0x80), right-aligned in place of the hidden guest entry.
            llAccountLogin.gravity = Gravity.RIGHT

            llAccountLogin.background = null

            llAccountLogin.findViewById<ImageView>(
                    ResUtils.getResId(
                            activity,
                            "qs_v6_iv_account_white_img",
                            "id"
                    )
            )
                .visibility = View.GONE

            llGuest.visibility = View.GONE
        } else
        {
            llGuest.visibility = View.VISIBLE
        }
    }


    /**
     * 账户+密码登录
     */
    private fun goToAccountLogin()

    {
        // Same agreement gate as the phone and guest paths. Without agreement, no fragment switch
        // happens.
        if (!agreed)
        {
            ToastExt.showWarning(activity, "请先同意《用户服务协议》")
            return
        }

        rootActivity.switchFragmentByTag("AccountFragment")
    }

    /**
     * 游客登录
     */
    private fun doGuestLogin()
    {

        if (!agreed)
        {
            ToastExt.showWarning(activity, "请先同意《用户服务协议》")
            return
        }

        // Only code 0 is handled here; any other code does nothing in this callback. After a
        // successful login, an empty mobile in SdkLoginInfo shows the success tips and closes the
        // activity, while a non-empty mobile moves to RecordFragment.
        rootActivity.viewModel.guestLogin(activity) { code, result ->
            if (code == 0)
            {
                if (SdkLoginInfo.getInstance().mobile == "")
                {
                    rootActivity.showLoginSuccessTips(result, 2)
                    if (!activity.isFinishing)
                        activity.finish()
                } else
                {
                    rootActivity.switchFragmentByTag("RecordFragment")
                }
            }
        }
    }

    /**
     * 一键登录手机号
     */
    private fun doOneKeyLogin()
    {

        // Two conditions must both hold: the LoginInitializer init flag is true and the config
        // oneKeyLoginMode is positive. If either fails, the user gets the same no-SIM toast that a
        // negative callback code produces.
        if (LoginInitializer.getInitState().get() &&
                LoginManager.getInstance().getLoginConfig().oneKeyLoginMode > 0
        )
        {
            LoginInitializer
                    .oneKeyLogin(activity, rootActivity.viewModel,
                            { code, _ ->
                                if (code >= 0)
                                {
                                    LoginInitializer.release()

                                    if (code == 0 && !activity.isFinishing)
                                        activity.finish()
                                } else
                                {
                                    ToastExt.showMessage(activity, "无法识别到sim卡")
                                }
                            }
                    )

        } else
            ToastExt.showMessage(activity, "无法识别到sim卡")
    }

    /**
     * Kept so that opening the privacy dialog again dismisses the earlier instance first. This
     * means at most one of these dialogs from this fragment is showing at a time.
     */
    private var mPrivacyDialog: PrivacyDialog? = null

    private fun showPrivacyDialog()
    {
        mPrivacyDialog?.dismiss()
        // A new dialog is built each time, so it always uses the privacyUrl from the current login
        // config.
        mPrivacyDialog = PrivacyDialog(
                activity, LoginManager.getInstance().getLoginConfig().privacyUrl
        )
        mPrivacyDialog?.show()
    }

    /**
     * Holds the last service dialog, with the same dismiss-then-replace rule as mPrivacyDialog.
     */
    private var mServiceDialog: ServiceDialog? = null

    private fun showServiceDialog()
    {
        mServiceDialog?.dismiss()
        // A new dialog is built on every open, so it always reads the current serviceUrl from the
        // login config.
        mServiceDialog = ServiceDialog(
                activity, LoginManager.getInstance().getLoginConfig().serviceUrl
        )
        mServiceDialog?.show()
    }
}
