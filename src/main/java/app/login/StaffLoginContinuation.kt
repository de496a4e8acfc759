package app.login

import android.app.Application
import android.widget.Toast
import com.pelvazo.android.tasks.model.StaffLoginRequest
import common.RequestDefaults

suspend fun staffLogin(
    viewModel: LoginStateViewModel,
    tagId: String?,
    username: String?,
    password: String?
) {
    try {
        // A non-null tag marks an NFC login. The same value is sent in the request.
        viewModel.mutableUserState.value = UserLoading(tagId != null)
        val storage = viewModel.storage
        val deviceImei = storage.getDeviceUsername()
        
        // Without a stored IMEI no request is made, and only the user state gets the error.
        if (deviceImei == null) {
            viewModel.logError("Cannot login staff: Device IMEI not found")
            viewModel.mutableUserState.value = UserLoginError("Device IMEI not found")
            return
        }
        
        viewModel.logDebug("Attempting staff login for username: $username with device IMEI: $deviceImei")
        
        // Create staff login request
        val pushyId = RequestDefaults.pushyId
        // The device username is sent as the IMEI, the NFC tag (if any) as tag_id.
        val request = StaffLoginRequest(
            username = username,
            password = password,
            tagId = tagId,
            imei = deviceImei,
            appId = "tasks-android-app",
            pushyId = pushyId
        )
        
        val response = viewModel.portalApiService.loginUser(request)
        
        if (response.isSuccessful) {
            val staffResponse = response.body()
            // Comparing with true covers a null body and a null or false success flag alike.
            if (staffResponse?.success == true) {
                viewModel.logDebug("Staff login successful")
                val token = staffResponse.token
                // Save staff/user token
                storage.saveUserToken(token)
                
                // Extract user info from token
                LoginStateViewModel.extractUserInfo(viewModel, token)
            } else {
                val errorMessage = staffResponse?.message ?: "Login failed"
                viewModel.logError("Staff login failed: $errorMessage")
                viewModel.mutableUserState.value = UserLoginError(errorMessage)
            }
        } else {
            // Handle specific HTTP error codes
            when (response.code()) {
                401 -> {
                    viewModel.logError("Staff login forbidden: Invalid credentials or access denied")
                    viewModel.mutableUserState.value = UserLoginError("Invalid credentials")
                }
                // A 403 logs the whole device out, not just the user.
                403 -> {
                    viewModel.logError("Staff login forbidden: Device no longer licensed")
                    viewModel.mutableUserState.value = UserLoginError("Device no longer licensed")
                    
                    // Show toast for forbidden error
                    Toast.makeText(viewModel.getApplication<Application>(), "Device no longer licensed", Toast.LENGTH_LONG).show()
                    
                    // Clear all storage and return to DeviceNotLoggedIn state
                    viewModel.logDebug("Logging out device")
                    // Storage is cleared before DeviceNotLoggedIn is published, so anything
                    // reacting to that state finds no stored credentials or tokens.
                    storage.clearCredentials()
                    storage.clearUserInfo()
                    storage.clearDeviceToken()
                    viewModel.mutableLoginState.value = DeviceNotLoggedIn.INSTANCE
                    viewModel.logout()
                }
                else -> {
                    // Codes other than 401 and 403 show the raw error body, or e.g. "Network
                    // error: 500" when there is none.
                    val errorMessage = response.errorBody()?.string() ?: "Network error: ${response.code()}"
                    viewModel.logError("Staff login HTTP error: $errorMessage")
                    viewModel.mutableUserState.value = UserLoginError(errorMessage)
                }
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
        viewModel.logError("Staff login exception: ${e.message}")
        viewModel.mutableUserState.value = UserLoginError("Error: ${e.message}")
    }
}

/** The staff login by NFC tag: the tag's text is sent as tag_id, with no employee number or PIN. */
suspend fun LoginStateViewModel.getStaffIdFromNfc(tagId: String) = staffLogin(this, tagId, null, null)
