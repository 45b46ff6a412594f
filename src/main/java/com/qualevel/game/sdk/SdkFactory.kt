/*
 * Connects the game activity to a channel SDK and runs the server login check. The constructor
 * gets an action and a lifecycle object from SdkCreator and passes the product settings from
 * SdkParams to the action. Most public methods hand off to that action, and do nothing when it is
 * null. startGame sends the login data plus device info to the login-check server on a worker
 * thread, and either schedules the game start or shows a dialog that ends the process. getLanguage
 * picks a language from the saved choice first, then from the server-supported list, then from
 * mLanguage.
 */
package com.qualevel.game.sdk

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import com.qualevel.game.MainActivity
import com.qualevel.game.R
import com.qualevel.game.utils.LoggerUtil
import com.qualevel.game.utils.ReadUtil
import com.qualevel.game.utils.SharedPref
import java.net.URLEncoder
import java.util.Timer
import kotlin.system.exitProcess
import org.json.JSONObject

class SdkFactory(activity: Activity, savedState: Bundle?, sdkParams: SdkParams) {
    private val tag = "SdkFactory"

    companion object {
        var sdkName = ""

        /**
         * Maps a release channel name to the short code sent as the sdk parameter, or to "" when
         * the name is unknown. Several names share one code, so all three tianci names give "TC".
         * Call this before startGame or getLanguage, since both read sdkName.
         */
        fun initSdkName() {
            // release channel of this build
            sdkName = when ("heishi") {
                "heishi" -> "BS"
                "ruixing" -> "RX"
                "xx" -> "XX"
                "tianci" -> "TC"
                "tiancift" -> "TC"
                "tiancien" -> "TC"
                "zhuodong" -> "ZD"
                "zhuodonghuawei" -> "ZD"
                "honghu", "hhweb" -> "HH"
                "huawei" -> "HW"
                "moya" -> "MY"
                "gosu" -> "GS"
                "dragongosu" -> "GS2"
                "vn" -> "VN"
                "tt55" -> "TT55"
                "kuaishou" -> "KS"
                "ludashi" -> "LDS"
                "jiuwan" -> "TL"
                "jiuwanpb" -> "TLPB"
                "jiuwanpbok" -> "OK"
                "iran" -> "YL"
                "myket" -> "YL"
                "chuanyin" -> "RX"
                "duole" -> "HH"
                "duoleEn" -> "SS"
                "beijilang" -> "BJL"
                "xinsheng" -> "XS"
                "wanzi" -> "WZ"
                "miaokun" -> "MK"
                else -> ""
            }
        }
    }

    /**
     * Sent unchanged to the login-check server as the sourceVersion field.
     */
    private val sourceVersion = "20200418"

    /**
     * Kept through SharedPref under the key "defaultLanguage". An empty value means no saved
     * choice, so getLanguage falls through to the locale check.
     */
    private var defaultLanguage by SharedPref(activity, "defaultLanguage", "")

    internal var mActivity: Activity = activity
    private var mSavedState: Bundle? = null
    private var mSdkParams: SdkParams
    private var mSdkAction: SdkAction? = null
    private var mSdkLifeCycle: SdkLifeCycle
    private var mLanguage: String? = null
    private var mLoginCheckResult: String? = null
    private var mSdkChannel: String? = null

    init {
        mActivity = activity
        mSavedState = savedState
        mSdkParams = sdkParams

        // SdkCreator may return no action. Every delegating method below then does nothing.
        mSdkAction = SdkCreator.getSdkAction(this, mActivity, mSavedState)
        mSdkLifeCycle = SdkCreator.getSdkLifeCycle(this, mActivity)
        mSdkAction?.let {
            val productPrefix = mSdkParams.getProductPrefix()
            val productIdMap =  mSdkParams.getProductIdMap()
            it.setProductIdSetting(productPrefix, productIdMap)
            it.setExtra(mSdkParams.getExtra())
        }
    }

    fun getSdkChannel(): String? {
        return mSdkChannel
    }

    fun setSdkChannel(sdkChannel: String) {
        mSdkChannel = sdkChannel
    }

    fun getSdkLifeCycle(): SdkLifeCycle {
        return mSdkLifeCycle
    }

