/*
 * Lets Retrofit's suspend methods return NetworkResponse<S, E> by adapting each Call in three
 * steps. The factory matches a Call<NetworkResponse<S, E>> return type and looks up a converter
 * for E. NetworkResponseAdapter tells Retrofit to decode bodies as S and wraps each Call in
 * NetworkResponseCall. On enqueue, that call forwards to the inner call and turns every outcome
 * into a NetworkResponse (2xx, decoded error body, IOException, or anything else). It hands the
 * result to the callback's onResponse as a successful Response, so it never calls onFailure
 * itself.
 */
package com.inmobi.utilmodule.factory

import okhttp3.Request
import okhttp3.ResponseBody
import okio.Timeout
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Converter
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.Retrofit
import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Lets a suspend api method return [NetworkResponse]: every outcome of the call, failures included, reaches the
 * caller as a value and nothing is thrown.
 */
class NetworkResponseAdapterFactory : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // Retrofit hands a suspend method's result type to the adapter wrapped in Call.
        if (getRawType(returnType) != Call::class.java || returnType !is ParameterizedType) return null
        // For a method returning NetworkResponse<Foo, ApiError>, this is NetworkResponse<Foo,
        // ApiError>.
        val responseType = getParameterUpperBound(0, returnType)
        // Returning null lets Retrofit try its other call adapter factories for types this one
        // does not handle.
        if (getRawType(responseType) != NetworkResponse::class.java || responseType !is ParameterizedType) return null
        // Converter for E, the second type argument, used only to decode non-2xx bodies.
        val errorConverter = retrofit.nextResponseBodyConverter<Any>(
            null, getParameterUpperBound(1, responseType), annotations
        )
        return NetworkResponseAdapter<Any, Any>(getParameterUpperBound(0, responseType), errorConverter)
    }
}

private class NetworkResponseAdapter<S : Any, E : Any>(
    private val successType: Type,
    private val errorConverter: Converter<ResponseBody, E>
) : CallAdapter<S, Call<NetworkResponse<S, E>>> {

    /**
     * Retrofit decodes a 2xx body as S, not as NetworkResponse.
     */
    override fun responseType(): Type = successType

    override fun adapt(call: Call<S>): Call<NetworkResponse<S, E>> = NetworkResponseCall(call, errorConverter)
}

private class NetworkResponseCall<S : Any, E : Any>(
    private val delegate: Call<S>,
    private val errorConverter: Converter<ResponseBody, E>
) : Call<NetworkResponse<S, E>> {

    override fun enqueue(callback: Callback<NetworkResponse<S, E>>) {
        delegate.enqueue(object : Callback<S> {
            override fun onResponse(call: Call<S>, response: Response<S>) = deliver(callback, toNetworkResponse(response))

            override fun onFailure(call: Call<S>, t: Throwable) =
                deliver(callback, if (t is IOException) NetworkResponse.NetworkError(t) else NetworkResponse.UnknownError(t))
        })
    }

    private fun deliver(callback: Callback<NetworkResponse<S, E>>, result: NetworkResponse<S, E>) {
        // Because the result always arrives as a success, a suspend caller receives the
        // NetworkResponse as its return value and nothing is thrown.
        callback.onResponse(this, Response.success(result))
    }

    private fun toNetworkResponse(response: Response<S>): NetworkResponse<S, E> {
        if (response.isSuccessful) return NetworkResponse.Success(response.body())
        // A missing error body, or one the converter rejects (for example a 500 with "not json"),
        // gives null here. That null leads to UnknownError carrying an HttpException with the
        // response.
        val error = response.errorBody()?.let { runCatching { errorConverter.convert(it) }.getOrNull() }
        return if (error != null) NetworkResponse.ApiError(error) else NetworkResponse.UnknownError(HttpException(response))
    }

    /** Retrofit's suspend path only enqueues. */
    override fun execute(): Response<NetworkResponse<S, E>> =
        throw UnsupportedOperationException("NetworkResponseCall supports enqueue only")

    /**
     * The clone wraps a clone of the inner call, since a Retrofit Call can run only once.
     */
    override fun clone(): Call<NetworkResponse<S, E>> = NetworkResponseCall(delegate.clone(), errorConverter)

    override fun isExecuted(): Boolean = delegate.isExecuted

    override fun cancel() = delegate.cancel()

    override fun isCanceled(): Boolean = delegate.isCanceled

    override fun request(): Request = delegate.request()

    override fun timeout(): Timeout = delegate.timeout()
}
