/*
 * Hosts the game screen and hands each of its Activity callbacks on to the channel SDK's lifecycle
 * object, which it gets from SdkFactory. onCreate loads the settings and stores them globally,
 * then builds the SdkFactory, runs the lifecycle's create and starts initAndLogin. Every later
 * override reaches the SDK through sdkFactory. Most overrides call super first and then the SDK;
 * onActivityResult and onBackPressed call the SDK first.
 */
package com.qualevel.game

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import com.qualevel.game.sdk.SdkFactory
import com.qualevel.game.sdk.SdkParams

/**
 * The start: signs in through the channel's SDK, and the game starts once the login check passes.
 */
class MainActivity : Activity() {
    /**
     * Assigned in onCreate. Any override reached before that throws
     * UninitializedPropertyAccessException. The tests reach the factory through this field.
     */
    lateinit var sdkFactory: SdkFactory

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // The listener reads sdkFactory only when the button is clicked, so it can be registered
        // before the field is assigned. StartTest expects a click to cause a second login check.
        findViewById<View>(R.id.channel_login_button)!!.setOnClickListener { sdkFactory.login() }

        // The settings are loaded and published in SdkParams.instance before the SdkFactory is
        // built and before sign-in starts. Opening the asset throws if sdk_params.json is missing.
        SdkFactory.initSdkName()
        val sdkParams = SdkParams.load(this)
        SdkParams.instance = sdkParams
        sdkFactory = SdkFactory(this, savedInstanceState, sdkParams)
        // The SDK's create runs before initAndLogin, so the SDK is set up before it is asked to
        // sign in.
        sdkFactory.getSdkLifeCycle().create()
        sdkFactory.initAndLogin()
    }

    /**
     * The change is posted to the UI thread, so this may be called from any thread. StartTest
     * expects the button to be GONE after a passed check.
     */
    fun channelLoginButtonVisible(visible: Boolean) {
        runOnUiThread {
            findViewById<View>(R.id.channel_login_button)!!.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    /**
     * recreate replaces this instance with a new MainActivity. Its onCreate builds a new
     * SdkFactory and signs in again.
     */
    fun restartGame() {
        runOnUiThread { recreate() }
    }

    override fun onStart() {
        super.onStart()
        sdkFactory.getSdkLifeCycle().start()
    }

    override fun onRestart() {
        super.onRestart()
        sdkFactory.getSdkLifeCycle().restart()
    }

    override fun onResume() {
        super.onResume()
        sdkFactory.getSdkLifeCycle().resume()
    }

    override fun onPause() {
        super.onPause()
        sdkFactory.getSdkLifeCycle().pause()
    }

    override fun onStop() {
        super.onStop()
        sdkFactory.getSdkLifeCycle().stop()
    }

    override fun onDestroy() {
        super.onDestroy()
        sdkFactory.getSdkLifeCycle().destroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        sdkFactory.getSdkLifeCycle().saveInstanceState(outState)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        sdkFactory.getSdkLifeCycle().windowFocusChanged(hasFocus)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        sdkFactory.getSdkLifeCycle().requestPermissionResult(requestCode, permissions, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A true result means the SDK consumed the result, and the framework's handling is
        // skipped. A false result passes it on to super.
        if (!sdkFactory.getSdkLifeCycle().activityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        sdkFactory.getSdkLifeCycle().configurationChanged(newConfig)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        sdkFactory.getSdkLifeCycle().newIntent(intent)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // The SDK hears of the press before super, which by default finishes the Activity.
        sdkFactory.getSdkLifeCycle().backPressed()
        super.onBackPressed()
    }
}
