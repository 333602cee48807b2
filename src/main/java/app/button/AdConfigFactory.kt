/*
 * Builds the mediation ad SDK's start configuration, new on each call, from a fixed app id and the
 * app name in string resources.
 */
package app.button

import android.content.Context
import com.bytedance.msdk.api.v2.GMAdConfig
import com.evlevel.freeocr.R

/**
 * Configuration the mediation ad SDK is started with.
 */
object AdConfigFactory {
    private const val APP_ID = "YOUR_GROMORE_APP_ID"

    fun buildConfig(context: Context): GMAdConfig {
        return GMAdConfig.Builder()
            .setAppId(APP_ID)
            .setAppName(context.getString(R.string.app_name))
            .build()
    }
}
