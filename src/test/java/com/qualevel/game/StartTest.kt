/*
 * Checks the sign-in path from launch to game. A guest sign-in must trigger exactly one check,
 * whose URL carries the user and device fields; the game view then shows and the login button
 * hides. Further tests sign in again through startGame, the login button and logout.
 */
package com.qualevel.game

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class StartTest : AppTestBase() {
    @Test
    fun guestSignInPassesTheLoginCheckAndStartsTheGame() {
        startServer()
        launch()
        assertTrue(waitFor { gameShowing() })
        val url = loginCheckUrls().single()
        // contains tests substrings only, so "uid=" and "token=" check that the keys are present,
        // not their random values.
        for (part in listOf("uid=", "username=guest", "token=", "usermode=1", "osVersion=35", "packageName=com.qualevel.game", "appVersion=1")) {
            assertTrue(url, url.contains(part))
        }
        assertTrue(url, url.endsWith("&os=Android&sdk=BS"))
        // A passed check must hide the channel login button.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.channel_login_button)!!.visibility)
        assertTrue(activity.sdkFactory.getLoginCheckResult().contains("\"code\":0"))
        activity.sdkFactory.startGame(mutableMapOf("uid" to "7", "username" to "a b&c", "token" to "t=1"))
        assertTrue(waitFor { loginCheckUrls().size == 2 })
        // Form encoding must keep the given key order and turn a space into +, & into %26 and =
        // into %3D.
        assertTrue(loginCheckUrls()[1], loginCheckUrls()[1].contains("?uid=7&username=a+b%26c&token=t%3D1&"))
    }

    @Test
    fun theLoginButtonSignsInAgain() {
        startServer()
        launch()
        assertTrue(waitFor { gameShowing() })
        // The click runs the onCreate listener, which calls login and causes a second check.
        activity.findViewById<View>(R.id.channel_login_button)!!.performClick()
        assertTrue(waitFor { loginCheckUrls().size == 2 })
    }

    @Test
    fun logoutStartsTheActivityAgain() {
        startServer()
        val first = launch()
        assertTrue(waitFor { gameShowing() })
        first.sdkFactory.logout()
        // Logout must lead to a new MainActivity held by the controller, with its own SdkFactory
        // and a fresh check.
        assertTrue(waitFor { activity !== first })
        assertNotSame(first.sdkFactory, activity.sdkFactory)
        assertTrue(waitFor { loginCheckUrls().size == 2 })
    }

    @Test
    fun isDragonBallReadsTheProjectName() {
        startServer()
        launch()
        assertFalse(activity.sdkFactory.isDragonBall(activity))
        // Edits the package's meta-data in place, so the next call reads project_name as
        // DragonBall.
        shadowOf(activity.packageManager).getInternalMutablePackageInfo(activity.packageName)
            .applicationInfo!!.metaData.putString("project_name", "DragonBall")
        assertTrue(activity.sdkFactory.isDragonBall(activity))
    }
}
