/*
 * Checks that MainActivity forwards Activity callbacks to QuickGameManager, read in order from its
 * log.
 */
package com.qualevel.game

import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowLog

class LifecycleTest : AppTestBase() {
    @Test
    fun activityCallbacksReachTheSdk() {
        startServer()
        launch()
        // Drops the launch's entries, so only the calls below are compared.
        ShadowLog.clear()
        controller.pause().stop().restart().resume()
        activity.onRequestPermissionsResult(7, arrayOf("android.permission.CAMERA"), intArrayOf(0))
        controller.pause().stop().destroy()
        // The expected list requires restart to log onResume ahead of the onStart and onResume
        // that follow.
        assertEquals(listOf("onPause", "onStop", "onResume", "onStart", "onResume",
            "onRequestPermissionsResult 7 android.permission.CAMERA", "onPause", "onStop", "onDestroy"),
            logs("QuickGameManager"))
    }
}
