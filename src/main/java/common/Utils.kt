package common

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.util.Base64
import com.evlevel.freeocr.application
import java.io.File
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import kotlin.math.roundToInt

/**
 * App-wide settings and helpers: ad and storage ids, the texts' language, output files, the values
 * sent to the OCR server.
 */
object Utils {
    private const val AD_UNIT_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID"
    private const val SECRET_ID = "YOUR_SECRET_ID"
    private const val SECRET_KEY = "YOUR_SECRET_KEY"
    private const val EDITION = "simplified"
    private const val SHARE_FILE_REQUEST_CODE = 2001
    private const val SHARE_TEXT_REQUEST_CODE = 2002
    private const val INTERMEDIATE_PREFIX = "intermediate_"

    private var selectingImage = false

    fun getAdUnitId(): String = AD_UNIT_ID

    fun getSecretId(): String = SECRET_ID

    fun getSecretKey(): String = SECRET_KEY

    /**
     * The app's edition; "simplified" is the one with the terms, ads and update check.
     */
    fun getEdition(): String = EDITION

    fun getShareFileRequestCode(): Int = SHARE_FILE_REQUEST_CODE

    fun getShareTextRequestCode(): Int = SHARE_TEXT_REQUEST_CODE

    fun setSelectingImage(selecting: Boolean) {
        selectingImage = selecting
    }

    /**
     * Image pixels to density-independent pixels of this device.
     */
    fun convertPixels(pixels: Int): Int {
        return (pixels / Resources.getSystem().displayMetrics.density).roundToInt()
    }

    /** English: Latin letters are most of the text's letters. */
    fun isEnglish(text: String): Boolean = share(text, Character.UnicodeScript.LATIN) > 0.5

    /** Japanese: the text has kana, and kana with kanji are most of its letters. */
    fun isJapanese(text: String): Boolean =
        share(text, Character.UnicodeScript.HIRAGANA, Character.UnicodeScript.KATAKANA) > 0 &&
            share(text, Character.UnicodeScript.HIRAGANA, Character.UnicodeScript.KATAKANA, Character.UnicodeScript.HAN) > 0.5

    /** Korean: Hangul letters are most of the text's letters. */
    fun isKorean(text: String): Boolean = share(text, Character.UnicodeScript.HANGUL) > 0.5

    /** Russian: Cyrillic letters are most of the text's letters. */
    fun isRussian(text: String): Boolean = share(text, Character.UnicodeScript.CYRILLIC) > 0.5

    /** Thai: Thai letters are most of the text's letters. */
    fun isThai(text: String): Boolean = share(text, Character.UnicodeScript.THAI) > 0.5

    /**
     * True when the text holds any Chinese character.
     */
    fun isChinese(text: String): Boolean = text.codePoints().anyMatch {
        Character.UnicodeScript.of(it) == Character.UnicodeScript.HAN
    }

    /** Share of the text's letters written in one of the scripts; 0 for a text without letters. */
    private fun share(text: String, vararg scripts: Character.UnicodeScript): Double {
        var letters = 0
        var inScripts = 0
        text.codePoints().forEach {
            if (Character.isLetter(it)) {
                letters++
                if (Character.UnicodeScript.of(it) in scripts) {
                    inScripts++
                }
            }
        }
        return if (letters == 0) 0.0 else inScripts.toDouble() / letters
    }

    /**
     * Folder of the exported and intermediate files, with a trailing "/".
     */
    fun getOutputDir(): String {
        val dir = File(application.appContext.filesDir, "output")
        dir.mkdirs()
        return dir.absolutePath + "/"
    }

    /**
     * The current time in the given SimpleDateFormat pattern; an empty pattern (what the export
     * callers pass) gives date, time and milliseconds, so each exported file gets its own name.
     */
    fun getTimestamp(pattern: String): String {
        return SimpleDateFormat(pattern.ifEmpty { "yyyyMMdd_HHmmss_SSS" }, Locale.US).format(Date())
    }

    /**
     * This installation's id: made once, then kept in the app's store.
     */
    fun getUuid(context: Context): String {
        val db = TinyDB(context)
        var uuid = db.getString("uuid")
        if (uuid == "") {
            uuid = UUID.randomUUID().toString()
            db.putString("uuid", uuid)
        }
        return uuid
    }

    /**
     * MD5 (hex) of the app's signing certificate, which the server checks before handing out an
     * access key.
     */
    @Suppress("DEPRECATION")
    fun getSign(): String {
        val context = application.appContext
        val signatures = context.packageManager
            .getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES).signatures
        val certificate = signatures?.firstOrNull()?.toByteArray() ?: ByteArray(0)
        return MessageDigest.getInstance("MD5").digest(certificate)
            .joinToString("") { "%02x".format(it) }
    }

    /**
     * AES of the text under a key made from the secret key, as URL-safe Base64 (the result goes
     * into query strings unencoded).
     */
    fun encrypt(text: String): String {
        val key = SecretKeySpec(MessageDigest.getInstance("MD5").digest(SECRET_KEY.toByteArray()), "AES")
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, key)
        return Base64.encodeToString(
            cipher.doFinal(text.toByteArray(Charsets.UTF_8)),
            Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING
        )
    }

    /**
     * Deletes the files a DOCX export leaves behind: the HTML sent for conversion and the converted
     * intermediate document. Exported files are kept, as they may still be being shared.
     */
    fun cleanUp() {
        val uploadedHtml = getUuid(application.appContext) + ".html"
        File(getOutputDir()).listFiles()?.forEach {
            if (it.name.startsWith(INTERMEDIATE_PREFIX) || it.name == uploadedHtml) {
                it.delete()
            }
        }
    }
}
