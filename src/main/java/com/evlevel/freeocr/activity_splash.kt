/*
 * Runs the app's splash screen: it checks a stored terms-agreed flag, initialises the ad SDKs,
 * asks a server for the newest APK version code, and then either shows an update prompt or loads a
 * splash ad before moving on to MainActivity. Control runs from onCreate into a coroutine for the
 * version check, then to df_prompt_update or showAd, then loadSplashAd and the ad listener
 * callbacks, and every exit ends in goToMainActivity. getExtraInfo must run before loadSplashAd
 * because it sets the express, half-size and click-eye flags that the request and view placement
 * read. The mForceGoMain flag, set in onStop, makes any later resume skip straight to the main
 * screen.
 */
package com.evlevel.freeocr

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.annotation.MainThread
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.ExperimentalFoundationApi

import com.bytedance.msdk.api.v2.GMMediationAdSdk
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.ISplashClickEyeListener
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTSplashAd
import com.qq.e.comm.managers.GDTAdSdk

import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.request.get
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.readText
import io.ktor.network.sockets.ConnectTimeoutException

import java.lang.ref.SoftReference

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import app.button.AdConfigFactory
import app.button.KeyValueStore
import app.button.PrivacyHelper
import app.button.SdkConsentManager

import clickeye.SplashClickEyeManager

@ExperimentalFoundationApi
class activity_splash : AppCompatActivity(), df_prompt_update.UpdatePromptListener {
    /**
     * Persistent store read for "isTermsAgreed" and "noAds". Both are compared with the exact
     * string "true", so any other stored value counts as not set.
     */
    val tinyDB = KeyValueStore(com.evlevel.freeocr.application.appContext)

    val TAG = "activity_splash"

    lateinit var doShowAdResponse: HttpResponse
    /**
     * Assigned inside the version-check coroutine before it is read; reading it earlier would
     * throw because it is lateinit.
     */
    lateinit var newestAPKVersionCodeResponse: HttpResponse

    /**
     * Default ad slot id; getExtraInfo replaces it when the launching intent carries a non-empty
     * "splash_rit" extra.
     */
    var mCodeId: String? = PrivacyHelper.getSplashCodeId()
    var mTTAdNative: TTAdNative? = null

    /**
     * Becomes true after the first onStop. onResume then forwards to the main screen, so returning
     * to the splash after leaving it does not wait for the ad again.
     */
    private var mForceGoMain: Boolean = false

    /**
     * Chooses between the float express-view size and the integer image size when the AdSlot is
     * built.
     */
    private var mIsExpress = false //是否请求模板广告
    /**
     * When true, the ad goes into mSplashSplashContainer inside the half-size layout; otherwise it
     * goes into the full mSplashContainer.
     */
    var mIsHalfSize = false //是否是固定宽高展示

    /**
     * Stays 1 if the package lookup fails, so any positive server version above 1 would then
     * trigger the update prompt.
     */
    var versionCode = 1

    /**
     * These three views are only looked up on the "simplified" edition path. On other paths they
     * stay null, and the load callback checks for that.
     */
    var mSplashContainer: FrameLayout? = null //开屏广告容器
    var mSplashHalfSizeLayout: LinearLayout? = null
    var mSplashSplashContainer: FrameLayout? = null //固定宽高的容器

    /**
     * When true and the manager reports support, goToMainActivity returns without navigating, and
     * SplashClickEyeListener finishes the activity instead.
     */
    private var mIsSplashClickEye = false // 是否设置开屏可点睛功能
    private var mSplashClickEyeManager: SplashClickEyeManager? =
        null // 开屏可点睛管理类
    private var mSplashClickEyeListener: SplashClickEyeListener? =
        null
    var mSplashAd: TTSplashAd? = null

