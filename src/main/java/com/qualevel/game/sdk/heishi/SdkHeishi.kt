/*
 * Connects the game's SdkAction calls to the QuickGameManager singleton, with AppsFlyer and the
 * SDK's Firebase manager used for analytics. The constructor sets the language and calls onCreate.
 * initAndLogin configures and initializes the SDK, logs in once init succeeds, and passes the
 * user's uid, name, token and guest flag to SdkFactory.startGame. pei turns a JSON purchase
 * message into order and role objects, with the goods id built by convertId, and reports AppsFlyer
 * events when the payment succeeds. setExtra and setProductIdSetting only store state: extra must
 * be set before initAndLogin, and the product settings before pei, for them to have any effect.
 */
package com.qualevel.game.sdk.heishi

import android.app.Activity
import android.app.AlertDialog
import android.os.Bundle
import android.util.Log
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.appsflyer.AppsFlyerLib
import com.quickgame.android.sdk.QuickGameManager
import com.quickgame.android.sdk.SDKConfig
import com.quickgame.android.sdk.bean.QGOrderInfo
import com.quickgame.android.sdk.bean.QGRoleInfo
import com.quickgame.android.sdk.bean.QGUserData
import com.quickgame.android.sdk.firebase.HWFirebaseManager
import com.quickgame.android.sdk.model.QGUserHolder
import com.qualevel.game.MainActivity
import com.qualevel.game.R
import com.qualevel.game.sdk.SdkAction
import com.qualevel.game.sdk.SdkAdCallback
import com.qualevel.game.sdk.SdkFactory
import com.qualevel.game.sdk.SdkParams
import com.qualevel.game.sdk.SdkPeiTSCallback
import kotlin.system.exitProcess

