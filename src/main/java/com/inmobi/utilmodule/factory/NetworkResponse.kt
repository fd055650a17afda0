package com.inmobi.utilmodule.factory

import java.io.IOException

/**
 * The outcome of an api call as a value: [T] is the success body, [U] the decoded error body.
 */
sealed class NetworkResponse<out T : Any, out U : Any> {

    /** A 2xx response; [body] is null when the response has none. */
    data class Success<T : Any>(val body: T?) : NetworkResponse<T, Nothing>()

    /** A non-2xx response whose error body was decoded. */
    data class ApiError<U : Any>(val body: U) : NetworkResponse<Nothing, U>()

    /** The request could not reach the server or its reply could not be read. */
    data class NetworkError(val error: IOException) : NetworkResponse<Nothing, Nothing>()

    /** Any other failure, including an error body that could not be decoded. */
    data class UnknownError(val error: Throwable) : NetworkResponse<Nothing, Nothing>()
}