    /**
     * 获取开屏广告参数
     */
    private fun getExtraInfo() {
        // With no intent, all flags keep their current values.
        val intent = intent ?: return
        val splashCodeId = intent.getStringExtra("splash_rit")
        // A missing or empty extra keeps the id from PrivacyHelper.
        if (!TextUtils.isEmpty(splashCodeId)) {
            mCodeId = splashCodeId
        }
        // Each flag falls back to false when its extra is absent. The flags are read again on
        // every showAd call.
        mIsExpress = intent.getBooleanExtra("is_express", false)
        mIsHalfSize = intent.getBooleanExtra("is_half_size", false)
        mIsSplashClickEye = intent.getBooleanExtra("is_splash_click_eye", false)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only after the user has agreed to the terms are the ad SDKs initialised; otherwise the
        // splash goes straight to MainActivity.
        val isTermsAgreed = tinyDB.getString("isTermsAgreed")

        if (isTermsAgreed == "true") {

            Log.e(TAG, "isTermsAgreed true")

            // Consent manager and ad SDK initialisation come before any ad request, because showAd
            // later takes its ad manager from SdkConsentManager.
            SdkConsentManager.init(this)
            GDTAdSdk.init(applicationContext, "YOUR_GDT_APP_ID")
            val config =
                AdConfigFactory.buildConfig(com.evlevel.freeocr.application.appContext)
            GMMediationAdSdk.initialize(applicationContext, config)
            // Any exception from inflating the layout or casting the views ends in the main screen
            // rather than a stuck splash.
            try {

                setContentView(R.layout.activity_splash)


                // Only the "simplified" edition runs the update check and ads; other editions go
                // directly to the main screen.
                if (common.Utils.getEdition() == "simplified") {

                    mSplashContainer = findViewById<View>(R.id.splash_container) as FrameLayout
                    mSplashHalfSizeLayout = findViewById<View>(R.id.splash_half_size_layout) as LinearLayout
                    mSplashSplashContainer = findViewById<View>(R.id.splash_splash_container) as FrameLayout

                    try {

                        // Reads this app's installed version code for comparison. On
                        // NameNotFoundException, versionCode keeps its default of 1.
                        val packageInfo = applicationContext.packageManager
                            .getPackageInfo(applicationContext.packageName, 0)
                        versionCode = packageInfo.versionCode
                    } catch (e: PackageManager.NameNotFoundException) {
                        e.printStackTrace()
                    }

                    // 检查服务器上的最新版本号
                    val versionCodeClient = HttpClient(CIO)
                    // The network call runs in a coroutine off the main thread, so UI work inside
                    // it is posted with runOnUiThread.
                    GlobalScope.launch {

                        try {

                            newestAPKVersionCodeResponse =
                                    versionCodeClient.get("https://api.example/freeocr/getNewestAPKVersionCode.php")

                            // The body must be digits only. For example, "57" against installed 52
                            // shows the prompt, while "52" or a non-numeric body goes to showAd. A
                            // digit string too large for Int makes parseInt throw, and that is
                            // caught below, leading to the main screen.
                            if (TextUtils.isDigitsOnly(newestAPKVersionCodeResponse.readText())) {
                                val newestVersionCode: Int =
                                    Integer.parseInt(newestAPKVersionCodeResponse.readText())


                                if (newestVersionCode > versionCode) {
                                    runOnUiThread {
                                        // Showing a dialog fragment after state is saved would
                                        // throw. In that case nothing is shown here, and the next
                                        // onResume forwards to the main screen because onStop has
                                        // set mForceGoMain.
                                        if (!supportFragmentManager.isStateSaved) {
                                            val newFragment = df_prompt_update()
                                            newFragment.show(supportFragmentManager, "prompt update")
                                        }
                                    }
                                } else {
                                    showAd()
                                }
                            } else {
                                showAd()
                            }


                        } catch (e: ConnectTimeoutException) {

                                // Timeouts and every other failure in the check lead to the main
                                // screen on the UI thread.
                                runOnUiThread { goToMainActivity() }

                        } catch (e: Exception) {

                                runOnUiThread { goToMainActivity() }

                        } finally {
                            // The client is closed whether the request succeeded or failed.
                            versionCodeClient.close()
                        }

                    }
                } else {
                    goToMainActivity()

                }
            } catch (e: Exception) {
                goToMainActivity()

            }
        } else {
            Log.e(TAG, "isTermsAgreed false")
            goToMainActivity()
        }

    }

