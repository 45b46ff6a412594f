package com.qualevel.game.sdk

import android.view.View
import com.qualevel.game.R
import java.util.Timer
import java.util.TimerTask

/**
 * Scheduled by SdkFactory.startGame once the login check passes: starts the game in the
 * MainActivity. No game engine is here, so its placeholder view is shown. Then it cancels the
 * timer that ran it, so that its thread ends.
 */
class SdkFactoryTask(private val sdkFactory: SdkFactory, private val timer: Timer) : TimerTask() {
    override fun run() {
        val activity = sdkFactory.mActivity
        activity.runOnUiThread {
            activity.findViewById<View>(R.id.game_view)!!.visibility = View.VISIBLE
        }
        timer.cancel()
    }
}
