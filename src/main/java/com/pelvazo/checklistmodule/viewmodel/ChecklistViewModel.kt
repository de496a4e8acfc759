/*
 * Loads checklist questions and group questions, creates a checklist instance and marks an
 * instance complete, publishing each outcome as a Resource on LiveData. getChecklistQuestions
 * saves its slug through SharedPrefsHelper, and createChecklistInstance later reads that slug
 * back, so the instance is created for the slug of the most recent non-empty question load. Group
 * results live in one LiveData per slug, created on first use by either the getter or the loader,
 * so an observer can subscribe before or after the load starts. Each operation first sets Loading,
 * then Success with the repository's value or Error with the exception message.
 */
package com.pelvazo.checklistmodule.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.pelvazo.checklistmodule.helper.SharedPrefsHelper
import com.pelvazo.checklistmodule.model.AnswerResponse
import com.pelvazo.checklistmodule.model.ChecklistInstanceRequest
import com.pelvazo.checklistmodule.model.ChecklistInstanceResponse
import com.pelvazo.checklistmodule.model.GroupQuestionResponse
import com.pelvazo.checklistmodule.model.QuestionResponse
import com.pelvazo.checklistmodule.network.Resource
import com.pelvazo.checklistmodule.repository.ChecklistRepository
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ChecklistViewModel(
    application: Application
) : AndroidViewModel(application) {

    private val checklistRepository = ChecklistRepository(application)
    private val sharedPrefsHelper: SharedPrefsHelper = SharedPrefsHelper(application)

    /**
     * Written by every getChecklistQuestions call, so if several loads overlap, the last one to
     * finish sets the value.
     */
    private val _checklistState = MutableLiveData<Resource<QuestionResponse>>(Resource.Loading)
    val checklistState: LiveData<Resource<QuestionResponse>> = _checklistState

    // One state per group slug, so that each group question gets its own group's questions
    private val _checklistGroupState = mutableMapOf<String, MutableLiveData<Resource<GroupQuestionResponse>>>()
    fun checklistGroupState(slug: String): LiveData<Resource<GroupQuestionResponse>> = groupState(slug)
    /**
     * getOrPut makes the public getter and the loader share the same LiveData for a slug. Entries
     * are never removed, so the map keeps one entry per distinct slug for the view model's
     * lifetime.
     */
    private fun groupState(slug: String) = _checklistGroupState.getOrPut(slug) { MutableLiveData(Resource.Loading) }

    private val _checklistInstanceState =
        MutableLiveData<Resource<ChecklistInstanceResponse>>(Resource.Loading)
    val checklistInstanceState: LiveData<Resource<ChecklistInstanceResponse>> =
        _checklistInstanceState

    /**
     * In this class only sendCompleteStatus writes this state. It is a separate object from the
     * answerState in AnswerViewModel.
     */
    private val _answerState = MutableLiveData<Resource<AnswerResponse>>(Resource.Loading)
    val answerState: LiveData<Resource<AnswerResponse>> = _answerState

    fun getChecklistQuestions(slug: String) {
        viewModelScope.launch {
            _checklistState.value = Resource.Loading
            // An empty slug skips both saving and loading, so the slug stored earlier keeps its
            // value for createChecklistInstance.
            if(slug.isNotEmpty()) {
                // The slug is saved before the request, so it stays stored even when loading the
                // questions fails.
                sharedPrefsHelper.saveChecklistSlug(slug)
                val result = checklistRepository.loadChecklistQuestions(slug)
                if (result.isSuccess) {
                    _checklistState.value =
                        Resource.Success(result.getOrThrow())
                } else {
                    val errorMessage =
                        result.exceptionOrNull()?.message ?: "Unknown error"
                    _checklistState.value = Resource.Error(errorMessage)
                }
            } else {
                _checklistState.value =
                    Resource.Error("Device ID not available")
            }
        }
    }

    fun getChecklistGroupQuestions(slug: String) {
        // The LiveData is looked up before launching, so the coroutine writes to the same object
        // an observer got from checklistGroupState for this slug.
        val groupState = groupState(slug)
        viewModelScope.launch {
            groupState.value = Resource.Loading
            if(slug.isNotEmpty()) {
                val result = checklistRepository.loadGroupQuestions(slug)
                if (result.isSuccess) {
                    groupState.value =
                        Resource.Success(result.getOrThrow())
                } else {
                    val errorMessage =
                        result.exceptionOrNull()?.message ?: "Unknown error"
                    groupState.value = Resource.Error(errorMessage)
                }
            } else {
                groupState.value =
                    Resource.Error("Device ID not available")
            }
        }
    }

    fun createChecklistInstance() {
        // The timestamp is taken when this method is called, not when the coroutine runs. It uses
        // a 24-hour clock, the US locale (ASCII digits) and the device's time zone.
        val today = System.currentTimeMillis()
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        val createdDate = sdf.format(Date(today))
        viewModelScope.launch {
            _checklistInstanceState.value = Resource.Loading
            val username = sharedPrefsHelper.getDeviceUsername()
            // A missing slug is reported as an error state below
            val checklistSlug = sharedPrefsHelper.getChecklistSlug().orEmpty()
            // The request is built even when the slug is empty, but it is sent only when the slug
            // is not. The remaining number and text arguments are fixed values passed by position.
            val data = ChecklistInstanceRequest(username, checklistSlug,1,0.0,0.0,0,
                "Task App", createdDate,"",0)
            if(checklistSlug.isNotEmpty()) {
                val result = checklistRepository.createChecklistInstance(data)
                if (result.isSuccess) {
                    _checklistInstanceState.value =
                        Resource.Success(result.getOrThrow())
                } else {
                    val errorMessage =
                        result.exceptionOrNull()?.message ?: "Unknown error"
                    _checklistInstanceState.value = Resource.Error(errorMessage)
                }
            } else {
                _checklistInstanceState.value =
                    Resource.Error("Slug is not available")
            }
        }
    }

    fun sendCompleteStatus(instanceId: Int?) {
        // Uses the same format as createChecklistInstance, and the time is likewise taken on the
        // calling thread before the coroutine starts.
        val today = System.currentTimeMillis()
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        val createdDate = sdf.format(Date(today))

        viewModelScope.launch {
            _answerState.value = Resource.Loading
            // The username is not checked here and is passed to the repository as it is, which may
            // be null.
            val imei = sharedPrefsHelper.getDeviceUsername()
            // Only a missing instance id ends in Error without a request. A null id never reaches
            // the repository.
            if (instanceId != null) {
                val result = checklistRepository.sendCompleteStatus(instanceId,createdDate, imei)
                if (result.isSuccess) {
                    _answerState.value =
                        Resource.Success(result.getOrThrow())
                } else {
                    val errorMessage =
                        result.exceptionOrNull()?.message ?: "Unknown error"
                    _answerState.value = Resource.Error(errorMessage)
                }
            } else {
                _answerState.value =
                    Resource.Error("Device ID not available")
            }
        }
    }


}
