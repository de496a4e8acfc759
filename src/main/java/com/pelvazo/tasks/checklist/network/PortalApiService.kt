/*
 * Declares the Retrofit endpoints the app calls on the portal and builds a client for them. The
 * companion's create() assembles an OkHttpClient with 30-second timeouts and, when asked, inserts
 * DeviceAuthInterceptor so every call carries the stored device token. It then binds the interface
 * to a Gson converter. Every endpoint is a suspend function that returns a Retrofit Response
 * wrapper, so HTTP error codes do not throw and callers must check isSuccessful and the body
 * themselves.
 */
package com.pelvazo.tasks.checklist.network

import android.content.Context
import com.pelvazo.tasks.checklist.model.AnswerResponse
import com.pelvazo.tasks.checklist.model.ChecklistInstanceResponse
import com.pelvazo.tasks.checklist.model.GroupQuestionResponse
import com.pelvazo.tasks.checklist.model.NfcResponse
import com.pelvazo.tasks.checklist.model.QuestionResponse
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import retrofit2.Response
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
import java.util.concurrent.TimeUnit

interface PortalApiService {


    /**
     * The tag travels as the id query parameter, so getNfcTag("abc") requests
     * api/v2/nfc-device?id=abc.
     */
    @GET("api/v2/nfc-device")
    suspend fun getNfcTag(@Query("id") nfcTag: String): Response<NfcResponse>

    @GET("api/question-group.json/slug/{slug}")
    suspend fun getChecklistGroupQuestionsBySlug(@Path("slug") slug: String): Response<GroupQuestionResponse>

    @GET("api/v2/device/checklist.json/{slug}")
    suspend fun getChecklistQuestionsBySlug(@Path("slug") slug: String): Response<QuestionResponse>


    /**
     * Sent as a form-encoded body, with the two Double coordinates written in their toString form.
     */
    @FormUrlEncoded
    @POST("api/v2/checklist-instance")
    suspend fun createInstance(
        @Field("imei") imei: String,
        @Field("slug") slug: String,
        @Field("date") date: String,
        @Field("gps_long") gpsLong: Double,
        @Field("gps_lat") gpsLat: Double,
        @Field("subject") subject: String
    ): Response<ChecklistInstanceResponse>

    /**
     * instanceId fills the URL path, and Retrofit throws when a path value is null, so callers
     * must pass a non-null id even though the type allows null.
     */
    @FormUrlEncoded
    @PUT(value = "api/checklist-instance.json/{instanceId}")
    suspend fun sendStatus(
        @Path(value = "instanceId", encoded = false) instanceId: Int?,
        @Field("created_date") createdDate: String,
        @Field("imei") imei: String,
        @Field("status_id") statusId: Int
    ): Response<AnswerResponse>

    /**
     * Each text field arrives as a prebuilt RequestBody, while the five attachment lists carry
     * parts that already name themselves, so an empty list just adds no parts.
     */
    @Multipart
    @POST("api/answer.json")
    suspend fun uploadAnswer(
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

    companion object {
        fun create(context: Context, requiresAuth: Boolean = false): PortalApiService {
            // Create OkHttpClient with longer timeouts
            val clientBuilder = OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)

            // Add authentication interceptor if required
            if (requiresAuth) {
                // Added as an application interceptor, so it runs once per call before redirects
                // and retries.
                clientBuilder.addInterceptor(com.pelvazo.tasks.checklist.network.DeviceAuthInterceptor(
                    context
                ))
            }

            // Build the client
            val client = clientBuilder.build()

            // The relative endpoint paths above resolve against this base URL, which must end in a
            // slash.
            return Retrofit.Builder()
                .baseUrl("https://testing.portal.example/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(PortalApiService::class.java)
        }
    }
}
