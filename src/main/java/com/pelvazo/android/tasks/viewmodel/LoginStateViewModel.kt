/*
 * Tracks two login sessions for the app, the registered device and the staff user, and publishes
 * each as a LiveData of a sealed state for the UI to observe. On creation it restores both
 * sessions from SharedPrefsHelper, trusting stored fields when the saved JWT is not expired and
 * otherwise reading the fields from the token's claims. loginDevice and loginStaff call
 * PortalApiService, store the returned token, and pass it through the same claim extraction, which
 * writes the fields back to preferences and sets Success or Error. Staff login needs the device
 * username that device login saved first, and a 403 on staff login ends both sessions.
 */
package com.pelvazo.android.tasks.viewmodel

import android.app.Application
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import common.RequestDefaults
import com.pelvazo.android.tasks.model.DeviceLoginRequest
import com.pelvazo.android.tasks.model.LoginResponse
import com.pelvazo.android.tasks.model.StaffLoginRequest
import com.pelvazo.android.tasks.model.StaffLoginResponse
import com.pelvazo.android.tasks.network.PortalApiService
import com.pelvazo.android.tasks.utils.JwtUtil
import com.pelvazo.android.tasks.utils.SharedPrefsHelper
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

/**
 * Being an AndroidViewModel gives access to the Application, which is needed for the API client,
 * the preferences helper and the Toast shown on a revoked device licence.
 */
class LoginStateViewModel(application: Application) : AndroidViewModel(application) {
    private val tag = "LoginStateViewModel"
    /**
     * The client is built once per ViewModel and shared by both login calls.
     */
    private val portalApiService = PortalApiService.create(application)

    // Helper for SharedPreferences
    private val sharedPrefsHelper = SharedPrefsHelper(application)

    // Device login state
    private val _deviceLoginState = MutableLiveData<DeviceLoginState>(DeviceLoginState.NotLoggedIn)
    /**
     * Read-only view of the device session; only this class writes the backing MutableLiveData,
     * which starts as NotLoggedIn before the init check runs.
     */
    val deviceLoginState: LiveData<DeviceLoginState> = _deviceLoginState

    // User login state
    private val _userLoginState = MutableLiveData<UserLoginState>(UserLoginState.NotLoggedIn)
    /**
     * Read-only view of the staff session, likewise starting as NotLoggedIn and written only
     * inside this class.
     */
    val userLoginState: LiveData<UserLoginState> = _userLoginState

    // Device login state
    sealed class DeviceLoginState {
        object Loading : DeviceLoginState()
        object NotLoggedIn : DeviceLoginState()
        /**
         * All five fields are required; both the restore path and the token path refuse to build a
         * Success when any of them is null.
         */
        data class Success(
            val deviceId: String, 
            val clientId: String, 
            val siteId: String, 
            val siteSlug: String,
            val deviceName: String
        ) : DeviceLoginState()
        /**
         * Carries a text ready for display, taken from the server, from a parsed JSON error, or
         * built from an exception message.
         */
        data class Error(val message: String) : DeviceLoginState()
    }

    // User login state
    sealed class UserLoginState {
        object Loading : UserLoginState()
        object NotLoggedIn : UserLoginState()
        /**
         * Built only when both the id and the name are known, whether they come from preferences
         * or from the token claims.
         */
        data class Success(val userId: String, val name: String) : UserLoginState()
        data class Error(val message: String) : UserLoginState()
    }

    /**
     * Both checks launch on viewModelScope, which uses the main dispatcher, so the LiveData value
     * setters inside them run on the main thread.
     */
    init {
        // Check login status on initialization
        checkDeviceLoginStatus()
        checkUserLoginStatus()
    }

