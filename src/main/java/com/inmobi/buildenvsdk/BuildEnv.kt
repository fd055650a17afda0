package com.inmobi.buildenvsdk

/**
 * The kind of build, read from the system property `buildenv`: `debug`, `production` (the default when unset), or
 * any other value (such as `staging`), which is neither.
 */
object BuildEnv {

    /**
     * Read on every access, so a changed property takes effect at once.
     */
    private val env: String
        get() = System.getProperty("buildenv", "production")

    fun isDebug(): Boolean = env == "debug"

    fun isProductionRelease(): Boolean = env == "production"
}
