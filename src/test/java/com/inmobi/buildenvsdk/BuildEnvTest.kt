/*
 * Checks what BuildEnv reports for debug, production, an unset property and any other value. The
 * @After clearing keeps the property from leaking into other tests in the same JVM.
 */
package com.inmobi.buildenvsdk

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

class BuildEnvTest {

    @After
    fun clear() {
        System.clearProperty("buildenv")
    }

    private fun kind(value: String?): Pair<Boolean, Boolean> {
        if (value == null) System.clearProperty("buildenv") else System.setProperty("buildenv", value)
        return BuildEnv.isDebug() to BuildEnv.isProductionRelease()
    }

    @Test
    fun buildKindFollowsTheBuildenvProperty() {
        assertEquals(true to false, kind("debug"))
        assertEquals(false to true, kind("production"))
        assertEquals(false to true, kind(null))
        assertEquals(false to false, kind("staging"))
    }
}
