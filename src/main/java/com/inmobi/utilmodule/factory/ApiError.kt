package com.inmobi.utilmodule.factory

/**
 * The error body the api sends with a non-2xx status.
 */
data class ApiError(val code: Int)
