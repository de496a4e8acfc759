/*
 * Uploads one checklist answer for the device user and exposes the outcome as observable state.
 * createOnServer reads the stored device username and passes it, with the instance id and the
 * answer, to AnswerRepository. It then maps the returned Result onto answerState as
 * Resource.Success or Resource.Error. The state starts as Loading before any call is made, so
 * observers cannot tell an idle view model from one with an upload in progress.
 */
package com.pelvazo.checklistmodule.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.pelvazo.checklistmodule.helper.SharedPrefsHelper
import com.pelvazo.checklistmodule.model.AnswerResponse
import com.pelvazo.checklistmodule.network.Resource
import com.pelvazo.checklistmodule.repository.AnswerRepository
import com.pelvazo.checklistmodule.ui.model.Answer
import kotlinx.coroutines.launch

class AnswerViewModel(
    application: Application
) : AndroidViewModel(application) {

    private val answerRepository = AnswerRepository(application)
    private val sharedPrefsHelper: SharedPrefsHelper = SharedPrefsHelper(application)
    private val _answerState = MutableLiveData<Resource<AnswerResponse>>(Resource.Loading)
    val answerState: LiveData<Resource<AnswerResponse>> = _answerState

    fun createOnServer(instanceId: Int?, answer: Answer) {
        viewModelScope.launch {
            _answerState.value = Resource.Loading
            val deviceImei = sharedPrefsHelper.getDeviceUsername()
            // Without a stored username no request is sent, and the state goes straight from
            // Loading to Error.
            if (deviceImei != null) {
                val result = answerRepository.uploadAnswer(instanceId, deviceImei, answer)
                if (result.isSuccess) {
                    _answerState.value =
                        Resource.Success(result.getOrThrow())
                } else {
                    // A failure whose exception carries no message is reported as "Unknown error"
                    // instead of null.
                    val errorMessage =
                        result.exceptionOrNull()?.message ?: "Unknown error"
                    _answerState.value = Resource.Error(errorMessage)
                }
            } else {
                _answerState.value =
                    Resource.Error("Device IMEI not available")
            }
        }
    }
}
