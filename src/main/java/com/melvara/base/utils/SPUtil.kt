package com.melvara.base.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * Small values in one SharedPreferences file; the stored type follows the value (or default) type.
 * get is an operator, so SPUtil[context, key, default] reads too.
 */
object SPUtil {

    private const val FILE_NAME = "base_sp_data"

    private fun sp(context: Context): SharedPreferences =
            context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    @JvmStatic
    fun put(context: Context, key: String, value: Any?) {
        val editor = sp(context).edit()
        // Types outside the four branches, Double included, are stored as their string text. A
        // null value goes to putString with null, which removes the key.
        when (value) {
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            is Long -> editor.putLong(key, value)
            else -> editor.putString(key, value?.toString())
        }
        // apply writes to disk in the background; reads in this process see the new value at once.
        editor.apply()
    }

    /**
     * Reads key with the type of defaultObject; defaultObject comes back when the key is absent.
     */
    @JvmStatic
    operator fun get(context: Context, key: String, defaultObject: Any?): Any? {
        val sp = sp(context)
        // Reading a key stored under another type throws ClassCastException, e.g. an Int read with
        // a Long default.
        return when (defaultObject) {
            is Int -> sp.getInt(key, defaultObject)
            is Boolean -> sp.getBoolean(key, defaultObject)
            is Float -> sp.getFloat(key, defaultObject)
            is Long -> sp.getLong(key, defaultObject)
            else -> sp.getString(key, defaultObject?.toString())
        }
    }

    @JvmStatic
    fun remove(context: Context, key: String) {
        sp(context).edit().remove(key).apply()
    }

    @JvmStatic
    fun clear(context: Context) {
        sp(context).edit().clear().apply()
    }
}
