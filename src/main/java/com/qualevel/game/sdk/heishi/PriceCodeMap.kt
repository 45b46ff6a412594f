/*
 * Maps each supported USD price string to the two-digit product code that SdkHeishi.convertId
 * appends to the product prefix.
 */
package com.qualevel.game.sdk.heishi

class PriceCodeMap : HashMap<String, String>() {
    init {
        this["0.99"] = "00"
        this["1.99"] = "01"
        this["2.99"] = "02"
        this["4.99"] = "03"
        this["9.99"] = "04"
        this["19.99"] = "07"
        this["29.99"] = "08"
        this["49.99"] = "09"
        this["99.99"] = "10"
        this["199.99"] = "11"
        this["12.99"] = "05"
        this["14.99"] = "06"
    }
}
