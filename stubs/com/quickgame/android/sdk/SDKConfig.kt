/*
 * Stand-in for the channel SDK's settings (see QuickGameManager): it keeps what it is given.
 */
package com.quickgame.android.sdk

class SDKConfig private constructor(val moreAppsFlyerPurchaseEvent: String?, val serverToAppsFlyer: Boolean) {
    override fun toString() = "moreAppsFlyerPurchaseEvent=$moreAppsFlyerPurchaseEvent serverToAppsFlyer=$serverToAppsFlyer"

    class Builder {
        private var moreAppsFlyerPurchaseEvent: String? = null
        private var serverToAppsFlyer = false

        fun setMoreAppsFlyerPurchaseEvent(event: String) = apply { moreAppsFlyerPurchaseEvent = event }

        fun serverToAppsFlyer() = apply { serverToAppsFlyer = true }

        fun build() = SDKConfig(moreAppsFlyerPurchaseEvent, serverToAppsFlyer)
    }
}
