/*
 * Checks the ways start-up is refused: an empty product code at init, and a login check that
 * answers a non-zero code or does not answer. Each refusal must show an alert, and the game must
 * not start.
 */
package com.qualevel.game

import com.qualevel.game.sdk.SdkFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLog

class RefusalTest : AppTestBase() {
    @Test
    fun theSettingsProductCodeReachesInitAndAnEmptyOneIsRefused() {
        startServer()
        launch()
        // The first launch's init must receive the app's product_code string resource.
        assertTrue(logs("QuickGameManager").contains("init productCode=" + activity.getString(R.string.product_code)))
        assertTrue(waitFor { gameShowing() })

        // Clears the log so the checks below see only the hand-built factories.
        ShadowLog.clear()
        // With an empty product code, the alert must appear, and neither login nor a check URL may
        // follow.
        SdkFactory(activity, null, settings("{\"extra\":{\"productCode\":\"\"}}")).initAndLogin()
        assertTrue(waitFor { alertMessage() == "init sdk error: product code is empty" })
        assertFalse(logs("QuickGameManager").contains("login"))
        assertTrue(loginCheckUrls().isEmpty())

        SdkFactory(activity, null, settings("{\"extra\":{\"productCode\":\"QC42\"}}")).initAndLogin()
        assertTrue(logs("QuickGameManager").contains("init productCode=QC42"))
        // The empty-code factory made no check, so the single URL is this factory's.
        assertTrue(waitFor { loginCheckUrls().size == 1 })
    }

    @Test
    fun aRefusedOrUnansweredLoginCheckShowsWhyAndTheGameDoesNotStart() {
        // A non-zero code must show the msg field as the alert.
        serve("{\"code\":3,\"msg\":\"account banned\"}")
        launch()
        assertTrue(waitFor { alertMessage() == "account banned" })
        assertFalse(gameShowing())

        // The text must also be read from a message field.
        serve("{\"code\":4,\"message\":\"server closed\"}")
        launch()
        assertTrue(waitFor { alertMessage() == "server closed" })
        assertFalse(gameShowing())

        // With no server the connection fails, and the check_network string is expected.
        stopServer()
        launch()
        assertTrue(waitFor { alertMessage() == activity.getString(R.string.check_network) })
        assertFalse(gameShowing())
        // runCatching counts a thrown exception the same as a null result: no check result is
        // held.
        assertEquals(null, runCatching { activity.sdkFactory.getLoginCheckResult() }.getOrNull())
    }
}
