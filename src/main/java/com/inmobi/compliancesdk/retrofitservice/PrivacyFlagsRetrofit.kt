/*
 * Builds PrivacyFlagsAPI clients for a given base URL. Every client shares one lazily created
 * OkHttpClient, which logs full request and response bodies except in production release builds.
 * Gson parses the bodies, and NetworkResponseAdapterFactory lets the API methods return
 * NetworkResponse.
 */
package com.inmobi.compliancesdk.retrofitservice

import com.inmobi.buildenvsdk.BuildEnv
import com.inmobi.utilmodule.factory.NetworkResponseAdapterFactory
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object PrivacyFlagsRetrofit {

    private val loggingInterceptor: HttpLoggingInterceptor by lazy {
        HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.BODY
        }
    }

    /**
     * Created once on first use, so the build-environment check runs only once per process.
     */
    private val okHttpClient: OkHttpClient by lazy {
        if (BuildEnv.isProductionRelease())
            OkHttpClient.Builder()
                .build()
        else
            OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .build()
    }

    private fun retrofitBuilder(baseUrl: String): Retrofit.Builder {
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(NetworkResponseAdapterFactory())
            .client(okHttpClient)
    }

    fun privacyFlagsAPI(baseUrl: String): PrivacyFlagsAPI {
        return retrofitBuilder(baseUrl).build().create(PrivacyFlagsAPI::class.java)
    }

}
