package common

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's small key-value store: one SharedPreferences file shared by every instance, so a value
 * put through one instance (or through app.button.KeyValueStore) is read through any other.
 */
class TinyDB(context: Context) {
    private val preferences: SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    /**
     * An absent key reads as "".
     */
    fun getString(key: String): String {
        return preferences.getString(key, "") ?: ""
    }

    fun putString(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }

    /**
     * An absent key reads as 0.
     */
    fun getFloat(key: String): Float {
        return preferences.getFloat(key, 0f)
    }

    fun putFloat(key: String, value: Float) {
        preferences.edit().putFloat(key, value).apply()
    }

    companion object {
        private const val PREFERENCES_NAME = "freeocr"
    }
}
