/*
 * Checks that SdkFactory.pei turns an order JSON into a QuickGameManager.pay call, and that
 * AppsFlyer purchase events follow only a paid answer. It also checks that a product id from the
 * settings takes precedence.
 */
package com.qualevel.game

import com.quickgame.android.sdk.QuickGameManager
import com.qualevel.game.sdk.SdkFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class PayTest : AppTestBase() {
    private val order = "{\"orderInfo\":{\"orderSubject\":\"Gems\",\"productOrderId\":\"O-1\",\"price\":\"4.99\"}," +
        "\"roleInfo\":{\"roleId\":\"R-1\",\"roleName\":\"Hero\",\"roleLevel\":3,\"serverName\":\"S1\"}}"

    @Test
    fun peiReachesTheSdkAndOnlyAPaidOrderLogsThePurchase() {
        startServer()
        launch()
        activity.sdkFactory.pei(order)
        assertTrue(logs("QuickGameManager").contains(
            "pay goodsId=com.qualevel.game.03 amount=4.99 extras=Android%7Ccom.qualevel.game%7CO-1%7CR-1 roleId=R-1"))
        // The billing answers unpaid, and the failure is expected as an alert carrying that
        // status.
        assertTrue(waitFor { alertMessage() == "onPayFailed: unpaid" })
        assertTrue(logs("AppsFlyerLib").isEmpty())

        // Reset by AppTestBase.finish after the test.
        QuickGameManager.payAnswersPaid = true
        activity.sdkFactory.pei(order)
        // Expects af_pay_499 for price 4.99 and af_purchasex2 logged twice, all with null values.
        assertEquals(listOf("logEvent af_pay_499 null", "logEvent af_purchasex2 null", "logEvent af_purchasex2 null"),
            logs("AppsFlyerLib"))
    }

    @Test
    fun aSettingsProductIdWinsOverThePriceCode() {
        startServer()
        launch()
        // A second SdkFactory with prefix "shop." and the map {"4.99":"gems5"} must send goods id
        // shop.gems5 for the same 4.99 order.
        SdkFactory(activity, null, settings("{\"productPrefix\":\"shop.\",\"productIdMap\":{\"4.99\":\"gems5\"}}")).pei(order)
        assertTrue(logs("QuickGameManager").any { it.startsWith("pay goodsId=shop.gems5 amount=4.99") })
    }
}
