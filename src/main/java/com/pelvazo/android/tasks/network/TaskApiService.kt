/*
 * Builds a Retrofit client for the tasks endpoint: create wires OkHttp with 30-second timeouts, a
 * logging interceptor and AuthInterceptor, and Gson turns the JSON body into a TaskListResponse.
 * Callers run getTasks from a coroutine and check the returned Response's status themselves.
 */
package com.pelvazo.android.tasks.network

import com.pelvazo.android.tasks.config.AppConfig
import network.LoggingInterceptor as NetworkLoggingInterceptor
import android.content.Context

import com.pelvazo.android.tasks.model.TaskListResponse

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

interface TaskApiService {
    
    /**
     * The path has no leading slash, so it resolves beneath any path segment of the base URL
     * rather than replacing it.
     */
    @GET("api/user/v1/tasks")
    suspend fun getTasks(@Query("site_id") siteId: Int): Response<TaskListResponse>
    
    companion object {
        fun create(context: Context): TaskApiService {
            val httpClient = OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
            
            httpClient.addInterceptor(NetworkLoggingInterceptor())
            // Interceptors run in the order added, so the logging interceptor sees each request
            // before the Authorization header is attached.
            httpClient.addInterceptor(AuthInterceptor(context))
            
            val okHttpClient = httpClient.build()
            
            val retrofit = Retrofit.Builder()
                .baseUrl(AppConfig.baseUrl("https://dev-tasks.example/"))
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
            
            return retrofit.create(TaskApiService::class.java)
        }
    }
}
