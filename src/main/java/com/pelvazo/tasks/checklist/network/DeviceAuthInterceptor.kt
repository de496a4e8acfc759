/*
 * Attaches the device token from shared preferences to each outgoing OkHttp request as a Bearer
 * Authorization header. When no token is stored, the interceptor never calls the chain. It builds
 * a 401 response locally instead, so callers see an ordinary unauthorized reply and no request
 * goes over the network.
 */
package com.pelvazo.tasks.checklist.network

import android.content.Context
import android.util.Log
import com.pelvazo.tasks.checklist.helper.SharedPrefsHelper
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

class DeviceAuthInterceptor(context: Context) : Interceptor {
    private val sharedPrefsHelper = SharedPrefsHelper(context)
    private val TAG = "DeviceAuthInterceptor"

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()

        // Use the device's unique token
        val token: String? = sharedPrefsHelper.getDeviceToken()
        if (token != null) {
            Log.d(TAG, "Using device token for request: ${originalRequest.url}")
        } else {
            Log.d(TAG, "No authentication token available for request: ${originalRequest.url}")
        }

        // If no token exists, return an error response directly
        if (token == null) {
            // Request, protocol, code and message are all set because Response.Builder.build()
            // refuses to build a response that lacks any of them.
            return Response.Builder()
                .request(originalRequest)
                .protocol(Protocol.HTTP_1_1)
                .code(401)
                .message("Unauthorized: No authentication token")
                .body(
                    "Authentication token is missing (caught locally no actual request)".toResponseBody("text/plain".toMediaType())
                )
                .build()
        }

        // Add the token to the Authorization header as a Bearer token
        val authenticatedRequest = originalRequest.newBuilder()
            .header("Authorization", "Bearer $token")
            .build()

        // Only the rebuilt request goes on, and header() replaces any existing Authorization value
        // rather than adding a second one.
        return chain.proceed(authenticatedRequest)
    }
}
