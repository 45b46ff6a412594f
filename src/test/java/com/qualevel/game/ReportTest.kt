/*
 * Checks the events SdkFactory.report2Sdk sends for each step. stepKey 2 gives af_create_role with
 * the role id. stepKey 11 gives a tutorial event to both AppsFlyer and Firebase. A missing
 * stepParam sends nothing.
 */
package com.qualevel.game

import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowLog

class ReportTest : AppTestBase() {
    @Test
    fun eachStepLogsItsEvent() {
        startServer()
        launch()
        activity.sdkFactory.report2Sdk("{\"stepKey\":2,\"stepParam\":{\"roleId\":\"R-7\"}}")
        assertEquals(listOf("logEvent af_create_role {af_role_id=R-7}"), logs("AppsFlyerLib"))

        // Clears the log so each assertion sees only the next report.
        ShadowLog.clear()
        activity.sdkFactory.report2Sdk("{\"stepKey\":11,\"stepParam\":{}}")
        assertEquals(listOf("logEvent af_tutorial_completion null"), logs("AppsFlyerLib"))
        assertEquals(listOf("logCompleteTutorialEvent"), logs("HWFirebaseManager"))

        ShadowLog.clear()
        activity.sdkFactory.report2Sdk("{\"stepKey\":2}")
        assertEquals(emptyList<String>(), logs("AppsFlyerLib"))
    }
}