    /**
     * Filled only by startGame's worker thread. Calling this before the check has answered throws,
     * because of the !! on a null value.
     */
    fun getLoginCheckResult() = mLoginCheckResult!!

    fun changeLanguage(language: String) {
        // Saves the choice, which getLanguage returns ahead of any other source. setLanguage only
        // changes the in-memory fallback.
        defaultLanguage = language
    }

    fun setLanguage(language: String) {
        mLanguage = language
    }

    fun logout() {
        mSdkAction?.logout()
    }

    fun pei(message: String) {
        mSdkAction?.pei(message)
    }

    fun peiTS(id: String, callback: SdkPeiTSCallback) {
        mSdkAction?.peiTS(id, callback)
    }

    fun showAd(callback: SdkAdCallback) {
        mSdkAction?.showAd(callback)
    }

    fun giveLike(message: String) {
        mSdkAction?.giveLike(message)
    }

    fun contact() {
        mSdkAction?.contact()
    }

    fun report2Sdk(message: String) {
        mSdkAction?.report2Sdk(message)
    }

    fun switchAccount() {
        mSdkAction?.switchAccount()
    }

    fun userCenter() {
        mSdkAction?.userCenter()
    }

    /**
     * Reads the project_name meta-data entry from the manifest. If the meta-data bundle or the key
     * is missing, the exception is logged and the result is false.
     */
    fun isDragonBall(activity: Activity): Boolean {
        try {
            val appInfo = activity.packageManager.getApplicationInfo(activity.packageName, PackageManager.GET_META_DATA)
            var projectName = appInfo.metaData.getString("project_name")!!
            return projectName == "DragonBall"
        } catch (e: Exception) {
            Log.e(tag, "project name is not valid")
        }
        return false
    }

    fun initAndLogin() {
        mSdkAction?.initAndLogin()
    }
    fun getAudi(callback: SdkSelfCallback) {
        mSdkAction?.getAudi(callback)
    }

    fun login() {
        mSdkAction?.login()
    }

