/*
 * Stand-in for AppsFlyer's ad-attribution service, which no registry serves: logs each event
 * with its values under the tag "AppsFlyerLib".
 */
package com.appsflyer

import android.content.Context
import android.util.Log

class AppsFlyerLib private constructor() {
    companion object {
        private val instance = AppsFlyerLib()

        fun getInstance(): AppsFlyerLib = instance
    }

    fun logEvent(context: Context?, eventName: String, eventValues: Map<String, Any>?) {
        Log.i("AppsFlyerLib", "logEvent $eventName $eventValues")
    }
}
