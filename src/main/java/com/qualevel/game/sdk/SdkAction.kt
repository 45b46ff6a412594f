/*
 * Every operation must be implemented by a channel except getAudi. Its default body does nothing
 * and never calls the SdkSelfCallback back.
 */
package com.qualevel.game.sdk

import com.alibaba.fastjson.JSONObject

/**
 * A channel's SDK as SdkFactory drives it. SdkCreator gives the one of this build's channel.
 */
abstract class SdkAction {
    /**
     * PayTest expects a prefix "shop." with the map {"4.99":"gems5"} to give the goods id
     * shop.gems5 for a 4.99 order.
     */
    abstract fun setProductIdSetting(productPrefix: String?, productIdMap: JSONObject?)
    abstract fun setExtra(extra: JSONObject?)
    abstract fun initAndLogin()
    abstract fun login()
    abstract fun logout()
    abstract fun pei(peiMessage: String?)
    abstract fun peiTS(id: String, callback: SdkPeiTSCallback)
    abstract fun showAd(callback: SdkAdCallback)
    abstract fun giveLike(data: String?)
    abstract fun contact()
    abstract fun report2Sdk(data: String?)
    abstract fun switchAccount()
    abstract fun userCenter()
    abstract fun showQuitView(): Boolean

    open fun getAudi(callback: SdkSelfCallback) {}
}
