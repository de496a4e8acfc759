package com.pelvazo.checklistmodule.network

import android.content.Context
import android.util.Log
import com.pelvazo.checklistmodule.helper.SharedPrefsHelper
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

/**
 * Device authentication interceptor for retrofit API calls.
 *
 * This interceptor adds the device access token as a Bearer token in the Authorization header.
 * If no token is available, it returns a local 401 response without sending the request.
 */
internal class DeviceAuthInterceptor(context: Context) : Interceptor {
    private val TAG = "DeviceAuthInterceptor"
    private val sharedPrefsHelper = SharedPrefsHelper(context)

    /**
     * The token is read from preferences on every request, so a token saved after the client is
     * built applies to later calls.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        // If no token is stored, the run block returns from intercept itself, so chain.proceed is
        // never reached and nothing goes over the network.
        val token = sharedPrefsHelper.getDeviceToken()?.also {
            Log.d(TAG, "Using device token for request: ${originalRequest.url}")
        } ?: run {
            Log.d(TAG, "No authentication token available for request: ${originalRequest.url}")
            // Return a simple 401 response without making the actual request
            return Response.Builder()
                .request(originalRequest)
                .protocol(Protocol.HTTP_1_1)
                .code(401)
                .message("Unauthorized: No authentication token")
                .body("Authentication token is missing (caught locally no actual request)".toResponseBody("text/plain".toMediaType()))
                .build()

        }
        // header() replaces any Authorization value the caller already set, not adds a second one.
        val authenticatedRequest = originalRequest.newBuilder()
            .header("Authorization", "Bearer $token")
            .build()

        // A missing token still yields an ordinary Response with code 401, so callers handle it
        // like a server rejection.
        return chain.proceed(authenticatedRequest)
    }
}