    /**
     * The first line casts mActivity to MainActivity and hides the channel login button, so it
     * throws if another activity hosts the factory. The network request then runs off the UI
     * thread.
     */
    fun startGame(dict: MutableMap<String, String>) {
        (mActivity as MainActivity).channelLoginButtonVisible(false)
        //向loginchecknative请求登录验证并启动游戏
        val t = Thread(Runnable  {
            //组织提交给服务器的参数
            var sb = StringBuilder()

            // Caller values are URL-encoded, so {uid: "a b"} becomes "uid=a+b&". Every pair ends
            // with "&", so the fixed os and sdk parameters can follow directly.
            dict.forEach { (key, value) ->
                sb.append(key).append("=").append(URLEncoder.encode(value, "UTF-8")).append("&")
            }
            // These values are appended as they are. getSysInfo already encodes brand and model,
            // and the other values are numbers, a package name or a fixed string.
            getSysInfo().forEach { (key, value) ->
                sb.append(key).append("=").append(value).append("&")
            }

            // Example result:
            // "<server>/loginchecknative?uid=a+b&osVersion=30&...&os=Android&sdk=BS". HashMap
            // order decides where the device fields appear.
            var loginCheckUrl = String.format("%s/loginchecknative?%sos=Android&sdk=%s", mSdkParams.getLoginCheckServer(), sb.toString(), sdkName)

            LoggerUtil.logVerbose(tag, "sdk登录验证url:" + loginCheckUrl)
            mLoginCheckResult = ReadUtil.getWithTry(loginCheckUrl, 3)
            LoggerUtil.logVerbose(tag, "sdk登录验证返回：" + mLoginCheckResult)
            // A null or empty reply counts as a network failure and shows the check_network alert.
            if (mLoginCheckResult != null && mLoginCheckResult!!.length > 0) {
                try {
                    var jsonObject = JSONObject(mLoginCheckResult!!)
                    if (jsonObject != null) {
                        // A missing code field makes getInt throw. The catch below handles it and
                        // returns without a dialog.
                        var code = jsonObject.getInt("code")
                        if(code != 0) {
                            // When the reply has both fields, "msg" is shown instead of "message".
                            // For the BJL channel no dialog appears, and the thread still returns
                            // without starting the game.
                            if (jsonObject.has("msg")) {
                                if (sdkName != "BJL") {
                                    var str = jsonObject.getString("msg")
                                    showAlertDialog(str)
                                }
                            } else if (jsonObject.has("message")) {
                                if (sdkName != "BJL") {
                                    var str = jsonObject.getString("message")
                                    showAlertDialog(str)
                                }
                            }
                            return@Runnable
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    return@Runnable
                }
                if (mActivity is MainActivity) {
                    // Starts the game on a Timer thread 100 ms later, and only when hosted by
                    // MainActivity. The task cancels its Timer once it has run.
                    Timer().let { it.schedule(SdkFactoryTask(this, it), 100) }
                }
            } else {
                showAlertDialog(mActivity.getString(R.string.check_network))
            }
        })
        t.start()
    }

    /**
     * Builds the device fields for the login URL. All map writes come after the lookups, so a
     * failed package lookup returns an empty map and the URL has no device fields.
     */
    private fun getSysInfo(): HashMap<String, String> {
        var sysInfo = HashMap<String, String>()
        try {
            var osVersion = Build.VERSION.SDK_INT.toString()

            var packageName = mActivity.application.packageName
            val pm = mActivity.applicationContext.packageManager
            val info = pm.getPackageInfo(mActivity.applicationContext.packageName, 0)
            var appVersion = info.versionCode.toString()
            var brand = Build.BRAND;
            var model = Build.MODEL;

            sysInfo["osVersion"] = osVersion
            sysInfo["packageName"] = packageName
            sysInfo["appVersion"] = appVersion
            sysInfo["sourceVersion"] = sourceVersion
            sysInfo["brand"] = URLEncoder.encode(brand, "UTF-8")
            sysInfo["model"] = URLEncoder.encode(model, "UTF-8")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return sysInfo
    }

    fun getLanguage():String? {
        // A saved language always wins over the locale and the server list.
        if (defaultLanguage.length > 0) {
            return defaultLanguage
        }

        try {
            var clientParams = mSdkParams.getClientParams()
            if (clientParams != null && clientParams.containsKey("supportLang")) {
                // The locale language is a code such as "zh" or "en", matched by prefix against
                // the supported list below.
                val locale = mActivity.resources.configuration.locale
                var language = locale.language
                LoggerUtil.logVerbose(tag, "本地手机系统设置语言：" + language)
                // Sets only the fallback value. A match in the supported list is still returned
                // ahead of it.
                if (sdkName == "BJL") { //北极狼只支持中英文
                    mLanguage = if (language.contains("zh"))
                        "cn"
                    else
                        "en"
                }
                // Returns the first entry whose lang starts the locale language. With locale "en"
                // and entries [{"lang":"zh"},{"lang":"en"}], the loop returns "en".
                var arr = clientParams.getJSONArray("supportLang")
                if (arr != null && arr.size > 0) {
                    (0 until arr.size).forEach {
                        var obj =arr.getJSONObject(it)
                        var lang = obj!!.getString("lang")
                        if (language.startsWith(lang!!)) {
                            return lang
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached when there is no support list, no match, or an exception. The result is null
        // unless setLanguage or the BJL branch gave it a value.
        return mLanguage
    }

    private fun showAlertDialog(message: String) {
        // A destroyed activity cannot show a dialog, so the message is dropped.
        if (mActivity.isDestroyed) {
            return
        }
        // startGame calls this from its worker thread, so the dialog is built and shown on the UI
        // thread.
        mActivity.runOnUiThread(Runnable {
            val builder = AlertDialog.Builder(mActivity)
            builder.setTitle(R.string.alert)
            builder.setMessage(message)
            builder.setIcon(android.R.drawable.ic_dialog_info)
            // The dialog cannot be dismissed another way, and its OK button ends the whole
            // process. Every alert shown here therefore ends the app.
            builder.setCancelable(false)
            builder.setPositiveButton(R.string.ok) { _: DialogInterface?, _: Int -> exitProcess(0) }
            builder.show()
        })
    }
}
