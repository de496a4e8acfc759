/*
 * Sends one Answer to the server through AnswerRepository and exposes the outcome as LiveData.
 * Each createOnServer call runs in viewModelScope and reads the device username from shared
 * preferences. It calls uploadAnswer only when a username is stored, and answerState then moves
 * from Loading to Success or Error.
 */
package com.pelvazo.tasks.checklist.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.pelvazo.tasks.checklist.helper.SharedPrefsHelper
import com.pelvazo.tasks.checklist.model.AnswerResponse
import com.pelvazo.tasks.checklist.network.Resource
import com.pelvazo.tasks.checklist.repository.AnswerRepository
import com.pelvazo.tasks.checklist.ui.model.Answer

import kotlinx.coroutines.launch

class AnswerViewModel(application: Application) : AndroidViewModel(application) {
    private val nfcRepository = AnswerRepository(application)
    private val sharedPrefsHelper = SharedPrefsHelper(application)

    /**
     * Starts at Loading, so an observer sees Loading even before createOnServer is first called.
     */
    private val _answerState = MutableLiveData<Resource<AnswerResponse>>(Resource.Loading)
    val answerState: LiveData<Resource<AnswerResponse>> = _answerState

    fun createOnServer(instanceId: Int?, answer: Answer) {
        viewModelScope.launch {
            // Reset on every call so that a second upload shows Loading again instead of the
            // previous result.
            _answerState.value = Resource.Loading

            val deviceImei = sharedPrefsHelper.getDeviceUsername()
            if (deviceImei != null) {
                val result = nfcRepository.uploadAnswer(instanceId, deviceImei, answer)

                // A failure whose message is null is still reported, as "Unknown error".
                result.fold(
                    onSuccess = { response ->
                        _answerState.value = Resource.Success(response)
                    },
                    onFailure = { error ->
                        _answerState.value = Resource.Error(error.message ?: "Unknown error")
                    }
                )
            } else {
                // The repository is not called at all when no username is stored.
                _answerState.value = Resource.Error("Device IMEI not available")
            }
        }
    }
}
