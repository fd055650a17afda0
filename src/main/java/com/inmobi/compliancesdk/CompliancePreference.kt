/*
 * Keeps a last-access time and two consent flags in a private shared-preferences file. Each
 * property reads the stored value on every get and writes it with an asynchronous apply() on every
 * set, so nothing is cached in memory.
 */
package com.inmobi.compliancesdk

import android.content.Context
import android.content.SharedPreferences

class CompliancePreference(context: Context) {

    private val name = "FOLDER_CompliancePreference"

    private val COMPLIANCE_FOLDER_TIME: String = "COMPLIANCE_FOLDER_TIME"
    private val COMPLIANCE_FOLDER_CCPA: String = "COMPLIANCE_FOLDER_CCPA"
    private val COMPLIANCE_FOLDER_GDPR: String = "COMPLIANCE_FOLDER_GDPR"

    private val preferences: SharedPreferences

    init {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)
    }

    /**
     * Reads as zero when no time has ever been stored.
     */
    var lastAccessedTime: Long
        get() = preferences.getLong(COMPLIANCE_FOLDER_TIME, 0L)
        set(value) {
            preferences.edit().putLong(COMPLIANCE_FOLDER_TIME, value).apply()
        }

    /**
     * Reads as true when never stored; gdpr works the same way.
     */
    var ccpa: Boolean
        get() = preferences.getBoolean(COMPLIANCE_FOLDER_CCPA, true)
        set(value) {
            preferences.edit().putBoolean(COMPLIANCE_FOLDER_CCPA, value).apply()
        }

    var gdpr: Boolean
        get() = preferences.getBoolean(COMPLIANCE_FOLDER_GDPR, true)
        set(value) {
            preferences.edit().putBoolean(COMPLIANCE_FOLDER_GDPR, value).apply()
        }
}
