/*
 * Adds the stored user token as a Bearer Authorization header to each outgoing request. When no
 * token is stored, it answers with a made-up 401 response and does not call the network.
 */
package com.pelvazo.android.tasks.network

import android.content.Context
import android.util.Log

import com.pelvazo.android.tasks.utils.SharedPrefsHelper

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

class UserAuthInterceptor(context: Context) : Interceptor {

    private val sharedPrefsHelper = SharedPrefsHelper(context)
    private val TAG = "UserAuthInterceptor"

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        // The token is read again on every request, so a token saved or cleared after the client
        // is built takes effect on the next call.
        val token = sharedPrefsHelper.getUserToken()

        return if (token != null) {
            Log.d(TAG, "Using user token for request: ${originalRequest.url}")
            // header() replaces any Authorization value already on the request rather than adding
            // a second one.
            val newRequest = originalRequest.newBuilder()
                .header("Authorization", "Bearer $token")
                .build()
            // Only this branch reaches the network, so its response may be any real server status.
            chain.proceed(newRequest)
        } else {
            Log.d(TAG, "No authentication token available for request: ${originalRequest.url}")
            // Without a token, answer locally with a 401 instead of sending the request
            Response.Builder()
                .request(originalRequest)
                .protocol(Protocol.HTTP_1_1)
                .code(401) // Unauthorized
                .message("Unauthorized: No authentication token")
                .body("Authentication token is missing (caught locally no actual request)".toResponseBody("text/plain".toMediaType()))
                .build()
        }
    }
}
