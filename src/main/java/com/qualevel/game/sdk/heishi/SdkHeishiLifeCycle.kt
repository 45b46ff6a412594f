/*
 * Forwards the host activity's lifecycle, permission and activity-result events to the
 * QuickGameManager singleton, passing the stored activity where the SDK takes one. Events that
 * have no SDK counterpart are empty, and attachBaseContext hands back the context unchanged.
 */
package com.qualevel.game.sdk.heishi

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import com.quickgame.android.sdk.QuickGameManager
import com.qualevel.game.sdk.SdkFactory
import com.qualevel.game.sdk.SdkLifeCycle

class SdkHeishiLifeCycle(sdkFactory: SdkFactory?, private val mActivity: Activity?) :
    SdkLifeCycle {
    override fun saveInstanceState(bundle: Bundle) {}
    /**
     * A restart is forwarded as onResume, since the SDK gets no separate restart call here.
     */
    override fun restart() {
        QuickGameManager.getInstance().onResume(mActivity)
    }

    override fun pause() {
        QuickGameManager.getInstance().onPause(mActivity)
    }

    override fun resume() {
        QuickGameManager.getInstance().onResume(mActivity)
    }

    override fun destroy() {
        QuickGameManager.getInstance().onDestroy(mActivity);
    }

    override fun windowFocusChanged(hasFocus: Boolean) {}
    override fun requestPermissionResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray?
    ) {
        QuickGameManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults)

    }

    override fun stop() {
        QuickGameManager.getInstance().onStop(mActivity)
    }

    /**
     * Every result goes to the SDK, and true is returned for all request codes.
     */
    override fun activityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        QuickGameManager.getInstance().onActivityResult(requestCode, resultCode, data)
        return true
    }


    override fun configurationChanged(configuration: Configuration) {}
    /**
     * Returns the given context as is, with no wrapping.
     */
    override fun attachBaseContext(newBase: Context): Context {
        return newBase
    }

    override fun newIntent(intent: Intent) {}
    override fun backPressed() {}
    override fun create() {}
    override fun start() {
        QuickGameManager.getInstance().onStart(mActivity);
    }
}
