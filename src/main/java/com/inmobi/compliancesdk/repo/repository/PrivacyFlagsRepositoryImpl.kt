/*
 * Fetches privacy flags for a Google advertising ID from PrivacyFlagsAPI and merges them into the
 * stored CompliancePreference. The result starts as the preference's current gdpr and ccpa values.
 * Only a successful response with a body replaces them, writing the new flags and an access
 * timestamp back into the preference before returning them. API, network and unknown errors are
 * logged, and the stored values are returned unchanged.
 */
package com.inmobi.compliancesdk.repo.repository

import android.util.Log
import com.inmobi.compliancesdk.CompliancePreference
import com.inmobi.compliancesdk.ComplianceSDK.Companion.LOG_TAG
import com.inmobi.compliancesdk.entity.PrivacyModel
import com.inmobi.compliancesdk.repo.datastore.PrivacyFlagsRepository
import com.inmobi.compliancesdk.retrofitservice.PrivacyFlagsAPI
import com.inmobi.utilmodule.factory.NetworkResponse

internal class PrivacyFlagsRepositoryImpl(
    private val api: PrivacyFlagsAPI
) : PrivacyFlagsRepository {

    override suspend fun getPrivacyFlags(
        googleAdId: String,
        compliancePreference: CompliancePreference
    ): PrivacyModel {
        val result = api.getPrivacyFlags(googleAdId = googleAdId, id_type = "gaid")
        // Defaults to the stored flags, so every non-success branch returns them unchanged.
        var privacyModel = PrivacyModel(compliancePreference.gdpr, compliancePreference.ccpa)

        result.let {
            when (it) {
                is NetworkResponse.ApiError -> {
                    Log.d(
                        LOG_TAG,
                        "NetworkResponse.ApiError: code : ${
                            it.body.code
                        } Sending Default values"
                    )
                }

                is NetworkResponse.NetworkError -> {
                    Log.d(
                        LOG_TAG,
                        "NetworkResponse.NetworkError: message:  ${
                            it.error.message
                        } " + " Sending Default values"
                    )
                }

                is NetworkResponse.Success -> {
                    // A success without a body leaves the let block early, so neither the
                    // preference nor the default model changes.
                    val privacyFlags = it.body ?: return@let
                    val ccpa = privacyFlags.body.ccpa_collect_data
                    val gdpr = privacyFlags.body.gdpr_collect_data

                    // Set only on a successful fetch, so the stored time marks when the flags were
                    // last refreshed from the API.
                    compliancePreference.lastAccessedTime = System.currentTimeMillis()
                    compliancePreference.ccpa = ccpa
                    compliancePreference.gdpr = gdpr

                    privacyModel = PrivacyModel(gdpr, ccpa)
                }

                is NetworkResponse.UnknownError -> {
                    Log.d(
                        LOG_TAG,
                        "NetworkResponse.UnknownError: message:  ${
                            it.error
                        } " + " Sending Default values"
                    )
                }
            }

        }
        return privacyModel
    }
}
