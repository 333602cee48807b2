/*
 * Runs once at process start. It stores the application context in a static field for other
 * classes to read. Only when the edition is "simplified" and the stored terms flag is "true" does
 * it initialize the consent manager and the GMMediationAdSdk with a config built from the context.
 * Finally it sets a StrictMode VM policy built with no detections enabled.
 */
package com.evlevel.freeocr

import android.app.Application
import android.content.Context
import android.os.StrictMode
import android.util.Log
import com.bytedance.msdk.api.v2.GMMediationAdSdk
import app.button.AdConfigFactory
import app.button.KeyValueStore
import app.button.PrivacyHelper
import app.button.SdkConsentManager

class application : Application() {
    val logTag="application";
    companion object {
        /**
         * Set at the top of onCreate; reading it before then throws
         * UninitializedPropertyAccessException, and df_prompt_update reads it when it is
         * constructed.
         */
        lateinit var appContext: Context
        const val adTag="ad"
    }

    override fun onCreate() {
        super.onCreate()
        appContext = applicationContext

        //若是简化版, 就继续初始化穿山甲
        val store = KeyValueStore(appContext);
        val agree = store.getString("isTermsAgreed");
        var edition=common.Utils.getEdition();
        if(edition=="simplified") {
            // The flag is compared as the string "true", so a missing or any other stored value
            // skips ad setup.
            if (agree == "true") {
                Log.e(logTag,"isTermsAgreed true");
                SdkConsentManager.initialize(this);
                val adConfig = AdConfigFactory.buildConfig(applicationContext)
                GMMediationAdSdk.initialize(applicationContext, adConfig)
            }
            else{
                Log.e(logTag,"isTermsAgreed false");
            }
        }
        else{
            Log.e(logTag,"simplified false");
        }
        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
    }
}
