/*
 * A coroutine body, launched by LoginStateViewModel, that decides the device login state from the
 * stored device token. It publishes Pending first. A missing or expired token ends in NotLoggedIn;
 * a valid token whose five device fields are all stored ends in DeviceLoggedIn; otherwise the
 * token goes to extractDeviceInfo. Nothing in it suspends, so the check runs in one pass.
 */
package app.login;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import app.storage.DeviceStorage;
import com.pelvazo.android.tasks.utils.JwtUtil;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class DeviceTokenCheck extends SuspendLambda implements Function2<Object, Object, Object> {
	
	public final LoginStateViewModel viewModel;
	
	public DeviceTokenCheck(LoginStateViewModel viewModel, Continuation continuation) {
		super(2, continuation);
		this.viewModel = viewModel;
	}
	
	@Override
	public final Object invoke(Object obj, Object obj2) {
		// Builds a fresh instance for the given continuation and runs its body with Unit as the
		// resumed value; the scope argument is not otherwise used.
		return ((DeviceTokenCheck) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
	}
	
	@Override
	public final Continuation create(Object obj, Continuation continuation) {
		return new DeviceTokenCheck(this.viewModel, continuation);
	}
	
	@Override
	public final Object invokeSuspend(Object obj) {
		// Rethrows if the coroutine resumed with a failure, before any state is touched.
		ResultKt.throwOnFailure(obj);
		LoginStateViewModel loginStateViewModel = this.viewModel;
		MutableLiveData loginState = loginStateViewModel.mutableLoginState;
		// Observers are notified on every setValue, so they see Pending even when the check ends
		// in the NotLoggedIn value the field starts with.
		loginState.setValue(DeviceLoginPending.INSTANCE);
		loginStateViewModel.logDebug("Checking device login status...");
		DeviceStorage deviceStorage = loginStateViewModel.storage;
		String deviceToken = deviceStorage.getDeviceToken();
		DeviceNotLoggedIn deviceNotLoggedIn = DeviceNotLoggedIn.INSTANCE;
		if (deviceToken != null) {
			loginStateViewModel.logDebug("Found device token, checking validity...");
			boolean isExpired = JwtUtil.INSTANCE.isTokenExpired(deviceToken);
			loginStateViewModel.logDebug("Device token valid: " + (true ^ isExpired));
			// An expired token wipes the device info, cache and user info before the state
			// changes, so a later check finds no leftover fields.
			if (isExpired) {
				deviceStorage.clearDeviceInfo();
				deviceStorage.clearCache();
				deviceStorage.clearUserInfo();
				loginStateViewModel.logDebug("Device token is expired, setting state to NotLoggedIn");
				loginState.setValue(deviceNotLoggedIn);
			} else {
				String deviceId = deviceStorage.prefs.getString("device_id", null);
				Log.d("SharedPrefsHelper", "Retrieved device ID: " + deviceId);
				String clientId = deviceStorage.prefs.getString("client_id", null);
				Log.d("SharedPrefsHelper", "Retrieved client ID: " + clientId);
				String siteId = deviceStorage.getSiteId();
				String siteSlug = deviceStorage.prefs.getString("site_slug", null);
				Log.d("SharedPrefsHelper", "Retrieved site slug: " + siteSlug);
				String deviceName = deviceStorage.prefs.getString("device_name", null);
				Log.d("SharedPrefsHelper", "Retrieved device name: " + deviceName);
				loginStateViewModel.logDebug("Retrieved device info - DeviceId: " + deviceId + ", ClientId: " + clientId + ", SiteId: " + siteId + ", SiteSlug: " + siteSlug + ", DeviceName: " + deviceName);
				// One missing field is enough to rebuild all five from the token claims, and
				// extractDeviceInfo also saves them.
				if (deviceId == null || clientId == null || siteId == null || siteSlug == null || deviceName == null) {
					loginStateViewModel.logDebug("Device info missing from SharedPrefs, extracting from token");
					LoginStateViewModel.extractDeviceInfo(loginStateViewModel, deviceToken);
				} else {
					loginStateViewModel.logDebug("Device info found in SharedPrefs, updating login state to Success");
					loginState.setValue(new DeviceLoggedIn(deviceId, clientId, siteId, siteSlug, deviceName));
				}
			}
		} else {
			loginStateViewModel.logDebug("No device token found, setting state to NotLoggedIn");
			loginState.setValue(deviceNotLoggedIn);
		}
		return Unit.INSTANCE;
	}
}
