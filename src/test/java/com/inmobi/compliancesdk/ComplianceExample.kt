package com.inmobi.compliancesdk

import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The host app's part: builds the SDK and prints the flags for each id in the system property `ids`, in turn.
 * Run as the README says, against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class ComplianceExample {

    @Test
    fun printFlags() = runBlocking {
        val sdk = ComplianceSDK.build(RuntimeEnvironment.getApplication())
        // An unset ids still gives one lookup, with an empty id, since splitting "" yields [""].
        for (id in System.getProperty("ids", "").split(",")) {
            println("$id -> ${sdk.getPrivacyFlags(id)}")
        }
    }
}
