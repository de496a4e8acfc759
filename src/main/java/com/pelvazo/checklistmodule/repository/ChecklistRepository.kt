/*
 * Wraps the portal API calls behind checklist questions, group questions, creating a checklist
 * instance and sending its completion status. Each public method is a suspend function that
 * switches to the IO dispatcher, makes one call on a PortalApiService client and turns the outcome
 * into a Result. A success Result needs both an HTTP 2xx and a true success flag in the parsed
 * body; anything else, including any caught Exception, becomes a failure. The two clients are
 * built once per repository from the same context and differ only in the boolean passed to create.
 */
package com.pelvazo.checklistmodule.repository

import android.content.Context
import android.util.Log

import com.pelvazo.checklistmodule.model.AnswerResponse
import com.pelvazo.checklistmodule.model.ChecklistInstanceRequest
import com.pelvazo.checklistmodule.model.ChecklistInstanceResponse
import com.pelvazo.checklistmodule.model.GroupQuestionResponse
import com.pelvazo.checklistmodule.model.QuestionResponse
import com.pelvazo.checklistmodule.network.PortalApiService

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ChecklistRepository(private val context: Context) {
    
    private val tag = "ChecklistRepository"
    /**
     * Client built with the flag set to true; every call except sendCompleteStatus goes through
     * it.
     */
    private val apiService: PortalApiService =
        PortalApiService.create(context, true)
    /**
     * Client built with the flag set to false, used only by sendCompleteStatus.
     */
    private val apiServiceWithoutHeader =
        PortalApiService.create(context, false)

    /**
     * Returns the parsed QuestionResponse for the slug, or a failure whose message comes from the
     * body, the HTTP code or the caught exception.
     */
    suspend fun loadChecklistQuestions(checklistSlug: String): Result<QuestionResponse> {
        return withContext(Dispatchers.IO) {
            try {
                logDebug("Fetching a questions for checklist slug: $checklistSlug")
                val response = apiService.getChecklistQuestionsBySlug(checklistSlug)
                
                // isSuccessful covers codes 200 to 299; a 2xx response can still fail below if the
                // body reports no success.
                if (response.isSuccessful) {
                    val checklistResponse = response.body()
                    // A null body makes the safe call yield null, which is not true, so control
                    // falls to the failure branch with the default message.
                    if (checklistResponse?.success == true) {
                        Result.success(checklistResponse)
                    } else {
                        val errorMsg = checklistResponse?.message ?: "Failed to fetch questions"
                        logError("API error: $errorMsg")
                        Result.failure(Exception(errorMsg))
                    }
                } else {
                    // The error body is read only for the log; the returned exception carries just
                    // the code, so a 404 yields the message "HTTP error: 404".
                    val errorBody = response.errorBody()?.string()
                    logError("HTTP error ${response.code()}: $errorBody")
                    Result.failure(Exception("HTTP error: ${response.code()}"))
                }
            } catch (e: Exception) {
                // Network and parsing errors thrown by the call land here and are returned rather
                // than rethrown.
                logError("Exception fetching checklist questions: ${e.message}")
                Result.failure(e)
            }
        }
    }

    /**
     * Same flow as loadChecklistQuestions, but against the group endpoint and returning a
     * GroupQuestionResponse.
     */
    suspend fun loadGroupQuestions(groupSlug: String): Result<GroupQuestionResponse> {
        return withContext(Dispatchers.IO) {
            try {
                logDebug("Fetching group questions for checklist group slug: $groupSlug")
                val response = apiService.getChecklistGroupQuestionsBySlug(groupSlug)

                if (response.isSuccessful) {
                    val checklistResponse = response.body()
                    if (checklistResponse?.success == true) {
                        Result.success(checklistResponse)
                    } else {
                        val errorMsg = checklistResponse?.message ?: "Failed to fetch questions"
                        logError("API error: $errorMsg")
                        Result.failure(Exception(errorMsg))
                    }
                } else {
                    val errorBody = response.errorBody()?.string()
                    logError("HTTP error ${response.code()}: $errorBody")
                    Result.failure(Exception("HTTP error: ${response.code()}"))
                }
            } catch (e: Exception) {
                logError("Exception fetching group questions: ${e.message}")
                Result.failure(e)
            }
        }
    }

    suspend fun createChecklistInstance(checklistInstance: ChecklistInstanceRequest): Result<ChecklistInstanceResponse> {
        return withContext(Dispatchers.IO) {
            try {
                logDebug("Creating checklist instance for checklist slug: ${checklistInstance.slug}")
                // A null imei, gpsLat or gpsLong makes the non-null assertion throw before any
                // request is sent, and the catch below returns that as a failure. The last
                // argument is a fixed string sent with every instance.
                val response = apiService.createInstance(
                    checklistInstance.imei!!,
                    checklistInstance.slug,
                    checklistInstance.date,
                    checklistInstance.gpsLat!!,
                    checklistInstance.gpsLong!!,
                    "Task App",
                )

                if (response.isSuccessful) {
                    val checklistResponse = response.body()
                    if (checklistResponse?.success == true) {
                        Result.success(checklistResponse)
                    } else {
                        val errorMsg = checklistResponse?.message ?: "Failed to fetch questions"
                        logError("API error: $errorMsg")
                        Result.failure(Exception(errorMsg))
                    }
                } else {
                    val errorBody = response.errorBody()?.string()
                    logError("HTTP error ${response.code()}: $errorBody")
                    Result.failure(Exception("HTTP error: ${response.code()}"))
                }
            } catch (e: Exception) {
                logError("Exception creating checklist instance: ${e.message}")
                Result.failure(e)
            }
        }
    }

    /**
     * All three arguments may be null and are passed on unchanged to the client.
     */
    suspend fun sendCompleteStatus(
        instanceId: Int?,
        createdDate: String?,
        imei: String?
    ): Result<AnswerResponse> {
        return withContext(Dispatchers.IO) {
            try {
                logDebug("Sending complete status for checklist: $instanceId")
                // Status 4 marks the checklist instance as complete
                val response = apiServiceWithoutHeader.sendStatus(
                    instanceId,
                    createdDate,
                    imei,
                    4
                )

                if (response.isSuccessful) {
                    val checklistResponse = response.body()
                    // This response type exposes its flag as isSuccess rather than success; a null
                    // body or a false flag leads to the failure branch.
                    if (checklistResponse?.isSuccess == true) {
                        Result.success(checklistResponse)
                    } else {
                        val errorMsg = checklistResponse?.message ?: "Failed to fetch questions"
                        logError("API error: $errorMsg")
                        Result.failure(Exception(errorMsg))
                    }
                } else {
                    val errorBody = response.errorBody()?.string()
                    logError("HTTP error ${response.code()}: $errorBody")
                    Result.failure(Exception("HTTP error: ${response.code()}"))
                }
            } catch (e: Exception) {
                logError("Exception sending complete status: ${e.message}")
                Result.failure(e)
            }
        }
    }

    /**
     * Debug and error logs share the class tag so both can be filtered together.
     */
    private fun logDebug(message: String) {
        Log.d(tag, message)
    }

    private fun logError(message: String) {
        Log.e(tag, message)
    }
}
