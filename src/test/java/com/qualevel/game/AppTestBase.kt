/*
 * Provides the shared Robolectric harness for the app tests. A test starts a login-check server on
 * the port named in the shipped settings, then launches MainActivity through an
 * ActivityController. It then polls the main looper with waitFor until the background login check
 * shows the game or an alert. After each test, finish lets a pending check end, closes the server
 * and resets the global billing flag, so state does not carry into the next test. settings builds
 * SdkParams for a second SdkFactory that a test drives by hand.
 */
package com.qualevel.game

import android.os.Looper
import android.view.View
import com.alibaba.fastjson.JSON
import com.quickgame.android.sdk.QuickGameManager
import com.qualevel.game.sdk.SdkParams
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URL
import logincheck.LoginCheckServer
import org.junit.After
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog

/** Launches MainActivity as Android would, against a login-check server on the settings' port. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {
    /**
     * Parsed once per test instance from the shipped sdk_params.json. startServer and serve use
     * only its port; settings embeds the whole URL.
     */
    private val server = URL(SdkParams.load(RuntimeEnvironment.getApplication()).getLoginCheckServer())
    /**
     * The server now listening on that port, or null. Each start first needs the port freed.
     */
    private var running: HttpServer? = null
    lateinit var controller: ActivityController<MainActivity>
    val activity: MainActivity get() = controller.get()

    @After
    fun finish() {
        // lets the last launch's login check end before the next test
        if (::controller.isInitialized) waitFor { gameShowing() || alertMessage() != null }
        // stop(0) closes the server without waiting for exchanges in progress.
        stopServer()
        // The flag is global companion state that PayTest turns on, so it is reset here.
        QuickGameManager.payAnswersPaid = false
    }

    fun stopServer() {
        running?.stop(0)
        running = null
    }

    fun startServer() {
        // LoginCheckServer answers code 0 only when both uid and token are non-empty.
        running = LoginCheckServer.start(server.port)
    }

    /** A login-check server that gives the same body to every request. */
    fun serve(body: String) {
        // Frees the port before binding a new server on it.
        stopServer()
        running = HttpServer.create(InetSocketAddress("127.0.0.1", server.port), 0).apply {
            createContext("/loginchecknative") { exchange ->
                exchange.sendResponseHeaders(200, body.length.toLong())
                exchange.responseBody.use { it.write(body.toByteArray()) }
            }
            start()
        }
    }

    fun launch(): MainActivity {
        // setup() drives create, start and resume; onCreate already begins the login. Each call
        // replaces controller, so activity always means the latest launch.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        return activity
    }

    /**
     * Polls for up to 8000 ms. Each round idles the main looper, so runOnUiThread posts run, then
     * sleeps 20 ms to give the timer and HTTP threads time. The final call rechecks, so a
     * condition met right at the deadline still counts.
     */
    fun waitFor(condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 8000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return condition()
    }

    fun logs(tag: String): List<String> = ShadowLog.getLogsForTag(tag).map { it.msg }

    /**
     * Keeps the messages under the tag SdkFactory that contain the check path with a query. The
     * tests count these as login checks made.
     */
    fun loginCheckUrls() = logs("SdkFactory").filter { it.contains("/loginchecknative?") }

    /**
     * True once game_view is VISIBLE, which SdkFactoryTask sets when the game starts.
     */
    fun gameShowing() = activity.findViewById<View>(R.id.game_view)!!.visibility == View.VISIBLE

    /**
     * Gives null when no dialog has been shown, or when the latest dialog has no message.
     */
    fun alertMessage() = ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message?.toString() }

    /** The shipped settings with the given fields added. */
    fun settings(fields: String): SdkParams {
        // Only loginCheckServer comes from the shipped file. putAll then adds or replaces
        // top-level keys, so {"extra":{"productCode":""}} adds extra with an empty code.
        val params = JSON.parseObject("{\"loginCheckServer\":\"$server\"}")
        params.putAll(JSON.parseObject(fields))
        return SdkParams(params)
    }
}
