/*
 * Keeps the device's login, its site and client identity, the staff user's login, the current task
 * and the portal address as strings in one private SharedPreferences file, each under a key from
 * the companion object. Getters return null when a key was never written or has been removed.
 * Saves use either commit or apply. The device token, device info, device username, checklist slug
 * and portal URL use commit, which writes synchronously and returns whether the write succeeded;
 * the others use apply, which updates memory at once and writes in the background. Each clear
 * method removes its own group of keys, and clearCache also deletes the site's cached JSON lists
 * and resets HomeFragment's cache keys.
 */
package app.storage

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.pelvazo.android.tasks.ui.fragments.HomeFragment
import java.io.File

/**
 * The app's one store over its SharedPreferences (the decompiled code names it DeviceStorage; the Kotlin code
 * SharedPrefsHelper, an alias in com.pelvazo.android.tasks.utils).
 */
class DeviceStorage(context: Context) {
    private val TAG = "SharedPrefsHelper"
    /**
     * Android caches SharedPreferences by name, so every instance of this helper shares the same
     * "pelvazo_prefs" state.
     */
    @JvmField
    val prefs: SharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    /**
     * Resolved once at construction; clearCache looks up the cached lists in this directory.
     */
    private val filesDir = context.filesDir

    /**
     * These strings are the names stored on disk. Renaming one makes an installed app read null
     * for that value, and AppTestSupport.store writes "pelvazo_prefs" and these names directly.
     */
    companion object {
        private const val PREF_NAME = "pelvazo_prefs"
        private const val KEY_DEVICE_TOKEN = "device_token"
        private const val KEY_TASK_ID = "task_id"
        private const val KEY_TASK_ACTION_ID = "task_action_id"
        private const val KEY_USER_TOKEN = "user_token"
        private const val KEY_DEVICE_ID = "device_id"
        private const val KEY_CLIENT_ID = "client_id"
        private const val KEY_SITE_ID = "site_id"
        private const val KEY_DEVICE_NAME = "device_name"
        private const val KEY_USER_ID = "user_id"
        private const val KEY_NAME = "user_name"
        private const val KEY_SITE_SLUG = "site_slug"
        private const val KEY_DEVICE_USERNAME = "device_username"
        private const val KEY_CHECKLIST_SLUG = "checklist_slug"
        private const val KEY_DEVICE_PASSWORD = "device_password"
        private const val KEY_PORTAL_URL = "portal_url"
    }

    // Device Token
    fun getDeviceToken(): String? {
        val token = prefs.getString(KEY_DEVICE_TOKEN, null)
        // Only the first 10 characters reach the log, and "..." is added only when the token is
        // longer. A 25-character token logs its first 10 plus "...", a 6-character one logs whole,
        // and a missing token logs "null".
        Log.d(TAG, "Retrieved device token: ${token?.take(10)}${if (token != null && token.length > 10) "..." else ""}")
        return token
    }

    fun saveDeviceToken(token: String) {
        Log.d(TAG, "Saving device token: ${token.take(10)}...")
        // commit blocks until the write finishes and returns false if it fails; the read-back on
        // the next line only reports to the log whether a token is now present.
        val success = prefs.edit().putString(KEY_DEVICE_TOKEN, token).commit()
        val savedToken = prefs.getString(KEY_DEVICE_TOKEN, null)
        Log.d(TAG, "Verification - Device token saved: $success, Token retrieved: ${savedToken != null}")
    }

    fun clearDeviceToken() {
        Log.d(TAG, "Clearing device token")
        // apply returns at once, but the in-memory map changes immediately, so a getDeviceToken
        // right after already returns null.
        prefs.edit().remove(KEY_DEVICE_TOKEN).apply()
    }

    // Device and Client Info
    fun getDeviceId(): String? {
        val id = prefs.getString(KEY_DEVICE_ID, null)
        Log.d(TAG, "Retrieved device ID: $id")
        return id
    }

    fun getClientId(): String? {
        val id = prefs.getString(KEY_CLIENT_ID, null)
        Log.d(TAG, "Retrieved client ID: $id")
        return id
    }

    fun getSiteId(): String? {
        val id = prefs.getString(KEY_SITE_ID, null)
        Log.d(TAG, "Retrieved site ID: $id")
        return id
    }

    fun getSiteSlug(): String? {
        val id = prefs.getString(KEY_SITE_SLUG, null)
        Log.d(TAG, "Retrieved site slug: $id")
        return id
    }

    fun getDeviceName(): String? {
        val name = prefs.getString(KEY_DEVICE_NAME, null)
        Log.d(TAG, "Retrieved device name: $name")
        return name
    }

    fun getDeviceUsername(): String? {
        val id = prefs.getString(KEY_DEVICE_USERNAME, null)
        Log.d(TAG, "Retrieved device username: $id")
        return id
    }

    fun getChecklistSlug(): String? {
        val id = prefs.getString(KEY_CHECKLIST_SLUG, null)
        Log.d(TAG, "Retrieved checklist slug: $id")
        return id
    }

    fun saveDeviceUsername(username: String) {
        Log.d(TAG, "Saving device username: $username")
        val success = prefs.edit().putString(KEY_DEVICE_USERNAME, username).commit()
        Log.d(TAG, "Device username saved: $success")
    }

    fun saveChecklistSlug(slug: String) {
        Log.d(TAG, "Saving checklist slug: $slug")
        val success = prefs.edit().putString(KEY_CHECKLIST_SLUG, slug).commit()
        Log.d(TAG, "Checklist slug saved: $success")
    }

