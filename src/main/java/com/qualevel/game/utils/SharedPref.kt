/*
 * Acts as a Kotlin property delegate: a property declared "by SharedPref(context, key, default)"
 * reads and writes one key.
 */
package com.qualevel.game.utils

import android.content.Context
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A String property kept in the app's SharedPreferences, so it lasts across starts.
 */
class SharedPref(context: Context, private val key: String, private val default: String) :
    ReadWriteProperty<Any?, String> {
    /**
     * The preferences file is named after the package and opened in MODE_PRIVATE.
     */
    private val prefs = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)

    override fun getValue(thisRef: Any?, property: KProperty<*>): String {
        // Kotlin sees getString as nullable, so the elvis operator returns default in that case
        // too.
        return prefs.getString(key, default) ?: default
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: String) {
        // apply updates the in-memory map at once and writes to disk later, so the next getValue
        // sees the new value.
        prefs.edit().putString(key, value).apply()
    }
}
