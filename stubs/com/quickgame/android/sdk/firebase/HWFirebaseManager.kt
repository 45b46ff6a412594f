/*
 * Stand-in for the channel SDK's Firebase events (see QuickGameManager): logs each event.
 */
package com.quickgame.android.sdk.firebase

import android.util.Log

class HWFirebaseManager {
    fun logCompleteTutorialEvent() {
        Log.i("HWFirebaseManager", "logCompleteTutorialEvent")
    }
}
