package app.login;

import android.app.Application;
import android.util.Log;

import androidx.lifecycle.F_2;
import androidx.lifecycle.X_2;

import app.storage.DeviceStorage;
import app.text.StringFormatter;
import app.vision.JwtUtil;
import network.ServiceFactory;
import network.StaffService;

/**
 * Holds device and user login state. Each public state field is the same object as its mutable
 * twin, not a separate read-only view.
 */
public final class LoginStateViewModel extends androidx.lifecycle.a_2 {
	public final String tag;
	public final StaffService staffService;
	public final DeviceStorage storage;
	public final F_2 mutableLoginState;
	public final F_2 loginState;
	public final F_2 mutableUserState;
	public final F_2 userState;
	public final F_2 mutableEvents;
	public final F_2 events;

	public LoginStateViewModel(Application application) {
		super(application);
		g4.i.e(application, "application");
		tag = "LoginStateViewModel";
		staffService = ServiceFactory.createStaffService(false, application);
		storage = new DeviceStorage(application);
		// Logged-out starting values give observers a state before the checks below finish.
		mutableLoginState = new F_2(DeviceNotLoggedIn.INSTANCE);
		loginState = mutableLoginState;
		mutableUserState = new F_2(UserLoggedOut.INSTANCE);
		userState = mutableUserState;
		mutableEvents = new F_2();
		events = mutableEvents;
		// Both checks start here. The user check may reset device state, so the final device state
		// depends on which one writes last.
		o4.A_2.l(X_2.g(this), null, new DeviceTokenCheck(this, null), 3);
		o4.A_2.l(X_2.g(this), null, new UserTokenCheck(this, null), 3);
	}

	/**
	 * Reads five claims, saves them, and reads them back. DeviceLoggedIn is published only if
	 * every value is present after the save.
	 */
	public static final void extractDeviceInfo(LoginStateViewModel loginStateViewModel, String token) {
		try {
			loginStateViewModel.logDebug("Extracting device info from token");
			String deviceId = JwtUtil.getClaim(token, "device_id");
			String clientId = JwtUtil.getClaim(token, "client_id");
			String siteId = JwtUtil.getClaim(token, "site_id");
			String siteSlug = JwtUtil.getClaim(token, "site_slug");
			String deviceName = JwtUtil.getClaim(token, "device_name");
			loginStateViewModel.logDebug("Extracted claims - DeviceId: " + deviceId + ", ClientId: " + clientId + ", SiteId: " + siteId + ", siteSlug: " + siteSlug + ", DeviceName: " + deviceName);
			// Any missing claim stops here with nothing saved.
			if (deviceId == null || clientId == null || siteId == null || siteSlug == null || deviceName == null) {
				loginStateViewModel.logError("Missing required device claims in token. Found: deviceId=" + deviceId + ", siteId=" + siteId + ", deviceName=" + deviceName);
				loginStateViewModel.mutableLoginState.j(new DeviceLoginError("Missing required claims in token"));
				return;
			}
			DeviceStorage deviceStorage = loginStateViewModel.storage;
			deviceStorage.saveDeviceInfo(deviceId, clientId, siteId, siteSlug, deviceName);
			// Re-reading from prefs confirms the write. A null value means the save did not take
			// effect.
			String savedDeviceId = deviceStorage.prefs.getString("device_id", null);
			Log.d("SharedPrefsHelper", "Retrieved device ID: " + savedDeviceId);
			String savedClientId = deviceStorage.prefs.getString("client_id", null);
			Log.d("SharedPrefsHelper", "Retrieved client ID: " + savedClientId);
			String savedSiteId = deviceStorage.getSiteId();
			String savedSiteSlug = deviceStorage.prefs.getString("site_slug", null);
			Log.d("SharedPrefsHelper", "Retrieved site slug: " + savedSiteSlug);
			String savedDeviceName = deviceStorage.prefs.getString("device_name", null);
			Log.d("SharedPrefsHelper", "Retrieved device name: " + savedDeviceName);
			loginStateViewModel.logDebug("Verification after save - DeviceId: " + savedDeviceId + ", ClientId: " + savedClientId + ", SiteId: " + savedSiteId + ", SiteSlug: " + savedSiteSlug + ", DeviceName: " + savedDeviceName);
			if (savedDeviceId == null || savedClientId == null || savedSiteId == null || savedSiteSlug == null || savedDeviceName == null) {
				loginStateViewModel.logError("Failed to save device info to SharedPreferences");
				loginStateViewModel.mutableLoginState.j(new DeviceLoginError("Failed to save device information"));
				return;
			}
			loginStateViewModel.logDebug("Device info successfully saved, updating state to Success");
			loginStateViewModel.mutableLoginState.j(new DeviceLoggedIn(deviceId, clientId, siteId, siteSlug, deviceName));
		} catch (Exception e) {
			loginStateViewModel.logError("Error parsing device token: " + e.getMessage());
			loginStateViewModel.mutableLoginState.j(new DeviceLoginError(StringFormatter.concat("Error parsing token: ", e.getMessage())));
		}
	}

	/**
	 * Same pattern for the user, with claims id and name, but there is no read-back check after
	 * saving.
	 */
	public static final void extractUserInfo(LoginStateViewModel loginStateViewModel, String token) {
		try {
			loginStateViewModel.logDebug("Extracting user info from token");
			String userId = JwtUtil.getClaim(token, "id");
			String userName = JwtUtil.getClaim(token, "name");
			if (userId == null || userName == null) {
				loginStateViewModel.logError("Missing required user claims in token. Found: userId=" + userId + ", name=" + userName);
				loginStateViewModel.mutableUserState.j(new UserLoginError("Missing required claims in token"));
				return;
			}
			loginStateViewModel.logDebug("User info extracted: userId=" + userId + ", name=" + userName);
			loginStateViewModel.storage.saveUserInfo(userId, userName);
			loginStateViewModel.mutableUserState.j(new UserLoggedIn(userId, userName));
		} catch (Exception e) {
			loginStateViewModel.logError("Error parsing user token: " + e.getMessage());
			loginStateViewModel.mutableUserState.j(new UserLoginError(StringFormatter.concat("Error parsing token: ", e.getMessage())));
		}
	}

	public final void logDebug(String str) {
		Log.d(this.tag, str);
	}

	public final void logError(String str) {
		Log.e(this.tag, str);
	}

	/**
	 * Clears only the user token and user info. Device info and device login state are left
	 * unchanged.
	 */
	public final void logout() {
		logDebug("Logging out user");
		DeviceStorage deviceStorage = this.storage;
		deviceStorage.clearUserToken();
		deviceStorage.clearUserInfo();
		this.mutableUserState.j(UserLoggedOut.INSTANCE);
	}
}
