/*
 * Retrofit contract for the privacy-flags lookup: the ID and its type are sent as query
 * parameters, and the reply comes back as a NetworkResponse that callers branch on rather than
 * catching errors.
 */
package com.inmobi.compliancesdk.retrofitservice

import com.inmobi.compliancesdk.entity.PrivacyFlags
import com.inmobi.utilmodule.factory.ApiError
import com.inmobi.utilmodule.factory.NetworkResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface PrivacyFlagsAPI {
    @GET("/topapps/func/v1/uc/blink")
    suspend fun getPrivacyFlags(
        @Query("id") googleAdId: String,
        @Query("id_type") id_type: String
    ): NetworkResponse<PrivacyFlags, ApiError>

    companion object{
        const val BASE_URL_STAGE = "https://staging.api.example/"
        const val BASE_URL_PROD = "https://production.api.example/"
    }
}
