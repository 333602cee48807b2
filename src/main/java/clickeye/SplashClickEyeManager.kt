package clickeye

import android.view.View
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.TTSplashAd

/**
 * Splash "click-eye": when the ad supports it, the splash ad view does not close but shrinks into
 * a small window at the bottom right of the screen. Holds whether the ad supports it and the
 * size of the screen it shrinks within.
 */
class SplashClickEyeManager private constructor() {
    private var supportSplashClickEye = false
    private var decorWidth = 0
    private var decorHeight = 0

    interface AnimationCallback {
        /** The animation starts and runs for this many milliseconds. */
        fun onAnimationStart(time: Int)

        fun onAnimationFinish()
    }

    fun setSupportSplashClickEye(support: Boolean) {
        supportSplashClickEye = support
    }

    fun isSupportSplashClickEye(): Boolean = supportSplashClickEye

    /**
     * Records, for the ad and view being shown, the window they are shown in: the screen the ad
     * shrinks within.
     */
    fun setSplashInfo(splashAd: TTSplashAd, splashView: View, decorView: View) {
        decorWidth = decorView.width
        decorHeight = decorView.height
    }

    fun clearSplashData() {
        decorWidth = 0
        decorHeight = 0
    }

    /**
     * Shrinks splashView into the click-eye window at the bottom right of decorView (sized from
     * setSplashInfo, else from decorView itself). The view stays in its parent, which the caller
     * passes as splashViewContainer.
     */
    fun startSplashClickEyeAnimation(
        splashView: View,
        decorView: ViewGroup,
        splashViewContainer: ViewGroup,
        callback: AnimationCallback?
    ) {
        val screenWidth = if (decorWidth > 0) decorWidth else decorView.width
        val screenHeight = if (decorHeight > 0) decorHeight else decorView.height
        val fromWidth = if (splashView.width > 0) splashView.width else screenWidth
        val fromHeight = if (splashView.height > 0) splashView.height else screenHeight
        if (fromWidth <= 0 || fromHeight <= 0) {
            // not laid out: nothing to shrink
            callback?.onAnimationFinish()
            return
        }
        val margin = MARGIN_DP * decorView.resources.displayMetrics.density
        val toWidth = screenWidth * WIDTH_RATIO
        val toHeight = toWidth * fromHeight / fromWidth
        val from = IntArray(2)
        splashView.getLocationOnScreen(from)
        splashView.pivotX = 0f
        splashView.pivotY = 0f
        callback?.onAnimationStart(ANIMATION_TIME)
        splashView.animate()
            .scaleX(toWidth / fromWidth)
            .scaleY(toHeight / fromHeight)
            .translationX(screenWidth - margin - toWidth - from[0])
            .translationY(screenHeight - margin - toHeight - from[1])
            .setDuration(ANIMATION_TIME.toLong())
            .withEndAction { callback?.onAnimationFinish() }
            .start()
    }

    companion object {
        private const val ANIMATION_TIME = 300
        private const val WIDTH_RATIO = 0.3f
        private const val MARGIN_DP = 16

        private val instance = SplashClickEyeManager()

        fun getInstance(): SplashClickEyeManager = instance
    }
}
