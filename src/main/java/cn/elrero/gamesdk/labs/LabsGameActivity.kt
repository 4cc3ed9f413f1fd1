/*
 * A demo game screen that drives the game SDK. onCreate initializes the SDK; only on success does
 * it register the float-logout and exit-confirmation callbacks and start login. A successful login
 * reveals the control and looping video views, while a failed one only shows a toast. The back key
 * opens the SDK exit view, each lifecycle callback is forwarded to the SDK after the superclass
 * call, and onDestroy releases the video if it was set up before ending the process.
 */
package cn.elrero.gamesdk.labs

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import cn.elrero.gamesdk.base.ICallback
import cn.elrero.gamesdk.base.QSGameSdk
import cn.elrero.gamesdk.labs.widget.GameRockerView
import cn.elrero.gamesdk.labs.widget.GameVideoView
import cn.yyxx.support.ResUtils
import cn.yyxx.support.hawkeye.ToastUtils

class LabsGameActivity : Activity() {

    private lateinit var videoView: GameVideoView
    private lateinit var gameControl: GameRockerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 隐藏导航栏并全屏显示
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN)
        // The layout, view ids and raw video are all looked up by name through ResUtils.
        setContentView(ResUtils.getResId(this, "qs_labs_game_activity", "layout"))

        // 初始化SDK
        QSGameSdk.instance.initialize(this, false, object : ICallback {
            override fun onResult(code: Int, result: String) {
                // A non-zero code leaves the screen without login or views, and nothing retries.
                if (code == 0) {
                    // 悬浮球退出登录监听（切换账号）
                    QSGameSdk.instance.registerFloatLogoutCallback(
                        this@LabsGameActivity,
                        RestartLoginCallback(this@LabsGameActivity)
                    )
                    // 注册二次确认弹窗退出游戏监听
                    QSGameSdk.instance.registerAuthExitCallback(
                        this@LabsGameActivity,
                        ExitFinishCallback(this@LabsGameActivity)
                    )
                    // 开始渠道登录
                    startLogin()
                }
            }
        })
    }

    /**
     * Internal so RestartLoginCallback can call it after a float logout; each success runs
     * initViews again, which finds the views again and reloads the video.
     */
    internal fun startLogin() {
        QSGameSdk.instance.login(this, object : ICallback {
            override fun onResult(code: Int, result: String) {
                if (code == 0) {
                    initViews()
                } else {
                    ToastUtils.toastInfo(this@LabsGameActivity, result)
                }
            }
        })
    }

    private fun initViews() {
        gameControl = findViewById(ResUtils.getResId(this, "qs_labs_grv_control", "id"))
        gameControl.visibility = View.VISIBLE
        videoView = findViewById(ResUtils.getResId(this, "qs_labs_vv_video", "id"))
        videoView.visibility = View.VISIBLE
        val sourceId: Int = ResUtils.getResId(this, "qs_labs_game", "raw")
        // An id of 0 or less means there is no bundled video, so both views stay visible but
        // nothing plays.
        if (sourceId <= 0) {
            return
        }
        // The android.resource URI addresses the raw file by id; playback starts only once it is
        // prepared, with looping on so the clip repeats.
        videoView.setVideoURI(Uri.parse("android.resource://$packageName/$sourceId"))
        videoView.setOnPreparedListener { mediaPlayer ->
            mediaPlayer.isLooping = true
            videoView.start()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // SDK通知退出游戏
        QSGameSdk.instance.onDestroy(this)
        // 登录成功前视频控件尚未初始化
        if (::videoView.isInitialized) {
            videoView.stopPlayback()
            videoView.suspend()
        }
        // Ends the whole process once the SDK and the video have been released.
        System.exit(0)
    }

    /**
     * A back press never closes the activity directly; it returns true and finishes only if the
     * exit view reports 0. Other keys keep default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 打开退出弹窗
            QSGameSdk.instance.openExitView(this, object : ICallback {
                override fun onResult(code: Int, result: String) {
                    if (code == 0) {
                        finish()
                    }
                }
            })
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        // SDK通知执行onPause生命周期方法
        QSGameSdk.instance.onPause(this)
    }

    override fun onRestart() {
        super.onRestart()
        // SDK通知执行onRestart生命周期方法
        QSGameSdk.instance.onRestart(this)
    }

    override fun onResume() {
        super.onResume()
        // SDK通知执行onResume生命周期方法
        QSGameSdk.instance.onResume(this)
    }

    override fun onStart() {
        super.onStart()
        // SDK通知执行onStart生命周期方法
        QSGameSdk.instance.onStart(this)
    }

    override fun onStop() {
        super.onStop()
        // SDK通知执行onStop生命周期方法
        QSGameSdk.instance.onStop(this)
    }

}