    /**
     * Restores the device session: no token or an expired token means NotLoggedIn, a valid token
     * with all five stored fields means Success, and a valid token with any field missing falls
     * back to the claims.
     */
    private fun checkDeviceLoginStatus() {
        viewModelScope.launch {
            _deviceLoginState.value = DeviceLoginState.Loading

            logDebug("Checking device login status...")
            val token = sharedPrefsHelper.getDeviceToken()
            if (token != null) {
                logDebug("Found device token, checking validity...")
                // Expiry is judged by JwtUtil alone; the token is not checked against the server
                // here.
                val isValid = !JwtUtil.isTokenExpired(token)
                logDebug("Device token valid: $isValid")

                if (isValid) {
                    val deviceId = sharedPrefsHelper.getDeviceId()
                    val clientId = sharedPrefsHelper.getClientId()
                    val siteId = sharedPrefsHelper.getSiteId()
                    val siteSlug = sharedPrefsHelper.getSiteSlug()
                    val deviceName = sharedPrefsHelper.getDeviceName()

                    logDebug("Retrieved device info - DeviceId: $deviceId, ClientId: $clientId, SiteId: $siteId, SiteSlug: $siteSlug, DeviceName: $deviceName")

                    // One missing field is enough to skip the stored values and rebuild all five
                    // from the token, which also rewrites them to preferences.
                    if (deviceId != null && clientId != null && siteId != null && siteSlug != null && deviceName != null) {
                        logDebug("Device info found in SharedPrefs, updating login state to Success")
                        _deviceLoginState.value = DeviceLoginState.Success(deviceId, clientId, siteId, siteSlug, deviceName)
                    } else {
                        logDebug("Device info missing from SharedPrefs, extracting from token")
                        // The state stays Loading until this call sets Success or Error.
                        extractDeviceInfoFromToken(token)
                    }
                } else {
                    logDebug("Device token is expired, setting state to NotLoggedIn")
                    _deviceLoginState.value = DeviceLoginState.NotLoggedIn
                }
            } else {
                logDebug("No device token found, setting state to NotLoggedIn")
                _deviceLoginState.value = DeviceLoginState.NotLoggedIn
            }
        }
    }


    /**
     * Same restore logic as the device check, applied to the user token with only the id and name
     * fields.
     */
    private fun checkUserLoginStatus() {
        viewModelScope.launch {
            _userLoginState.value = UserLoginState.Loading

            // Check if user is logged in
            val token = sharedPrefsHelper.getUserToken()
            // A null token and an expired token are handled alike, both ending in NotLoggedIn.
            if (token != null && !JwtUtil.isTokenExpired(token)) {
                logDebug("Found valid user token")
                val userId = sharedPrefsHelper.getUserId()
                val name = sharedPrefsHelper.getUserName()

                // Both fields must be present; otherwise the token claims are used and saved back,
                // so later restores take the faster path.
                if (userId != null && name != null) {
                    logDebug("User info found in SharedPrefs: userId=$userId, name=$name")
                    _userLoginState.value = UserLoginState.Success(userId, name)
                } else {
                    logDebug("User info missing from SharedPrefs, extracting from token")
                    // Try to get user info from token
                    extractUserInfoFromToken(token)
                }
            } else {
                logDebug("User token not found or expired")
                _userLoginState.value = UserLoginState.NotLoggedIn
            }
        }
    }

    /**
     * Flow: set Loading, send the credentials, and on success hand the token to
     * extractDeviceInfoFromToken, which sets the final state; every failure path sets Error
     * instead.
     */
    fun loginDevice(username: String, password: String) {
        viewModelScope.launch {
            try {
                _deviceLoginState.value = DeviceLoginState.Loading
                logDebug("Attempting device login for username: $username")

                // Save the device username
                sharedPrefsHelper.saveDeviceUsername(username)

                val loginRequest = DeviceLoginRequest(
                    username = username,
                    password = password,
                    appId = "tasks-android-app"
                )

                // Runs inside the coroutine; any thrown exception, such as a network failure, is
                // caught at the bottom and becomes an Error state.
                val response = portalApiService.loginDevice(loginRequest)

                if (response.isSuccessful) {
                    val loginResponse = response.body()
                    // A 2xx reply can still be a rejection, so the body's success flag decides; a
                    // null body counts as failure, and the message falls back to "Login failed".
                    if (loginResponse?.success == true) {
                        logDebug("Device login successful")
                        // Save the device token
                        val token = loginResponse.token
                        sharedPrefsHelper.saveDeviceToken(token)

                        // Extract and save device info from token
                        extractDeviceInfoFromToken(token)
                    } else {
                        val errorMessage = loginResponse?.message ?: "Login failed"

                        // Parse the error message to get only the error part
                        val parsedMessage = if (errorMessage.startsWith("{")) {
                            // A message beginning with "{" is treated as JSON, for example
                            // {"error":"Bad password"} gives "Bad password".
                            try {
                                val jsonObject = JSONObject(errorMessage)
                                // Valid JSON without an "error" key, such as {"msg":"x"}, yields
                                // "Unknown error occurred".
                                jsonObject.optString("error", "Unknown error occurred")
                            } catch (e: JSONException) {
                                logError("Failed to parse error JSON: ${e.message}")
                                // Text that starts with "{" but is not valid JSON is shown
                                // unchanged.
                                errorMessage
                            }
                        } else {
                            errorMessage
                        }

                        logError("Device login failed: $parsedMessage")
                        _deviceLoginState.value = DeviceLoginState.Error(parsedMessage)
                    }
                } else {
                    val errorBody = response.errorBody()?.string()
                    // A non-2xx reply shows the raw error body; with no body, a 500 reply gives
                    // "Network error: 500".
                    val errorMessage = errorBody ?: "Network error: ${response.code()}"
                    logError("Device login HTTP error: $errorMessage")
                    _deviceLoginState.value = DeviceLoginState.Error(errorMessage)
                }
            } catch (e: Exception) {
                logError("Device login exception: ${e.message}")
                // A null exception message renders as "Error: null" through the string template.
                _deviceLoginState.value = DeviceLoginState.Error("Error: ${e.message}")
            }
        }
    }

