/*
 * Stand-ins for the channel SDK's order, role and user records (see QuickGameManager).
 */
package com.quickgame.android.sdk.bean

class QGOrderInfo {
    var orderSubject: String? = null
    var productOrderId: String? = null
    var goodsId: String? = null
    var amount: Double = 0.0
    var suggestCurrency: String? = null
    var callbackURL: String? = null
    var extrasParams: String? = null
}

class QGRoleInfo {
    var roleId: String? = null
    var roleName: String? = null
    var roleLevel: String? = null
    var serverName: String? = null
}

class QGUserData(val uid: String, val userName: String, val token: String, val isGuest: Boolean)