class SdkHeishi(
    private val mSdkFactory: SdkFactory?,
    private val mActivity: Activity?,
    saveBundle: Bundle?
) : SdkAction() {

    private val tag = SdkHeishi::class.simpleName
    private var sdkInstance: QuickGameManager? = null
    private var firebaseManager: HWFirebaseManager? = null

    /**
     * Read only by initAndLogin, where a "productCode" key overrides the resource value.
     */
    private var extra: JSONObject? = null
    /**
     * Filled in lazily by convertId with the package name plus "." when still null, so the prefix
     * set there stays for every later call.
     */
    private var productPrefix: String? = null
    private var productIdMap: JSONObject? = null

    /**
     * Stores the price from the most recent pei call. The payment success callback reads it, so
     * only the latest order's price is kept.
     */
    private var rechargePrice: String? = null

    init {
        // Uses the game's configured language, or falls back to "en" when SdkParams has none.
        val language = SdkParams.instance?.gameLanguage
        if (language != null) {
            mSdkFactory!!.setLanguage(language)
        } else {
            mSdkFactory?.setLanguage("en")
        }
        sdkInstance = QuickGameManager.getInstance()
        firebaseManager = QuickGameManager.getInstance().getFirebaseManager(mActivity)
        // onCreate runs in the constructor, so the manager has seen the activity before
        // initAndLogin or any lifecycle forwarding.
        sdkInstance?.onCreate(mActivity)
    }

    override fun initAndLogin() {
        // Defaults to the product_code string resource. The value is replaced only when extra
        // exists and contains "productCode".
        var productCode =  mActivity!!.getString(R.string.product_code)
        if (extra != null) {
            extra?.run {
                if (containsKey("productCode"))
                     productCode=  getString("productCode")
            }

        }

        val sdkConfig = SDKConfig.Builder()
            //同时发送第二个购买事件
            .setMoreAppsFlyerPurchaseEvent("af_purchasex2")
            //AppsFlyer从服务器发送
            .serverToAppsFlyer()
            .build()
        // The config is assigned before init is called so that the AppsFlyer options are in place
        // when the SDK starts.
        sdkInstance!!.sdkConfig = sdkConfig

        sdkInstance!!.init(mActivity, productCode,
            object : QuickGameManager.SDKCallback() {
                override fun onInitFinished(success: Boolean, msg: String?) {
                    if (success) {
                        sdkInstance!!.login(mActivity)
                    } else {
                        // An init failure gets an exiting alert: confirming it ends the process,
                        // and no login is attempted.
                        systemAlert("init sdk error: " + msg, true)
                    }
                }

                override fun onLoginFinished(qgUserData: QGUserData, qgUserHolder: QGUserHolder) {
                    // Only stateCode 1 starts the game. Any other state is ignored without a
                    // message.
                    if (qgUserHolder.stateCode == 1) {
                        Log.d(tag, "sdk login success")
                        sdkInstance!!.showFloatView(mActivity)
                        val data: MutableMap<String, String> = HashMap()
                        data["uid"] = qgUserData.uid
                        data["username"] = qgUserData.userName
                        data["token"] = qgUserData.token
                        // usermode is "1" for a guest account and "0" for any other.
                        if (qgUserData.isGuest) {
                            data["usermode"] = "1"
                        } else {
                            data["usermode"] = "0"
                        }
                        mSdkFactory!!.startGame(data)
                    }
                }

                override fun onLogout() {
                    // A logout restarts the game only when the host activity is MainActivity.
                    // Otherwise nothing happens.
                    if (mActivity is MainActivity) {
                        mActivity.restartGame()
                    }
                }

                override fun onGooglePlaySub(
                    s: String,
                    s1: String,
                    valid: Boolean,
                    success: Boolean
                ) {
                }
            }
        )
        // Runs right after init is requested, before its callback. The float view is shown again
        // after a successful login.
        sdkInstance!!.showFloatView(mActivity)
    }

    override fun login() {
        sdkInstance!!.login(mActivity)
    }

    override fun pei(peiMessage: String?) {
        Log.d(tag, "peiMessage: $peiMessage")
        // The message must contain both orderInfo and roleInfo objects, since they are
        // dereferenced without null checks.
        val messageJson = JSON.parseObject(peiMessage)
        val orderJson = messageJson.getJSONObject("orderInfo")
        val roleJson = messageJson.getJSONObject("roleInfo")

        val qgOrderInfo = QGOrderInfo()
        qgOrderInfo.orderSubject = orderJson.getString("orderSubject")
        val productOrderId: String = orderJson.getString("productOrderId")
        qgOrderInfo.productOrderId = productOrderId

        rechargePrice = orderJson.getString("price")
        qgOrderInfo.goodsId = convertId(rechargePrice)
        qgOrderInfo.amount= rechargePrice?.toDouble() ?: 0.0
        Log.d(tag, "goodsId: " + qgOrderInfo.goodsId + " " + qgOrderInfo.amount)
        qgOrderInfo.suggestCurrency = "USD"
        qgOrderInfo.callbackURL = ""

        val qgRoleInfo = QGRoleInfo()
        val roleId: String = roleJson.getString("roleId")
        qgRoleInfo.roleId = roleId
        qgRoleInfo.roleName = roleJson.getString("roleName")
        // getIntValue yields 0 when roleLevel is missing, so the level then becomes "0".
        qgRoleInfo.roleLevel = roleJson.getIntValue("roleLevel").toString()
        qgRoleInfo.serverName = roleJson.getString("serverName")

        // "%7C" is a percent-encoded '|'. Decoded, this reads e.g.
        // "Android|com.qualevel.game|<productOrderId>|<roleId>".
        val extraInfo = "Android%7C" + mActivity!!.application.packageName + "%7C" + productOrderId + "%7C" + roleId
        Log.d(tag, "extraInfo: $extraInfo")
        qgOrderInfo.extrasParams = extraInfo

        sdkInstance!!.pay(mActivity, qgOrderInfo, qgRoleInfo,
            object : QuickGameManager.QGPaymentCallback() {
                // The callback's own arguments are ignored. Reporting relies on rechargePrice
                // stored by pei.
                override fun onPaySuccess(
                    productId: String?,
                    productOrderId: String?,
                    amount: String?,
                    orderStatus: String?
                ) {
                    paySuccessReport2Sdk()
                }

                override fun onPayFailed(
                    productId: String?,
                    productOrderId: String?,
                    status: String?
                ) {
                    // A failure shows a dismissible alert that does not exit. A cancel does
                    // nothing.
                    systemAlert("onPayFailed: $status", false)
                }

                override fun onPayCancel(
                    productId: String?,
                    productOrderId: String?,
                    status: String?
                ) {
                }
            }
        )
    }

    /**
     * Logs a per-price event whose name is the price without its dot, for example "12.99" gives
     * "af_pay_1299". Prices outside the twelve listed get no per-price event, but the
     * af_purchasex2 logging below runs on every successful payment.
     */
    private fun paySuccessReport2Sdk() {
        if (rechargePrice != null) {
            when (rechargePrice) {
                "0.99" -> AppsFlyerLib.getInstance().logEvent(mActivity, "af_pay_099", null)
                "1.99" -> AppsFlyerLib.getInstance().logEvent(mActivity, "af_pay_199", null)
                "2.99" -> AppsFlyerLib.getInstance().logEvent(mActivity, "af_pay_299", null)
                "4.99" -> AppsFlyerLib.getInstance().logEvent(mActivity, "af_pay_499", null)
                "9.99" -> AppsFlyerLib.getInstance().logEvent(mActivity, "af_pay_999", null)
                "12.99" -> AppsFlyerLib.getInstance().logEvent(mActivity, "af_pay_1299", null)
                "14.99" -> AppsFlyerLib.getInstance().logEvent(mActivity, "af_pay_1499", null)
                "19.99" -> AppsFlyerLib.getInstance().logEvent(mActivity, "af_pay_1999", null)
                "29.99" -> AppsFlyerLib.getInstance().logEvent(mActivity, "af_pay_2999", null)
                "49.99" -> AppsFlyerLib.getInstance().logEvent(mActivity, "af_pay_4999", null)
                "99.99" -> AppsFlyerLib.getInstance().logEvent(mActivity, "af_pay_9999", null)
                "199.99" -> AppsFlyerLib.getInstance().logEvent(mActivity, "af_pay_19999", null)
            }
        }
        // Uses the event name passed to setMoreAppsFlyerPurchaseEvent in initAndLogin.
        AppsFlyerLib.getInstance().logEvent(mActivity, "af_purchasex2", null)
        AppsFlyerLib.getInstance().logEvent(mActivity, "af_purchasex2", null)
    }

    override fun logout() {
        sdkInstance!!.logout(mActivity)
    }

    /**
     * Expects JSON with an integer stepKey and a stepParam object. A missing stepKey reads as 0
     * and logs nothing. Keys 10 and 11 need stepParam present even though they never read it.
     */
    override fun report2Sdk(data: String?) {
        Log.d(tag, "report2Sdk: " + data)
        val eventJson = JSON.parseObject(data)
        // 没有 stepParam 时直接返回
        if (!eventJson.containsKey("stepParam")) {
            return
        }
        val stepParamJson = eventJson.getJSONObject("stepParam")
        val stepKey = eventJson.getIntValue("stepKey")
        when (stepKey) {
            2 -> {
                val eventValues: MutableMap<String, Any> = HashMap()
                // Step 2 sends the role id under af_role_id with the af_create_role event.
                val roleId: String = stepParamJson.getString("roleId")
                eventValues["af_role_id"] = roleId
                AppsFlyerLib.getInstance().logEvent(mActivity, "af_create_role", eventValues)
            }
            10 -> AppsFlyerLib.getInstance().logEvent(mActivity, "af_1stpaygift_get", null)
            11 -> {
                AppsFlyerLib.getInstance().logEvent(mActivity, "af_tutorial_completion", null)
                // Step 11 reports tutorial completion to both AppsFlyer and the SDK's Firebase
                // manager.
                firebaseManager!!.logCompleteTutorialEvent()
            }
        }
    }

    /**
     * Only stored here. It takes effect at the next initAndLogin call.
     */
    override fun setExtra(extra: JSONObject?) {
        this.extra = extra
    }

    /**
     * Read by convertId on each pei call. A null prefix is later replaced by the package-name
     * default.
     */
    override fun setProductIdSetting(productPrefix: String?, productIdMap: JSONObject?) {
        this.productIdMap = productIdMap
        this.productPrefix = productPrefix
    }

    /**
     * Builds prefix + product code. With no prefix set, the prefix becomes the package name plus
     * "." and is kept for later calls. For example, "4.99" gives "com.qualevel.game.03". An entry
     * in productIdMap wins over PriceCodeMap. A price found in neither yields the prefix followed
     * by "null".
     */
    private fun convertId(price: String?): String {
        if (productPrefix == null) {
            productPrefix = mActivity!!.application.packageName + "."
        }
        if (productIdMap != null && productIdMap!!.containsKey(price)) {
            return productPrefix + productIdMap!!.getString(price)
        }
        return productPrefix + PriceCodeMap()[price]
    }

    /**
     * Converts a price given in cents as a string into dollars, for example "499" gives 4.99. Any
     * other string gives 0.0.
     */
    private fun priceToUSD(price: String?): Double {
        return when (price) {
            "99" -> {
                0.99
            }
            "199" -> {
                1.99
            }
            "299" -> {
                2.99
            }
            "499" -> {
                4.99
            }
            "999" -> {
                9.99
            }
            "1299" -> {
                12.99
            }
            "1499" -> {
                14.99
            }
            "1999" -> {
                19.99
            }
            "2999" -> {
                29.99
            }
            "4999" -> {
                49.99
            }
            "9999" -> {
                99.99
            }
            "19999" -> {
                199.99
            }
            else -> {
                0.0
            }
        }
    }

    private fun systemAlert(msg: String, isExit: Boolean) {
        // The dialog is built inside runOnUiThread, so SDK callbacks can call this from any
        // thread.
        mActivity!!.runOnUiThread {
            val builder = AlertDialog.Builder(mActivity)
            builder.setTitle("Alert")
            builder.setMessage(msg)
            // When isExit is true, confirming ends the process. Otherwise the button just
            // dismisses the dialog.
            builder.setPositiveButton(
                mActivity.getString(R.string.confirm)
            ) { dialog, _ ->
                if (isExit) {
                    exitProcess(0)
                } else {
                    dialog.dismiss()
                }
            }
            builder.create().show()
        }
    }

    /**
     * These account and support actions are empty for this channel.
     */
    override fun userCenter() {

    }

    override fun switchAccount() {

    }

    override fun contact() {

    }

    /**
     * Always returns false. This class shows no quit view.
     */
    override fun showQuitView(): Boolean {
        return false
    }

    override fun giveLike(data: String?) {

    }

    /**
     * Ads and this payment variant are no-ops here, and the callbacks are never invoked.
     */
    override fun showAd(callback: SdkAdCallback) {

    }

    override fun peiTS(id: String, callback: SdkPeiTSCallback) {

    }
}
