package app.button

import android.content.Context
import common.TinyDB

/**
 * The store as the application, the splash and the dialogs use it; the values live in TinyDB's
 * storage, so "isTermsAgreed" put here is read by MainActivity's TinyDB.
 */
class KeyValueStore(context: Context) {
    private val db = TinyDB(context)

    fun getString(key: String): String {
        return db.getString(key)
    }

    fun put(key: String, value: String) {
        db.putString(key, value)
    }
}
