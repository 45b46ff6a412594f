/*
 * Wraps the parsed sdk_params.json with fastjson and exposes its keys by name. Each getter reads
 * the JSON object on every call. A missing key gives null from the nullable getters.
 */
package com.qualevel.game.sdk

import android.content.Context
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject

/**
 * The SDK settings, read from assets/sdk_params.json.
 */
class SdkParams(private val params: JSONObject) {
    companion object {
        /**
         * Null until MainActivity.onCreate assigns the loaded settings.
         */
        var instance: SdkParams? = null

        fun load(context: Context): SdkParams {
            val text = context.assets.open("sdk_params.json").bufferedReader().use { it.readText() }
            return SdkParams(JSON.parseObject(text))
        }
    }

    val gameLanguage: String?
        get() = params.getString("gameLanguage")

    /**
     * The declared return type is non-null, so a missing loginCheckServer key throws here rather
     * than giving null.
     */
    fun getLoginCheckServer(): String = params.getString("loginCheckServer")

    fun getProductPrefix(): String? = params.getString("productPrefix")

    fun getProductIdMap(): JSONObject? = params.getJSONObject("productIdMap")

    fun getExtra(): JSONObject? = params.getJSONObject("extra")

    fun getClientParams(): JSONObject? = params.getJSONObject("clientParams")
}
