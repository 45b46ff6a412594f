/*
 * Both factories always return the heishi classes, so the channel is fixed when the app is built.
 */
package com.qualevel.game.sdk

import android.app.Activity
import android.os.Bundle
import com.qualevel.game.sdk.heishi.SdkHeishi
import com.qualevel.game.sdk.heishi.SdkHeishiLifeCycle

/**
 * Gives the SDK of this build's channel, heishi.
 */
object SdkCreator {
    /**
     * Each call builds a new SdkHeishi. savedState is the Activity's saved Bundle, which is null
     * on a first start.
     */
    fun getSdkAction(sdkFactory: SdkFactory, activity: Activity, savedState: Bundle?): SdkAction {
        return SdkHeishi(sdkFactory, activity, savedState)
    }

    fun getSdkLifeCycle(sdkFactory: SdkFactory, activity: Activity): SdkLifeCycle {
        return SdkHeishiLifeCycle(sdkFactory, activity)
    }
}
