/*
 * Declares the portal's Retrofit endpoints for creating checklist instances, fetching questions
 * and question groups by slug, updating instance status, uploading answers with attachments and
 * looking up NFC tags. Each suspend call returns a Retrofit Response, so non-2xx replies arrive as
 * values with a null body, not as exceptions. The companion factory builds a fresh client per call
 * and can add device-token authentication.
 */
package com.pelvazo.checklistmodule.network

import android.content.Context
import com.pelvazo.checklistmodule.helper.SharedPrefsHelper
import com.pelvazo.checklistmodule.model.AnswerResponse
import com.pelvazo.checklistmodule.model.ChecklistInstanceResponse
import com.pelvazo.checklistmodule.model.GroupQuestionResponse
import com.pelvazo.checklistmodule.model.NfcResponse
import com.pelvazo.checklistmodule.model.QuestionResponse
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.Response
import java.util.concurrent.TimeUnit

/**
 * API service interface for portal endpoints.
 * The base URL is read from the stored portal URL.
 */
interface PortalApiService {

    /**
     * Sent form-encoded, with the two Double coordinates written as their decimal text.
     */
    @POST("api/v2/checklist-instance")
    @FormUrlEncoded
    suspend fun createInstance(
        @Field("imei") imei: String,
        @Field("slug") slug: String,
        @Field("date") date: String,
        @Field("gps_long") gpsLong: Double,
        @Field("gps_lat") gpsLat: Double,
        @Field("subject") subject: String
    ): Response<ChecklistInstanceResponse>

    @GET("api/v2/device/checklist.json/{slug}")
    suspend fun getChecklistQuestionsBySlug(
        @Path("slug") slug: String
    ): Response<QuestionResponse>

    @GET("api/question-group.json/slug/{slug}")
    suspend fun getChecklistGroupQuestionsBySlug(
        @Path("slug") slug: String
    ): Response<GroupQuestionResponse>

    /**
     * Retrofit rejects a null instanceId because path values can't be null, while null createdDate
     * or imei fields are simply left out of the form.
     */
    @FormUrlEncoded
    @PUT("api/checklist-instance.json/{instanceId}")
    suspend fun sendStatus(
        @Path("instanceId") instanceId: Int?,
        @Field("created_date") createdDate: String?,
        @Field("imei") imei: String?,
        @Field("status_id") statusId: Int,
        @Field("send_to") sendTo: String = ""
    ): Response<AnswerResponse>

    /**
     * The attachment lists add their parts unnamed, so every MultipartBody.Part must carry its own
     * form-data name, and an empty list adds nothing.
     */
    @Multipart
    @POST("api/answer.json")
    suspend fun uploadAnswer(
        // Basic answer data
        @Part("created_date") createdDate: RequestBody,
        @Part("container_type") containerType: RequestBody,
        @Part("container_id") containerId: RequestBody,
        @Part("question_id") questionId: RequestBody,
        @Part("response") response: RequestBody,
        @Part("imei") imei: RequestBody,
        @Part("gps_lat") gpsLat: RequestBody,
        @Part("gps_long") gpsLong: RequestBody,
        @Part("meta_data") metaData: RequestBody,

        @Part attachedImages: List<MultipartBody.Part>,
        @Part attachedPhotos: List<MultipartBody.Part>,
        @Part attachedSignature: List<MultipartBody.Part>,
        @Part attachedOverlay: List<MultipartBody.Part>,
        @Part attachedVoiceNote: List<MultipartBody.Part>
    ): Response<AnswerResponse>

    @GET("api/v2/nfc-device")
    suspend fun getNfcTag(
        @Query("id") nfcTag: String
    ): Response<NfcResponse>

    companion object {
        // The portal URL is read only here, so services built before the stored URL changes keep
        // the old one.
        fun create(context: Context, requiresAuth: Boolean = false): PortalApiService {
            val sharedPrefsHelper = SharedPrefsHelper(context)
            // A missing stored URL becomes the text "null" through toString; Retrofit requires the
            // resulting base URL to end with a slash.
            val baseUrl = com.pelvazo.android.tasks.config.AppConfig.baseUrl(sharedPrefsHelper.getPortalUrl().toString())

            val clientBuilder = OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)

            // Add auth interceptor only if requiresAuth is true
            if (requiresAuth) {
                // With this interceptor, a request made while no device token is stored gets a
                // local 401 and never reaches the network.
                clientBuilder.addInterceptor(DeviceAuthInterceptor(context))
            }

            val client = clientBuilder.build()

            // Relative paths such as "api/answer.json" resolve against the base URL, and Gson
            // parses each JSON body into the method's Response type.
            return Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(PortalApiService::class.java)
        }
    }
}
