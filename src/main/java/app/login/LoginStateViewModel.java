/*
 * Owns the device and user login state for the login screen. The constructor builds the network
 * services and DeviceStorage, seeds device state with DeviceNotLoggedIn and user state with
 * UserLoggedOut, then launches DeviceTokenCheck and UserTokenCheck. Those checks read the stored
 * tokens and publish their results through the mutable LiveData fields. extractDeviceInfo and
 * extractUserInfo turn JWT claims into stored fields and a logged-in state, and logout clears only
 * the user side.
 */
package app.login;

import android.app.Application;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelKt;

import app.storage.DeviceStorage;
import com.pelvazo.android.tasks.network.PortalApiService;
import com.pelvazo.android.tasks.utils.JwtUtil;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import network.ServiceFactory;
import network.StaffService;

public final class LoginStateViewModel extends AndroidViewModel {
	public final String tag;
	public final StaffService staffService;
	/** The Kotlin twin of staffService, for the suspend login calls of DeviceLoginContinuation and StaffLoginContinuation. */
	public final PortalApiService portalApiService;
	public final DeviceStorage storage;
	public final MutableLiveData<DeviceLoginState> mutableLoginState;
	/**
	 * The same object as mutableLoginState, so both names publish the same values; because it is
	 * typed mutable, outside code can set it too.
	 */
	public final MutableLiveData<DeviceLoginState> loginState;
	/**
	 * The shown code sets this to UserLoading, UserLoggedIn, UserLoginError and UserLoggedOut;
	 * userState is the same object.
	 */
	public final MutableLiveData<UiEvent> mutableUserState;
	public final MutableLiveData<UiEvent> userState;
	public final MutableLiveData<Boolean> mutableEvents;
	public final MutableLiveData<Boolean> events;
	/** True asks MainActivity to turn NFC foreground dispatch on (the staff NFC login), false off. */
	public final MutableLiveData<Boolean> nfcEnabled;
	/** Set back to true when the login screen resumes while its loading dialog is still shown. */
	public final MutableLiveData<Boolean> loadingState;

	public LoginStateViewModel(Application application) {
		super(application);
		kotlin.jvm.internal.Intrinsics.checkNotNullParameter(application, "application");
		tag = "LoginStateViewModel";
		staffService = ServiceFactory.createStaffService(false, application);
		portalApiService = PortalApiService.Companion.create(application, false);
		storage = new DeviceStorage(application);
		mutableLoginState = new MutableLiveData<>(DeviceNotLoggedIn.INSTANCE);
		loginState = mutableLoginState;
		mutableUserState = new MutableLiveData<>(UserLoggedOut.INSTANCE);
		userState = mutableUserState;
		mutableEvents = new MutableLiveData<>();
		events = mutableEvents;
		// nfcEnabled and loadingState start with no value, so observers get nothing until
		// something sets them.
		nfcEnabled = new MutableLiveData<>();
		loadingState = new MutableLiveData<>();
		// Both launches come after every field is set, because the checks read storage and the
		// mutable state fields. The two checks write the device state independently. If
		// UserTokenCheck finds no valid user token after DeviceTokenCheck has run, it clears the
		// device info and overwrites the device state with DeviceNotLoggedIn.
		BuildersKt.launch(ViewModelKt.getViewModelScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new DeviceTokenCheck(this, null));
		BuildersKt.launch(ViewModelKt.getViewModelScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new UserTokenCheck(this, null));
	}

	/**
	 * Reads five claims from the token; if any is null it publishes DeviceLoginError and saves
	 * nothing. Otherwise it saves the five and reads them back. Only when all five come back
	 * non-null does it publish DeviceLoggedIn, built from the token values.
	 */
	public static final void extractDeviceInfo(LoginStateViewModel loginStateViewModel, String token) {
		try {
			loginStateViewModel.logDebug("Extracting device info from token");
			String deviceId = JwtUtil.INSTANCE.getStringClaim(token, "device_id");
			String clientId = JwtUtil.INSTANCE.getStringClaim(token, "client_id");
			String siteId = JwtUtil.INSTANCE.getStringClaim(token, "site_id");
			String siteSlug = JwtUtil.INSTANCE.getStringClaim(token, "site_slug");
			String deviceName = JwtUtil.INSTANCE.getStringClaim(token, "device_name");
			loginStateViewModel.logDebug("Extracted claims - DeviceId: " + deviceId + ", ClientId: " + clientId + ", SiteId: " + siteId + ", siteSlug: " + siteSlug + ", DeviceName: " + deviceName);
			if (deviceId == null || clientId == null || siteId == null || siteSlug == null || deviceName == null) {
				loginStateViewModel.logError("Missing required device claims in token. Found: deviceId=" + deviceId + ", siteId=" + siteId + ", deviceName=" + deviceName);
				loginStateViewModel.mutableLoginState.setValue(new DeviceLoginError("Missing required claims in token"));
				return;
			}
			DeviceStorage deviceStorage = loginStateViewModel.storage;
			deviceStorage.saveDeviceInfo(deviceId, clientId, siteId, siteSlug, deviceName);
			// The read-back uses the same preferences that were just written; a null in any of the
			// five publishes DeviceLoginError instead of DeviceLoggedIn.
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
				loginStateViewModel.mutableLoginState.setValue(new DeviceLoginError("Failed to save device information"));
				return;
			}
			loginStateViewModel.logDebug("Device info successfully saved, updating state to Success");
			loginStateViewModel.mutableLoginState.setValue(new DeviceLoggedIn(deviceId, clientId, siteId, siteSlug, deviceName));
		} catch (Exception e) {
			loginStateViewModel.logError("Error parsing device token: " + e.getMessage());
			loginStateViewModel.mutableLoginState.setValue(new DeviceLoginError("Error parsing token: " + e.getMessage()));
		}
	}

	/**
	 * Reads the id and name claims. With both present it saves them and publishes UserLoggedIn;
	 * with either missing it publishes UserLoginError and saves nothing. Exceptions become
	 * UserLoginError with the exception message appended.
	 */
	public static final void extractUserInfo(LoginStateViewModel loginStateViewModel, String token) {
		try {
			loginStateViewModel.logDebug("Extracting user info from token");
			String userId = JwtUtil.INSTANCE.getStringClaim(token, "id");
			String userName = JwtUtil.INSTANCE.getStringClaim(token, "name");
			if (userId == null || userName == null) {
				loginStateViewModel.logError("Missing required user claims in token. Found: userId=" + userId + ", name=" + userName);
				loginStateViewModel.mutableUserState.setValue(new UserLoginError("Missing required claims in token"));
				return;
			}
			loginStateViewModel.logDebug("User info extracted: userId=" + userId + ", name=" + userName);
			loginStateViewModel.storage.saveUserInfo(userId, userName);
			loginStateViewModel.mutableUserState.setValue(new UserLoggedIn(userId, userName));
		} catch (Exception e) {
			loginStateViewModel.logError("Error parsing user token: " + e.getMessage());
			loginStateViewModel.mutableUserState.setValue(new UserLoginError("Error parsing token: " + e.getMessage()));
		}
	}

	public final void logDebug(String str) {
		Log.d(this.tag, str);
	}

	public final void logError(String str) {
		Log.e(this.tag, str);
	}

	/**
	 * Clears only the stored user info and the user state; the device info and the device login
	 * state stay as they are.
	 */
	public final void logout() {
		logDebug("Logging out user");
		DeviceStorage deviceStorage = this.storage;
		deviceStorage.clearUserInfo();
		this.mutableUserState.setValue(UserLoggedOut.INSTANCE);
	}
}
