package com.inmobi.compliancesdk

import android.app.Application
import android.util.Log
import androidx.annotation.Keep
import com.inmobi.buildenvsdk.BuildEnv
import com.inmobi.compliancesdk.entity.PrivacyModel
import com.inmobi.compliancesdk.repo.repository.PrivacyFlagsRepositoryImpl
import com.inmobi.compliancesdk.retrofitservice.PrivacyFlagsRetrofit
import kotlinx.coroutines.CancellationException

/**
 * Entry point used to read the privacy consent flags, cached in shared preferences
 */
@Keep
class ComplianceSDK private constructor(val application: Application) {

    /**
     * Creates the SDK from a [Builder]
     */
    private constructor(builder: Builder) : this(builder.application)

    private val baseUrl: String = System.getProperty("compliance.baseUrl") ?:
        if (BuildEnv.isDebug()) "https://staging-api.example/" else "https://api.example/"

    /**
     * Lazy, so the preferences file is opened only on first use.
     */
    private val compliancePreference by lazy {
        CompliancePreference(application)
    }

    private val privacyFlagsRepo by lazy {
        PrivacyFlagsRepositoryImpl(PrivacyFlagsRetrofit.privacyFlagsAPI(baseUrl))
    }

    suspend fun getPrivacyFlags(googleAdId: String): PrivacyModel {

        Log.d(LOG_TAG, "Reading privacy flags")

        // Time period in millis (3 days); the api is queried again only after it has passed
        val threeDays = 259200000L
        // A stored time of zero skips the age check and always triggers a fetch.
        val lastAccessedTime = compliancePreference.lastAccessedTime
        // If the clock is set back this goes negative and the cached flags are kept until three
        // days pass again.
        val timeBeforeApiCall = System.currentTimeMillis() - lastAccessedTime

        // Example: last fetch 259200001 ms ago exceeds 259200000, so the api is called again.
        return if (lastAccessedTime == 0L || timeBeforeApiCall > threeDays) {
            try {
                privacyFlagsRepo.getPrivacyFlags(googleAdId, compliancePreference)
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                // Any other failure falls back to the cached flags, or true for both if none were ever
                // stored.
                Log.d(LOG_TAG, "Api failed error : ${e.message} returning default values")
                PrivacyModel(
                    gdpr_collect_data = compliancePreference.gdpr,
                    ccpa_collect_data = compliancePreference.ccpa
                )
            }
        } else
            PrivacyModel(
                gdpr_collect_data = compliancePreference.gdpr,
                ccpa_collect_data = compliancePreference.ccpa
            )
    }

    class Builder(val application: Application) {

        fun build(): ComplianceSDK {
            return ComplianceSDK(this)
        }

    }

    companion object {

        const val LOG_TAG: String = "ConsentManager"

        /**
         * This is used to initialize variable of type [ComplianceSDK]
         */
        fun build(application: Application): ComplianceSDK {
            return Builder(application).build()
        }

    }

}