    /**
     * Called by df_prompt_update. Only "updateLater" continues to the ad; any other value does
     * nothing here.
     */
    override fun onFinishUpdatePrompt(updateprompt: String) {
        when (updateprompt) {
            "updateLater" -> {
                showAd()
            }
        }
    }

    @ExperimentalFoundationApi
    override fun onResume() {
        // Checked before super.onResume so a screen being revisited leaves immediately.
        if (mForceGoMain) {
            goToMainActivity()
        }
        super.onResume()
    }

    /**
     * 返回时设置强制跳转主页
     */
    override fun onStop() {
        super.onStop()
        // Set on every stop, so only the first showing of the splash waits for the ad.
        mForceGoMain = true
    }

    @ExperimentalFoundationApi
    fun showAd() {
        Log.e("showAd", "called")
        // Users with "noAds" set skip the ad SDK and are sent to MainActivity directly.
        if (tinyDB.getString("noAds") == "true") {
            Log.e("noAds", "true")
            startActivity(Intent(applicationContext, MainActivity::class.java))
        } else {
            // The ad native is created first, then getExtraInfo, then loadSplashAd, all in
            // sequence, so the flags are set before the AdSlot is built.
            GlobalScope.launch {

                //step2:创建TTAdNative对象,用于调用广告请求接口
                mTTAdNative = SdkConsentManager.getAdManager().createAdNative(applicationContext)

                getExtraInfo()
                loadSplashAd()
            }
        }

    }

    fun showToast(msg: String?) {}

    suspend fun getSettingFromServer() {

    }