    /**
     * All five values go through one editor and one commit, so they are written together and one
     * success flag covers them all. The five read-backs below only feed the verification log line.
     */
    fun saveDeviceInfo(deviceId: String, clientId: String, siteId: String, siteSlug: String, deviceName: String) {
        Log.d(TAG, "Saving device info - DeviceId: $deviceId, ClientId: $clientId, SiteId: $siteId, siteSlug: $siteSlug, DeviceName: $deviceName")
        val success = prefs.edit()
            .putString(KEY_DEVICE_ID, deviceId)
            .putString(KEY_CLIENT_ID, clientId)
            .putString(KEY_SITE_ID, siteId)
            .putString(KEY_SITE_SLUG, siteSlug)
            .putString(KEY_DEVICE_NAME, deviceName)
            .commit()
        val savedDeviceId = prefs.getString(KEY_DEVICE_ID, null)
        val savedClientId = prefs.getString(KEY_CLIENT_ID, null)
        val savedSiteId = prefs.getString(KEY_SITE_ID, null)
        val savedSiteSLug = prefs.getString(KEY_SITE_SLUG, null)
        val savedDeviceName = prefs.getString(KEY_DEVICE_NAME, null)
        Log.d(TAG, "Verification - Device info saved: Success=$success, DeviceId=${savedDeviceId != null}, ClientId=${savedClientId != null}, SiteId=${savedSiteId != null}, SiteSlug=${savedSiteSLug != null}, DeviceName=${savedDeviceName != null}")
    }

    /**
     * Removes the device identity keys and the device username in one apply. The device token,
     * password and checklist slug are left for clearDeviceToken, clearCredentials and
     * clearChecklistSlug.
     */
    fun clearDeviceInfo() {
        Log.d(TAG, "Clearing device info")
        prefs.edit()
            .remove(KEY_DEVICE_ID)
            .remove(KEY_CLIENT_ID)
            .remove(KEY_SITE_ID)
            .remove(KEY_DEVICE_NAME)
            .remove(KEY_DEVICE_USERNAME)
            .apply()
    }

    // User Token
    fun getUserToken(): String? {
        val token = prefs.getString(KEY_USER_TOKEN, null)
        Log.d(TAG, "Retrieved user token: ${token?.take(10)}${if (token != null && token.length > 10) "..." else ""}")
        return token
    }

    fun saveUserToken(token: String) {
        Log.d(TAG, "Saving user token: ${token.take(10)}...")
        // Written with apply, unlike saveDeviceToken, so there is no success value and no
        // read-back.
        prefs.edit().putString(KEY_USER_TOKEN, token).apply()
    }

    // User Info
    fun getUserId(): String? {
        return prefs.getString(KEY_USER_ID, null)
    }

    fun getUserName(): String? {
        return prefs.getString(KEY_NAME, null)
    }

    fun saveUserInfo(userId: String, name: String) {
        Log.d(TAG, "Saving user info - UserId: $userId, User name: $name")
        prefs.edit()
            .putString(KEY_USER_ID, userId)
            .putString(KEY_NAME, name)
            .apply()
    }

    /**
     * Both ids are written in one apply; getTaskId and getTaskActionId read them back, and
     * clearTaskInfo removes the pair.
     */
    fun saveTaskInfo(taskId: String, taskActionId: String) {
        Log.d(TAG, "Saving task info - TaskId: $taskId, Task Action Id: $taskActionId")
        prefs.edit()
            .putString(KEY_TASK_ID, taskId)
            .putString(KEY_TASK_ACTION_ID, taskActionId)
            .apply()
    }

    fun clearTaskInfo() {
        Log.d(TAG, "Clearing task info")
        prefs.edit()
            .remove(KEY_TASK_ID)
            .remove(KEY_TASK_ACTION_ID)
            .apply()
    }

    fun getTaskId(): String? {
        return prefs.getString(KEY_TASK_ID, null)
    }

    fun getTaskActionId(): String? {
        return prefs.getString(KEY_TASK_ACTION_ID, null)
    }

    /**
     * Clears all user-related information from storage
     */
    fun clearUserInfo() {
        // Only the user's id, name and token are removed; the device keys, task info and portal
        // URL stay, so the device token still holds after a user logs out.
        Log.d(TAG, "Clearing user info")
        prefs.edit()
            .remove(KEY_USER_ID)
            .remove(KEY_NAME)
            .remove(KEY_USER_TOKEN)
            .apply()
    }

    /**
     * Null until savePortalUrl has run.
     */
    fun getPortalUrl(): String? = prefs.getString(KEY_PORTAL_URL, null)

    fun savePortalUrl(url: String) {
        // Written synchronously with commit; its boolean result is not used.
        prefs.edit().putString(KEY_PORTAL_URL, url).commit()
    }

    fun clearChecklistSlug() {
        Log.d(TAG, "Clearing checklist slug")
        prefs.edit().remove(KEY_CHECKLIST_SLUG).apply()
    }

    fun savePassword(password: String) {
        prefs.edit().putString(KEY_DEVICE_PASSWORD, password).apply()
    }

    /** The device's stored login: its username and password. */
    fun clearCredentials() {
        // Both keys go in one apply; clearDeviceInfo also removes the device username.
        prefs.edit().remove(KEY_DEVICE_USERNAME).remove(KEY_DEVICE_PASSWORD).apply()
    }

    /** The site's cached lists (locations.json, staff.json), which belong to the logged-in device; home fetches them again. */
    fun clearCache() {
        // File.delete returns false for a missing file and the result is ignored, so with nothing
        // cached this method only resets the two HomeFragment keys.
        File(filesDir, "locations.json").delete()
        File(filesDir, "staff.json").delete()
        HomeFragment.cachedLocationsClientId = null
        HomeFragment.cachedStaffSiteSlug = null
    }
}
