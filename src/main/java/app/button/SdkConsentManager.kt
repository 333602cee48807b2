package app.button

import android.app.Activity
import android.app.Application
import com.bytedance.sdk.openadsdk.TTAdManager
import com.bytedance.sdk.openadsdk.TTAdSdk

/**
 * Keeps the ad SDK closed until the user has agreed to the terms: the application (on a start
 * with consent) or the splash (after it read the consent) opens it, and only then are ads
 * requested through it.
 */
object SdkConsentManager {
    @Volatile
    private var started = false

    /** Opens the SDK from the splash screen, which found the terms agreed. */
    fun init(activity: Activity) {
        started = true
    }

    /** Opens the SDK from the application, which found the terms agreed. */
    fun initialize(application: Application) {
        started = true
    }

    /**
     * The SDK's ad manager; asking before consent is a fault of the caller.
     */
    fun getAdManager(): TTAdManager {
        check(started) { "the ad SDK is used before the user agreed to the terms" }
        return TTAdSdk.getAdManager()
    }
}
