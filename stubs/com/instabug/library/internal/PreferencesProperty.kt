// Stand-in of the host SDK (not the real one): only what the plug-in calls, see README.
package com.instabug.library.internal.sharedpreferences

import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** A property stored under [key] in [getPref]; reads give [defaultValue] when nothing is stored. */
abstract class PreferencesProperty<T>(private val key: String, private val defaultValue: T) : ReadWriteProperty<Any?, T> {
    abstract fun getPref(): SharedPreferences?

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T =
        getPref()?.all?.get(key) as T? ?: defaultValue

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        val editor = getPref()?.edit() ?: return
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            is String -> editor.putString(key, value)
            else -> throw IllegalArgumentException("Unsupported preference type for $key")
        }
        editor.apply()
    }
}
