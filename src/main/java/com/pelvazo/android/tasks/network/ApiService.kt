/*
 * Declares the Retrofit endpoints for tasks, task actions, task updates, locations and checklist
 * instances. Every endpoint is a suspend function returning a Retrofit Response, so callers must
 * check the HTTP status and body themselves instead of catching errors for non-2xx codes. create
 * builds the one OkHttp client that all these calls share, with 30-second timeouts and two
 * interceptors, and binds it to Gson for JSON conversion. Each request therefore goes through
 * logging, then UserAuthInterceptor, then the network.
 */
package com.pelvazo.android.tasks.network

import com.pelvazo.android.tasks.config.AppConfig
import network.LoggingInterceptor as NetworkLoggingInterceptor
import android.content.Context

import com.pelvazo.android.tasks.model.LocationListResponse
import com.pelvazo.android.tasks.model.LocationResponse
import com.pelvazo.android.tasks.model.TaskActionChecklistRequest
import com.pelvazo.android.tasks.model.TaskActionStatusUpdateRequest
import com.pelvazo.android.tasks.model.TaskActionsResponse
import com.pelvazo.android.tasks.model.TaskChecklistInstanceResponse
import com.pelvazo.android.tasks.model.TaskListResponse
import com.pelvazo.android.tasks.model.TaskUpdateRequest
import com.pelvazo.android.tasks.model.TaskUpdateResponse
import com.pelvazo.android.tasks.model.TaskUpdatesResponse

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiService {

    @PUT("tasks/{taskId}")
    suspend fun updateTask(
        @Path("taskId") taskId: String,
        @Body request: TaskUpdateRequest
    ): Response<TaskUpdateResponse>

    @GET("tasks/active")
    suspend fun getActiveTasks(): Response<TaskListResponse>

    @GET("tasks/scheduled")
    suspend fun getScheduledTasks(): Response<TaskListResponse>

    /**
     * Retrofit leaves out a query parameter whose value is null, so passing null for lastUpdated
     * sends no updated_since filter. The other three parameters are always sent.
     */
    @GET("tasks")
    suspend fun getTasks(
        @Query("site_id") siteId: Int,
        @Query("state") state: String,
        @Query("assigned_to_id") assignedToId: String,
        @Query("updated_since") lastUpdated: String?

    ): Response<TaskListResponse>

    @GET("tasks/{taskId}/actions")
    suspend fun getTaskActions(@Path("taskId") taskId: String): Response<TaskActionsResponse>
    
    @PUT("tasks/actions/{actionId}")
    suspend fun updateTaskActionStatus(
        @Path("actionId") actionId: String,
        @Body statusUpdate: TaskActionStatusUpdateRequest
    ): Response<TaskActionsResponse>

    @GET("tasks/{taskId}/updates")
    suspend fun getTaskUpdates(@Path("taskId") taskId: String): Response<TaskUpdatesResponse>



    @GET("locations/client/{clientId}")
    suspend fun getLocations(@Path("clientId") clientId: String): Response<LocationListResponse>

    @GET("locations/{locationId}")
    suspend fun getLocation(@Path("locationId") locationId: String): Response<LocationResponse>

    /**
     * The leading slash makes Retrofit resolve this path from the host root, so any path segment
     * in the base URL is dropped, unlike for the other endpoints here.
     */
    @POST("/tasks/{action_id}/actions/checklist-instance")
    suspend fun createChecklistInstance(
        @Path("action_id") actionId: String,
        @Body request: TaskActionChecklistRequest
    ): Response<TaskChecklistInstanceResponse>


    companion object {
        fun create(context: Context): ApiService {
            // Every endpoint of this service gets the auth interceptor, so without a stored token
            // every call here ends in a local 401.
            val authInterceptor = UserAuthInterceptor(context)

            // Application interceptors run in the order they are added. The logging interceptor
            // sees the request before the Authorization header is added, and it also sees any
            // local 401.
            val client = OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(NetworkLoggingInterceptor())
                .addInterceptor(authInterceptor)
                .build()

            return Retrofit.Builder()
                .baseUrl(AppConfig.baseUrl("https://dev-api.company.example/"))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService::class.java)
        }
    }
}
