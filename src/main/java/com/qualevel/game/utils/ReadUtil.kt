package com.qualevel.game.utils

import java.net.HttpURLConnection
import java.net.URL

object ReadUtil {
    private const val tag = "ReadUtil"

    /**
     * An HTTP GET tried up to tries times. Gives the body, or null when every try fails.
     */
    fun getWithTry(url: String, tries: Int): String? {
        repeat(tries) {
            try {
                val connection = URL(url).openConnection() as HttpURLConnection
                connection.connectTimeout = 5000
                connection.readTimeout = 5000
                try {
                    return connection.inputStream.bufferedReader().use { it.readText() }
                } finally {
                    connection.disconnect()
                }
            } catch (e: Exception) {
                LoggerUtil.logVerbose(tag, "try ${it + 1} of $tries failed: $e")
            }
        }
        return null
    }
}