    @ExperimentalFoundationApi
    private fun loadSplashAd() {
        Log.e("loadSplashAd", "called")
        try {
            //step4:创建开屏广告请求参数AdSlot
            var buttonType = 0
            // Both start at 0 but are set to 2 and 1 inside the coroutine before the builder uses
            // them; the values pass to the SDK unchanged.
            var downloadType = 0

            GlobalScope.launch {

                buttonType = 2
                downloadType = 1

                // Click-eye support is reset to false before each load. It only becomes true if
                // the SDK later calls isSupportSplashClickEye on the listener, which
                // goToMainActivity and the finish callback then read.
                SplashClickEyeManager.getInstance().setSupportSplashClickEye(false)

                val adSlot: AdSlot
                // Both branches request a 1080 by 1920 size; the express branch uses the float
                // setter and the image branch the integer one.
                if (mIsExpress) {
                    adSlot =
                        AdSlot.Builder()
                            .setCodeId(mCodeId)
                            .setExpressViewAcceptedSize(1080f, 1920f)
                            .setSplashButtonType(buttonType)
                            .setDownloadType(downloadType)
                            .build()
                } else {
                    adSlot =
                        AdSlot.Builder()
                            .setCodeId(mCodeId)
                            .setImageAcceptedSize(1080, 1920)
                            .setSplashButtonType(buttonType)
                            .setDownloadType(downloadType)
                            .build()
                }

                //step5:请求广告
                mTTAdNative!!.loadSplashAd(adSlot, object : TTAdNative.SplashAdListener {

                    // A load error or a timeout both end the splash.
                    @MainThread
                    override fun onError(code: Int, message: String) {
                        showToast(message)
                        goToMainActivity()
                    }

                    @MainThread
                    override fun onTimeout() {
                        goToMainActivity()
                    }

                    @MainThread
                    override fun onSplashAdLoad(ad: TTSplashAd) {

                        // Kept so the click-eye listener and manager can refer to the loaded ad.
                        mSplashAd = ad
                        //获取SplashView
                        val splashView = ad.splashView
                        initSplashClickEyeData(
                            mSplashAd,
                            splashView
                        )

                        if (mIsHalfSize) {
                            // The ad is placed only when there is a view, a target container, and
                            // an activity that is not finishing; otherwise the splash moves on.
                            if (splashView != null && mSplashSplashContainer != null && !isFinishing) {
                                mSplashHalfSizeLayout!!.visibility = View.VISIBLE
                                mSplashSplashContainer!!.visibility = View.VISIBLE
                                if (mSplashContainer != null) {

                                    mSplashContainer!!.visibility = View.GONE
                                }
                                // 把SplashView 添加到ViewGroup中
                                mSplashSplashContainer!!.removeAllViews()
                                mSplashSplashContainer!!.addView(splashView)
                            } else {
                                goToMainActivity()
                            }
                        } else {
                            //把SplashView 添加到ViewGroup中
                            if (splashView != null && mSplashContainer != null && !isFinishing) {
                                mSplashContainer!!.visibility = View.VISIBLE
                                if (mSplashHalfSizeLayout != null) {
                                    mSplashHalfSizeLayout!!.visibility = View.GONE
                                }
                                // Same clearing as the half-size branch before the full-screen
                                // container receives the ad view.
                                mSplashContainer!!.removeAllViews()
                                mSplashContainer!!.addView(splashView)
                            } else {
                                goToMainActivity()
                            }
                        }

                        //设置SplashView的交互监听器
                        ad.setSplashInteractionListener(object : TTSplashAd.AdInteractionListener {

                            override fun onAdSkip() {
                                goToMainActivity()
                            }

                            override fun onAdTimeOver() {
                                goToMainActivity()
                            }

                            override fun onAdClicked(view: View, type: Int) {

                            }

                            override fun onAdShow(view: View, type: Int) {

                            }
                        })
                        // A download listener is attached only for this interaction type. Its
                        // hasShow flag flips on the first active-progress callback, and the other
                        // callbacks do nothing.
                        if (ad.interactionType == 4) {
                            ad.setDownloadListener(object : TTAppDownloadListener {
                                var hasShow = false

                                override fun onIdle() {}


                                override fun onDownloadActive(
                                    totalBytes: Long,
                                    currBytes: Long,
                                    fileName: String,
                                    appName: String
                                ) {
                                    if (!hasShow) {
                                        hasShow = true
                                    }
                                }

                                override fun onDownloadPaused(
                                    totalBytes: Long,
                                    currBytes: Long,
                                    fileName: String,
                                    appName: String
                                ) {

                                }

                                override fun onDownloadFailed(
                                    totalBytes: Long,
                                    currBytes: Long,
                                    fileName: String,
                                    appName: String
                                ) {

                                }

                                override fun onInstalled(fileName: String, appName: String) {

                                }

                                override fun onDownloadFinished(
                                    totalBytes: Long,
                                    fileName: String,
                                    appName: String
                                ) {

                                }
                            })
                        }
                    }
                }, AD_TIME_OUT)
            }
        } catch (e: Exception) {
            // Covers exceptions thrown while launching the coroutine.
            goToMainActivity()
        }
    }

    @ExperimentalFoundationApi
    fun goToMainActivity() {

        Log.e("goToMainActivity", "called")

        // The support flag is the value last written by the listener's isSupportSplashClickEye, or
        // false after the reset in loadSplashAd.
        val clickEyeManager = SplashClickEyeManager.getInstance()
        val clickEyeSupported = clickEyeManager.isSupportSplashClickEye()

        // In click-eye mode the activity is not closed here; onSplashClickEyeAnimationFinish
        // finishes it once the animation ends.
        if (mIsSplashClickEye && clickEyeSupported) {
            return
        }
        // Starts the main screen, clears the ad views, and finishes so Back does not return to the
        // splash. Skip, timeout and onResume can each reach this method.
        startActivity(Intent(applicationContext, MainActivity::class.java))

        mSplashContainer?.removeAllViews()
        finish()
    }

