/*
 * MainActivity calls each method, except attachBaseContext, from the matching Activity override.
 * activityResult returns true when the SDK consumed the result; MainActivity then skips super.
 * backPressed runs before the Activity's own handling.
 */
package com.qualevel.game.sdk

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle

/**
 * The Activity callbacks that MainActivity hands on to the channel's SDK.
 */
interface SdkLifeCycle {
    fun create()
    fun start()
    fun restart()
    fun resume()
    fun pause()
    fun stop()
    fun destroy()
    fun saveInstanceState(bundle: Bundle)
    fun windowFocusChanged(hasFocus: Boolean)
    fun requestPermissionResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray?)
    fun activityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean
    fun configurationChanged(configuration: Configuration)
    fun attachBaseContext(newBase: Context): Context
    fun newIntent(intent: Intent)
    fun backPressed()
}
