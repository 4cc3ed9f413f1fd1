/*
 * Holds one process-wide MMKVUtils that must be given the Application before any MMKV store is
 * opened through it.
 */
package cn.elrero.gamesdk.base.utils

import android.app.Application
import com.tencent.mmkv.MMKV

/**
 * MMKV存储
 */
class MMKVUtils private constructor() {
    /**
     * Set by init; getAgreementKV checks it so the store is never opened before MMKV.initialize
     * has run.
     */
    private var initialized = false

    fun init(application: Application) {
        MMKV.initialize(application)
        initialized = true
    }

    /**
     * 协议状态存储，init 之前为 null
     */
    fun getAgreementKV(): MMKV? = if (initialized) MMKV.mmkvWithID("qs_agreement") else null

    companion object {
        private val instance = MMKVUtils()

        @JvmStatic
        fun getInstance() = instance
    }
}
