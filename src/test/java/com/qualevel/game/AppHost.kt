package com.qualevel.game

import org.junit.Test
import org.robolectric.shadows.ShadowLog

/**
 * The app's host here, in Android's place: starts the login-check stand-in on the settings' port,
 * launches MainActivity, runs its main looper until the game starts (at most 8 s) and prints
 * the app's log. Run with: mvn -B test -Dtest=AppHost
 */
class AppHost : AppTestBase() {
    @Test
    fun run() {
        ShadowLog.stream = System.out
        startServer()
        launch()
        println("game view showing: ${waitFor { gameShowing() }}")
    }
}
