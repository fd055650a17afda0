/*
 * Runs ComplianceSDK against a MockWebServer, pointing the system property compliance.baseUrl at
 * it before each test. The tests cover stored flags that last three days, refetching once they are
 * older, and failures that fall back to the stored flags. They also check that a failure never
 * replaces the stored flags. State outlives each SDK instance through CompliancePreference, which
 * the tests also write directly to age the stored flags.
 */
package com.inmobi.compliancesdk

import com.inmobi.compliancesdk.entity.PrivacyModel
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.SocketPolicy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ComplianceSDKTest {

    private val server = MockWebServer()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        server.start()
        System.setProperty("compliance.baseUrl", server.url("/").toString())
    }

    @After
    fun stop() {
        System.clearProperty("compliance.baseUrl")
        server.shutdown()
    }

    // Connection: close, so that the call after it opens a new connection, which a disconnect at start can drop.
    private fun flags(gdpr: Boolean, ccpa: Boolean) = MockResponse().setHeader("Connection", "close").setBody(
        """{"status":200,"message":"OK","body":{"gdpr_collect_data":$gdpr,"ccpa_collect_data":$ccpa}}"""
    )

    /**
     * Each call builds a new SDK unless one is passed, so anything carried between reads comes
     * from stored state.
     */
    private fun read(sdk: ComplianceSDK = ComplianceSDK.build(app)) = runBlocking { sdk.getPrivacyFlags("ad-1") }

    @Test
    fun fetchesOnceThenServesTheStoredFlagsForThreeDays() {
        server.enqueue(flags(gdpr = false, ccpa = true))
        assertEquals(PrivacyModel(false, true), read())
        val request = server.takeRequest()
        assertEquals("/topapps/func/v1/uc/blink", request.requestUrl!!.encodedPath)
        assertEquals("ad-1", request.requestUrl!!.queryParameter("id"))
        assertEquals("gaid", request.requestUrl!!.queryParameter("id_type"))
        assertTrue("the ad id is not logged", ShadowLog.getLogs().none { "ad-1" in it.msg })

        // A second SDK, built through Builder, still reads the stored flags without a request,
        // which is why the count stays at 1.
        assertEquals(PrivacyModel(false, true), read(ComplianceSDK.Builder(app).build()))
        assertEquals(1, server.requestCount)
    }

    @Test
    fun fetchesAgainWhenTheStoredFlagsAreOlderThanThreeDays() {
        server.enqueue(flags(gdpr = false, ccpa = false))
        server.enqueue(flags(gdpr = true, ccpa = false))
        read()
        // 259200001 ms is three days (3 × 86,400,000) plus one, just past the limit.
        CompliancePreference(app).lastAccessedTime = System.currentTimeMillis() - 259200001L
        assertEquals(PrivacyModel(true, false), read())
        assertEquals(2, server.requestCount)
    }

    @Test
    fun failuresReturnTheStoredFlagsAndLeaveTheNextCallToAskAgain() {
        // One failure of each kind: a dropped connection, a 500 with an error body, and a 200
        // whose body is not JSON.
        val failures = listOf(
            MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START),
            MockResponse().setResponseCode(500).setBody("""{"code":500}"""),
            MockResponse().setBody("not json")
        )
        failures.forEach(server::enqueue)
        // With nothing stored, each failure yields (true, true). Each one still makes a request,
        // as the count below shows, so a failure stores nothing that would stop the next call from
        // asking again.
        repeat(failures.size) { assertEquals(PrivacyModel(true, true), read()) }
        assertEquals(failures.size, server.requestCount)

        server.enqueue(flags(gdpr = false, ccpa = true))
        assertEquals(PrivacyModel(false, true), read())
        // The stored flags are aged again, so the failures below are each retried and return the
        // last stored (false, true).
        CompliancePreference(app).lastAccessedTime = System.currentTimeMillis() - 259200001L
        failures.forEach(server::enqueue)
        repeat(failures.size) { assertEquals(PrivacyModel(false, true), read()) }
        // 3 failures, then 1 success, then 3 more failures give 7 requests.
        assertEquals(2 * failures.size + 1, server.requestCount)
    }
}
