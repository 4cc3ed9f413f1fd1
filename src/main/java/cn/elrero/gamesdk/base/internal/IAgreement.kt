/*
 * A channel hook that is told whether the user accepted the privacy agreement.
 */
package cn.elrero.gamesdk.base.internal

/**
 * 通知渠道用户是否同意隐私协议
 */
interface IAgreement {
    fun onRequestAgreement(isGranted: Boolean)
}
