package app.button

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.evlevel.freeocr.R
import com.evlevel.freeocr.application

/**
 * The terms and the privacy policy, the consent flag, and the app's files folder.
 */
object PrivacyHelper {
    private const val SPLASH_CODE_ID = "YOUR_SPLASH_CODE_ID"

    /** Code id of the splash ad. */
    fun getSplashCodeId(): String = SPLASH_CODE_ID

    /** Shows the terms of use (用户协议). */
    fun showTermsDialog(activity: Activity) {
        showText(activity, R.string.terms_title, R.string.terms_text)
    }

    /** Shows the privacy policy (隐私政策). */
    fun showPrivacyPolicyDialog(activity: Activity) {
        showText(activity, R.string.privacy_title, R.string.privacy_text)
    }

    private fun showText(activity: Activity, title: Int, text: Int) {
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(text)
            .setPositiveButton(R.string.close, null)
            .show()
    }

    /** Records the user's answer to the terms where the app reads it ("isTermsAgreed"). */
    fun setTermsAgreed(agreed: Boolean) {
        KeyValueStore(application.appContext).put("isTermsAgreed", agreed.toString())
    }

    /** The app's private files folder, with a trailing "/". */
    fun getFilesDirPath(): String = application.appContext.filesDir.absolutePath + "/"
}