    /**
     * Logs in a staff member on this device; it sends the device username saved by loginDevice, so
     * a device login must have been attempted first.
     */
    fun loginStaff(username: String, password: String) {
        viewModelScope.launch {
            try {
                _userLoginState.value = UserLoginState.Loading

                // Get the device username (IMEI) from SharedPreferences
                val deviceImei = sharedPrefsHelper.getDeviceUsername()

                if (deviceImei == null) {
                    logError("Cannot login staff: Device IMEI not found")
                    _userLoginState.value = UserLoginState.Error("Device IMEI not found")
                    // Stops before any request is sent; only the user state changes.
                    return@launch
                }

                logDebug("Attempting staff login for username: $username with device IMEI: $deviceImei")

                // No tag id is sent, and the push id comes from the shared RequestDefaults.
                val loginRequest = StaffLoginRequest(
                    username = username,
                    password = password,
                    imei = deviceImei,
                    tagId = null,
                    appId = "tasks-android-app",
                    pushyId = RequestDefaults.pushyId
                )

                val response = portalApiService.loginUser(loginRequest)

                if (response.isSuccessful) {
                    val loginResponse = response.body()
                    // As with device login, a 2xx reply needs success == true; here the server
                    // message is shown without any JSON parsing.
                    if (loginResponse?.success == true) {
                        logDebug("Staff login successful")
                        // Save the user token
                        val token = loginResponse.token
                        sharedPrefsHelper.saveUserToken(token)

                        // Extract and save user info from token
                        extractUserInfoFromToken(token)
                    } else {
                        val errorMessage = loginResponse?.message ?: "Login failed"

                        logError("Staff login failed: $errorMessage")
                        _userLoginState.value = UserLoginState.Error(errorMessage)
                    }
                } else {
                    // Handle HTTP error codes
                    when (response.code()) {
                        // A 401 maps to a fixed message no matter what the error body says.
                        401 -> {
                            logError("Staff login forbidden: Invalid credentials or access denied")
                            _userLoginState.value = UserLoginState.Error("Invalid credentials")
                        }
                        // A 403 means the device is no longer licensed, so the device session is
                        // dropped as well as the user session.
                        403 -> {
                            logError("Staff login forbidden: Device no longer licensed")
                            _userLoginState.value = UserLoginState.Error("Device no longer licensed")

                            // getApplication() supplies the context; the Toast shows on the main
                            // thread that viewModelScope runs on.
                            Toast.makeText(getApplication(), "Device no longer licensed", Toast.LENGTH_LONG).show()


                            // Clear device info and tokens, set state to NotLoggedIn
                            logoutDevice()
                        }
                        else -> {
                            // Other status codes use the same body-or-code message rule as device
                            // login.
                            val errorBody = response.errorBody()?.string()
                            val errorMessage = errorBody ?: "Network error: ${response.code()}"
                            logError("Staff login HTTP error: $errorMessage")
                            _userLoginState.value = UserLoginState.Error(errorMessage)
                        }
                    }
                }
            } catch (e: Exception) {
                // Unlike device login, the stack trace is also printed for staff login failures.
                e.printStackTrace()
                logError("Staff login exception: ${e.message}")
                _userLoginState.value = UserLoginState.Error("Error: ${e.message}")
            }
        }
    }

