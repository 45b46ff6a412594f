package com.qualevel.game

import android.os.Looper
import android.view.View
import com.qualevel.game.sdk.SdkParams
import java.net.URL
import logincheck.LoginCheckServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * The app's host here, in Android's place: starts the login-check stand-in on the settings' port,
 * launches MainActivity, runs its main looper until the game starts (at most 10 s) and prints
 * the app's log. Run with: mvn -B test -Dtest=AppHost
 */
@RunWith(RobolectricTestRunner::class)
class AppHost {
    @Test
    fun run() {
        ShadowLog.stream = System.out
        val port = URL(SdkParams.load(RuntimeEnvironment.getApplication()).getLoginCheckServer()).port
        val server = LoginCheckServer.start(port)
        try {
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val gameView = activity.findViewById<View>(R.id.game_view)!!
            val end = System.currentTimeMillis() + 10_000
            while (gameView.visibility != View.VISIBLE && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(50)
            }
            println("game view showing: ${gameView.visibility == View.VISIBLE}")
        } finally {
            server.stop(0)
        }
    }
}
