/*
 * Stand-in for the channel SDK's sign-in and billing service, which no registry serves. Sign-in
 * makes a guest account; billing answers unpaid unless a test's own call sets payAnswersPaid.
 * Each call it takes is logged with android.util.Log under the tag "QuickGameManager".
 */
package com.quickgame.android.sdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import com.quickgame.android.sdk.bean.QGOrderInfo
import com.quickgame.android.sdk.bean.QGRoleInfo
import com.quickgame.android.sdk.bean.QGUserData
import com.quickgame.android.sdk.firebase.HWFirebaseManager
import com.quickgame.android.sdk.model.QGUserHolder
import java.util.UUID

class QuickGameManager private constructor() {
    companion object {
        private const val tag = "QuickGameManager"
        private val instance = QuickGameManager()

        /** Only a test's own call sets this; the stand-in answers unpaid otherwise. */
        var payAnswersPaid = false

        fun getInstance(): QuickGameManager = instance
    }

    abstract class SDKCallback {
        abstract fun onInitFinished(success: Boolean, msg: String?)
        abstract fun onLoginFinished(qgUserData: QGUserData, qgUserHolder: QGUserHolder)
        abstract fun onLogout()
        abstract fun onGooglePlaySub(s: String, s1: String, valid: Boolean, success: Boolean)
    }

    abstract class QGPaymentCallback {
        abstract fun onPaySuccess(productId: String?, productOrderId: String?, amount: String?, orderStatus: String?)
        abstract fun onPayFailed(productId: String?, productOrderId: String?, status: String?)
        abstract fun onPayCancel(productId: String?, productOrderId: String?, status: String?)
    }

    private var callback: SDKCallback? = null
    private val firebaseManager = HWFirebaseManager()

    var sdkConfig: SDKConfig? = null
        set(value) {
            Log.i(tag, "sdkConfig $value")
            field = value
        }

    fun getFirebaseManager(context: Context?): HWFirebaseManager = firebaseManager

    fun init(activity: Activity?, productCode: String, callback: SDKCallback) {
        Log.i(tag, "init productCode=$productCode")
        this.callback = callback
        if (productCode.isEmpty()) {
            callback.onInitFinished(false, "product code is empty")
        } else {
            callback.onInitFinished(true, null)
        }
    }

    /**
     * Signs in a new guest at once, with a random uid and token and state 1, without showing any
     * sign-in view. The channel SDK's login instead presents its own login UI.
     */
    fun login(activity: Activity?) {
        Log.i(tag, "login")
        val user = QGUserData(UUID.randomUUID().toString(), "guest", UUID.randomUUID().toString(), true)
        callback?.onLoginFinished(user, QGUserHolder(1))
    }

    fun logout(activity: Activity?) {
        Log.i(tag, "logout")
        callback?.onLogout()
    }

    fun showFloatView(activity: Activity?) {
        Log.i(tag, "showFloatView")
    }

    /**
     * Answers through the callback at once, without any purchase screen: failed with "unpaid"
     * unless payAnswersPaid is set. The channel SDK's pay instead goes through its billing flow.
     */
    fun pay(activity: Activity?, orderInfo: QGOrderInfo, roleInfo: QGRoleInfo, callback: QGPaymentCallback) {
        Log.i(tag, "pay goodsId=${orderInfo.goodsId} amount=${orderInfo.amount} extras=${orderInfo.extrasParams} roleId=${roleInfo.roleId}")
        if (payAnswersPaid) {
            callback.onPaySuccess(orderInfo.goodsId, orderInfo.productOrderId, orderInfo.amount.toString(), "paid")
        } else {
            callback.onPayFailed(orderInfo.goodsId, orderInfo.productOrderId, "unpaid")
        }
    }

    fun onCreate(activity: Activity?) = Log.i(tag, "onCreate")
    fun onStart(activity: Activity?) = Log.i(tag, "onStart")
    fun onResume(activity: Activity?) = Log.i(tag, "onResume")
    fun onPause(activity: Activity?) = Log.i(tag, "onPause")
    fun onStop(activity: Activity?) = Log.i(tag, "onStop")
    fun onDestroy(activity: Activity?) = Log.i(tag, "onDestroy")

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.i(tag, "onActivityResult $requestCode $resultCode")
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray?) {
        Log.i(tag, "onRequestPermissionsResult $requestCode ${permissions.joinToString()}")
    }
}