    /**
     * Reads the five device claims, saves them, reads them back and sets Success only if every
     * stored value is non-null; this call decides the final device state after a login or a
     * restore.
     */
    private fun extractDeviceInfoFromToken(token: String) {
        try {
            logDebug("Extracting device info from token")
            // Extract device claims
            val deviceId = JwtUtil.getStringClaim(token, "device_id")
            val clientId = JwtUtil.getStringClaim(token, "client_id")
            val siteId = JwtUtil.getStringClaim(token, "site_id")
            val siteSlug = JwtUtil.getStringClaim(token, "site_slug")
            val deviceName = JwtUtil.getStringClaim(token, "device_name")

            logDebug("Extracted claims - DeviceId: $deviceId, ClientId: $clientId, SiteId: $siteId, siteSlug: $siteSlug, DeviceName: $deviceName")

            // Save IDs if found
            if (deviceId != null && clientId != null && siteId != null && siteSlug != null && deviceName != null) {
                // Saves all five values together, so a partial set is never written from here.
                sharedPrefsHelper.saveDeviceInfo(deviceId, clientId, siteId, siteSlug, deviceName)

                // Verify they were saved
                val savedDeviceId = sharedPrefsHelper.getDeviceId()
                val savedClientId = sharedPrefsHelper.getClientId()
                val savedSiteId = sharedPrefsHelper.getSiteId()
                val savedSiteSlug = sharedPrefsHelper.getSiteSlug()
                val savedDeviceName = sharedPrefsHelper.getDeviceName()

                logDebug("Verification after save - DeviceId: $savedDeviceId, ClientId: $savedClientId, SiteId: $savedSiteId, SiteSlug: $savedSiteSlug, DeviceName: $savedDeviceName")

                if (savedDeviceId != null && savedClientId != null && savedSiteId != null && savedSiteSlug != null && savedDeviceName != null) {

                    logDebug("Device info successfully saved, updating state to Success")
                    // The state is built from the claim values, not from the read-back ones.
                    _deviceLoginState.value = DeviceLoginState.Success(deviceId, clientId, siteId, siteSlug, deviceName)
                } else {
                    logError("Failed to save device info to SharedPreferences")
                    _deviceLoginState.value = DeviceLoginState.Error("Failed to save device information")
                }
            } else {
                // Any null claim sends the device state to Error, and nothing is written to
                // preferences.
                logError("Missing required device claims in token. Found: deviceId=$deviceId, siteId=$siteId, deviceName=$deviceName")
                _deviceLoginState.value = DeviceLoginState.Error("Missing required claims in token")
            }
        } catch (e: Exception) {
            // Errors from JwtUtil or preferences are caught here so the device state never stays
            // at Loading.
            logError("Error parsing device token: ${e.message}")
            _deviceLoginState.value = DeviceLoginState.Error("Error parsing token: ${e.message}")
        }
    }

    /**
     * The user counterpart of the device extraction: it reads the "id" and "name" claims and saves
     * them, without a read-back check.
     */
    private fun extractUserInfoFromToken(token: String) {
        try {
            logDebug("Extracting user info from token")
            val userId = JwtUtil.getStringClaim(token, "id")
            val name = JwtUtil.getStringClaim(token, "name")

            if (userId != null && name != null) {
                logDebug("User info extracted: userId=$userId, name=$name")
                sharedPrefsHelper.saveUserInfo(userId, name)
                // Success is set right after saving, so later restores can read these values from
                // preferences.
                _userLoginState.value = UserLoginState.Success(userId, name)
            } else {
                logError("Missing required user claims in token. Found: userId=$userId, name=$name")
                // A token without both claims gives an Error, even when the token itself is still
                // valid.
                _userLoginState.value = UserLoginState.Error("Missing required claims in token")
            }
        } catch (e: Exception) {
            logError("Error parsing user token: ${e.message}")
            // The exception message is passed to the UI inside the Error text.
            _userLoginState.value = UserLoginState.Error("Error parsing token: ${e.message}")
        }
    }

    /**
     * Clear all device-related tokens and info from SharedPreferences,
     * and set device login state to NotLoggedIn.
     * Also calls logoutUser() to clear user info.
     */
    private fun logoutDevice() {
        logDebug("Logging out device")
        sharedPrefsHelper.clearDeviceToken()
        sharedPrefsHelper.clearDeviceInfo()
        // The device state is set before logoutUser runs, so observers see the device session end
        // first.
        _deviceLoginState.value = DeviceLoginState.NotLoggedIn

        // Also clear user info
        logoutUser()
    }

    /**
     * Clear user-related info from SharedPreferences,
     * and set user login state to NotLoggedIn.
     */
    fun logoutUser() {
        logDebug("Logging out user")
        // Whatever clearUserInfo removes, the next restore check decides from the stored token and
        // fields that remain.
        sharedPrefsHelper.clearUserInfo()
        _userLoginState.value = UserLoginState.NotLoggedIn
    }

    /**
     * Returns the username saved by the last device login attempt, or null if none was made.
     */
    fun getDeviceUsername(): String? {
        return sharedPrefsHelper.getDeviceUsername()
    }

    /**
     * Every log line goes under the same tag, so both sessions can be filtered together.
     */
    private fun logDebug(message: String) {
        Log.d(tag, message)
    }

    /**
     * Errors log under the same tag at error level.
     */
    private fun logError(message: String) {
        Log.e(tag, message)
    }
}
