/*
 * Loads an NFC tag record by ID and exposes the outcome as LiveData. getTag runs in
 * viewModelScope, sets Loading, asks NFCRepository for the tag, then replaces the state with
 * Success or Error. An empty ID becomes an error without a repository call.
 */
package com.pelvazo.tasks.checklist.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.pelvazo.tasks.checklist.model.NfcResponse
import com.pelvazo.tasks.checklist.repository.NFCRepository
import kotlinx.coroutines.launch

class NfcViewModel(application: Application) : AndroidViewModel(application) {

    private val nfcRepository = NFCRepository(application)

    sealed class NfcState {
        data object Loading : NfcState()
        data class Success(val nfcResponse: NfcResponse) : NfcState()
        data class Error(val message: String) : NfcState()
    }

    /**
     * Starts as Loading, so observers get a value before any getTag call.
     */
    private val _nfcState = MutableLiveData<NfcState>(NfcState.Loading)
    val nfcState: LiveData<NfcState> = _nfcState


    fun getTag(tagId: String) {
        viewModelScope.launch {
            _nfcState.value = NfcState.Loading

            if (tagId.isNotEmpty()) {
                val result = nfcRepository.getNFCTag(tagId)
                if (result.isSuccess) {
                    val data = result.getOrNull()
                    _nfcState.value = NfcState.Success((data ?: "") as NfcResponse)
                } else {
                    // Falls back to a fixed text when the failure has no exception or no message.
                    _nfcState.value = NfcState.Error(result.exceptionOrNull()?.message ?: "Unknown error")
                }
            } else {
                _nfcState.value = NfcState.Error("Device ID not available")
            }
        }
    }
}