    @ExperimentalFoundationApi
    fun initSplashClickEyeData(splashAd: TTSplashAd?, splashAdView: View?) {
        // Nothing is registered unless both the ad and its view exist.
        if (splashAd == null || splashAdView == null) {
            return
        }
        try {
            mSplashClickEyeListener = SplashClickEyeListener(
                this,
                splashAd,
                mSplashContainer,
                mIsSplashClickEye
            )
            splashAd.setSplashClickEyeListener(mSplashClickEyeListener)
            mSplashClickEyeManager = SplashClickEyeManager.getInstance()
            // The manager keeps the ad, its view and the decor view for the later shrink
            // animation.
            mSplashClickEyeManager?.setSplashInfo(splashAd, splashAdView, window.decorView)
        } catch (e: Exception) {
            goToMainActivity()
        }
    }

    // 开屏可点睛回调类，控制开屏点睛后的跳转逻辑
    class SplashClickEyeListener(
        activity: Activity?,
        private val splashAd: TTSplashAd?,
        val container: View?,
        var clickeye: Boolean
    ) : ISplashClickEyeListener {
        /**
         * A soft reference keeps the listener from holding the activity strongly; both methods
         * that use it handle a cleared reference.
         */
        val activityReference: SoftReference<Activity>

        init {
            activityReference = SoftReference(activity)
        }

        /**
         * The animation is only started when click-eye was requested through the intent.
         */
        override fun onSplashClickEyeAnimationStart() {
            //1.开始跳转动画时
            if (clickeye) {
                showSplashClickEye()
            }
        }

        /**
         * Records the SDK's answer in the shared manager for later checks, but always tells the
         * SDK false.
         */
        override fun isSupportSplashClickEye(isSupport: Boolean): Boolean {
            //2.业务方返回是否仍要开启点睛动画
            val manager: SplashClickEyeManager = SplashClickEyeManager.getInstance()
            manager.setSupportSplashClickEye(isSupport)

            return false
        }

        /**
         * Finishes the activity only when click-eye was requested and supported; the manager's
         * splash data is cleared in every case.
         */
        override fun onSplashClickEyeAnimationFinish() {
            //3.缩放动画完成，清理资源
            val manager: SplashClickEyeManager = SplashClickEyeManager.getInstance()
            val clickEyeSupported = manager.isSupportSplashClickEye()

            if (clickeye && clickEyeSupported) {
                finishActivity()
            }

            manager.clearSplashData()
        }

        fun finishActivity() {
            val activity = activityReference.get()
                ?: //异常情况，直接返回
                return
            activity.finish()
        }

        /**
         * All of the activity, ad and container must be present, or no animation runs.
         */
        fun showSplashClickEye() {
            val activity = activityReference.get()
            if (activity == null || splashAd == null || container == null) {
                return
            }
            val splashClickEyeManager: SplashClickEyeManager = SplashClickEyeManager.getInstance()
            // The content view serves as both the decor and target arguments of the animation.
            val decorView = activity.findViewById<View>(android.R.id.content) as ViewGroup
            splashClickEyeManager.startSplashClickEyeAnimation(
                container, decorView, decorView,
                object : SplashClickEyeManager.AnimationCallback {
                    override fun onAnimationFinish() {
                        // Reports the end of the animation back to the ad.
                        splashAd?.splashClickEyeAnimationFinish()
                    }

                    override fun onAnimationStart(time: Int) {
                    }
                })
        }
    }

    /**
     * Inside the class, Log calls using TAG resolve to the instance property "activity_splash",
     * not to this companion constant.
     */
    companion object {
        private const val AD_TIME_OUT: Int = 3500
        private const val TAG: String = "SplashActivity"
    }
}
