/*
 * Runs the device login against the portal API and reports progress through the view model's login
 * state. It marks the state pending, saves the username and credential, and then sends the login
 * request. On a successful reply it saves the returned token and passes it to
 * LoginStateViewModel.extractDeviceInfo. Every other outcome, including an exception from storage
 * or the network call, ends in DeviceLoginError with a message.
 */
package app.login

import com.pelvazo.android.tasks.model.DeviceLoginRequest
import org.json.JSONException
import org.json.JSONObject

suspend fun deviceLogin(
    viewModel: LoginStateViewModel,
    username: String,
    credential: String
) {
    val storage = viewModel.storage
    try {
        // Set before any storage or network work, so observers see pending at once; on the success
        // path this function sets no further login state itself.
        viewModel.mutableLoginState.value = DeviceLoginPending.INSTANCE
        viewModel.logDebug("Attempting device login for username: $username")
        
        // Save credentials for later use
        storage.saveDeviceUsername(username)
        // The credentials are saved before the request is sent, and this function does not remove
        // them when the login fails.
        storage.savePassword(credential)
        
        // Create device login request
        val request = DeviceLoginRequest(
            username = username,
            password = credential,
            appId = "tasks-android-app"
        )
        
        val response = viewModel.portalApiService.loginDevice(request)
        
        if (response.isSuccessful) {
            val deviceResponse = response.body()
            // The safe call treats a null body like success == false, so it goes to the error
            // branch with "Login failed".
            if (deviceResponse?.success == true) {
                viewModel.logDebug("Device login successful")
                val token = deviceResponse.token
                // Save device token
                storage.saveDeviceToken(token)
                
                // Extract device info from token
                LoginStateViewModel.extractDeviceInfo(viewModel, token)
            } else {
                // Parse error message
                var errorMessage = deviceResponse?.message ?: "Login failed"
                
                // Extract the error field if the message is JSON
                if (errorMessage.contains("{")) {
                    // Only a message containing a brace is parsed. For example, {"error":"Bad
                    // password"} becomes "Bad password", an object without an error key gives
                    // "Unknown error occurred", and text that is not valid JSON is kept unchanged.
                    try {
                        val jsonObj = JSONObject(errorMessage)
                        val errorText = jsonObj.optString("error", "Unknown error occurred")
                        errorMessage = errorText
                    } catch (e: JSONException) {
                        viewModel.logError("Failed to parse error JSON: ${e.message}")
                        // Keep the original message if JSON parsing fails
                    }
                }
                
                viewModel.logError("Device login failed: $errorMessage")
                viewModel.mutableLoginState.value = DeviceLoginError(errorMessage)
            }
        } else {
            // For a non-2xx reply the raw error body is shown; with no body, e.g. a 500, the
            // message is "Network error: 500".
            val errorMessage = response.errorBody()?.string() ?: "Network error: ${response.code()}"
            viewModel.logError("Device login HTTP error: $errorMessage")
            viewModel.mutableLoginState.value = DeviceLoginError(errorMessage)
        }
    } catch (e: Exception) {
        // A null exception message is shown as "Error: null".
        viewModel.logError("Device login exception: ${e.message}")
        viewModel.mutableLoginState.value = DeviceLoginError("Error: ${e.message}")
    }
}
