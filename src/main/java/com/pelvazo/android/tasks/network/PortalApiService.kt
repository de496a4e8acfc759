/*
 * Declares the portal endpoints for staff login, device login and staff listing, using a separate
 * base URL from ApiService. create builds a client with 30-second timeouts and logging, and adds
 * the auth interceptor only when asked. This lets the login calls run before any user token
 * exists.
 */
package com.pelvazo.android.tasks.network

import com.pelvazo.android.tasks.config.AppConfig
import network.LoggingInterceptor as NetworkLoggingInterceptor
import android.content.Context

import com.pelvazo.android.tasks.model.DeviceLoginRequest
import com.pelvazo.android.tasks.model.LoginResponse
import com.pelvazo.android.tasks.model.StaffListResponse
import com.pelvazo.android.tasks.model.StaffLoginRequest
import com.pelvazo.android.tasks.model.StaffLoginResponse

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface PortalApiService {

    @POST("api/v3/auth/staff")
    suspend fun loginUser(@Body request: StaffLoginRequest): Response<StaffLoginResponse>

    @POST("api/v3/device/login")
    suspend fun loginDevice(@Body request: DeviceLoginRequest): Response<LoginResponse>

    /**
     * Only slug has to be given. Level defaults to "site" and type defaults to "internal-basic".
     */
    @GET("api/v2/staff-api")
    suspend fun getStaff(
        @Query("level") level: String = "site",
        @Query("slug") slug: String,
        @Query("type") type: String = "internal-basic"
    ): Response<StaffListResponse>

    companion object {
        fun create(context: Context, requiresAuth: Boolean = false): PortalApiService {
            val clientBuilder = OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(NetworkLoggingInterceptor())

            // With requiresAuth true and no stored token, UserAuthInterceptor returns a local 401
            // and no request is sent.
            if (requiresAuth) {
                clientBuilder.addInterceptor(UserAuthInterceptor(context))
            }

            val client = clientBuilder.build()

            return Retrofit.Builder()
                .baseUrl(AppConfig.baseUrl("https://dev.company.example/")) // Portal baseUrl
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(PortalApiService::class.java)
        }
    }
}
