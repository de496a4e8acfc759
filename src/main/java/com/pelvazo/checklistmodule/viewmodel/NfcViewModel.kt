/*
 * Looks up an NFC tag through NFCRepository on the view model's coroutine scope and publishes the
 * outcome as an NfcState through LiveData. Each getTag call first resets the state to Loading,
 * then replaces it with Success or Error.
 */
package com.pelvazo.checklistmodule.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.pelvazo.checklistmodule.model.NfcResponse
import com.pelvazo.checklistmodule.repository.NFCRepository
import kotlinx.coroutines.launch

class NfcViewModel(application: Application) : AndroidViewModel(application) {
    private val nfcRepository = NFCRepository(application)

    sealed class NfcState {
        data object Loading : NfcState()
        data class Success(val nfcResponse: NfcResponse) : NfcState()
        data class Error(val message: String) : NfcState()
    }

    /**
     * Starts as Loading, so observers see Loading even before any getTag call.
     */
    private val _nfcState = MutableLiveData<NfcState>(NfcState.Loading)
    val nfcState: LiveData<NfcState> = _nfcState

    fun getTag(tagId: String) {
        viewModelScope.launch {
            _nfcState.value = NfcState.Loading

            // An empty id skips the repository call and goes straight to Error.
            if(tagId.isNotEmpty() == true) {
                val result = nfcRepository.getNFCTag(tagId)
                if (result.isSuccess) {
                    _nfcState.value = NfcState.Success((result.getOrNull() ?: "") as NfcResponse)
                } else {
                    // Falls back to a fixed text when the failure carries no exception message.
                    _nfcState.value = NfcState.Error(result.exceptionOrNull()?.message ?: "Unknown error")
                }
            } else {
                _nfcState.value = NfcState.Error("Device ID not available")
            }
        }
    }
}
