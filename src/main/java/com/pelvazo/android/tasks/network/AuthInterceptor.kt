package com.pelvazo.android.tasks.network

import android.content.Context
import android.util.Log

import com.pelvazo.android.tasks.utils.SharedPrefsHelper

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Token selection priority:
 * 1. User token if present
 * 2. Device token as fallback
 */
class AuthInterceptor(private val context: Context) : Interceptor {
    private val TAG = "AuthInterceptor"
    private val sharedPrefsHelper = SharedPrefsHelper(context)
    
    /**
     * Tokens are read from SharedPrefsHelper on every request, so a token saved or cleared applies
     * to the next call without rebuilding the client.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()

        // Check for user token first (higher priority)
        val userToken = sharedPrefsHelper.getUserToken()
        
        // Device token is used only when there is no user token
        val deviceToken = sharedPrefsHelper.getDeviceToken()
        
        // A stored user token wins even when a device token is also present.
        val token = when {
            userToken != null -> {
                Log.d(TAG, "Using user token for request: ${originalRequest.url}")
                userToken
            }
            deviceToken != null -> {
                Log.d(TAG, "Using device token for request: ${originalRequest.url}")
                deviceToken
            }
            else -> {
                Log.d(TAG, "No authentication token available for request: ${originalRequest.url}")
                null
            }
        }
        
        // If no token is available, proceed with the original request
        if (token == null) {
            // Without a token the request goes out unchanged, with no Authorization header.
            return chain.proceed(originalRequest)
        }
        
        // Add the token to the request header
        val authenticatedRequest = originalRequest.newBuilder()
            .header("Authorization", "Bearer $token")
            .build()
        
        // header() replaces any Authorization value already on the request instead of adding a
        // second one.
        return chain.proceed(authenticatedRequest)
    }
}
