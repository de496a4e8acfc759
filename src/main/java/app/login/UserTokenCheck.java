package app.login;

import androidx.lifecycle.F_2;

import app.storage.DeviceStorage;
import app.vision.JwtUtil;

/**
 * Start-up user check. A missing or expired token logs out both the user and the device.
 */
public final class UserTokenCheck extends Y3.f_2 implements f4.p_2 {

	public final LoginStateViewModel viewModel;

	public UserTokenCheck(LoginStateViewModel viewModel, W3.d_2 continuation) {
		super(continuation);
		this.viewModel = viewModel;
	}

	@Override
	public final Object g(Object obj, Object obj2) {
		return ((UserTokenCheck) k((W3.d_2) obj2, (o4.x_2) obj)).l(S3.k_2.b);
	}

	@Override
	public final W3.d_2 k(W3.d_2 continuation, Object obj) {
		return new UserTokenCheck(this.viewModel, continuation);
	}

	@Override
	public final Object l(Object obj) {
		T1.b3_2.b(obj);
		LoginStateViewModel loginStateViewModel = this.viewModel;
		F_2 userState = loginStateViewModel.mutableUserState;
		userState.j(new UserLoading(false));
		DeviceStorage deviceStorage = loginStateViewModel.storage;
		String userToken = deviceStorage.getUserToken();
		// Null is tested first, so isExpired never receives a null token.
		if (userToken == null || JwtUtil.isExpired(userToken)) {
			loginStateViewModel.logDebug("Logging out device");
			deviceStorage.clearUserToken();
			deviceStorage.clearCache();
			deviceStorage.clearDeviceInfo();
			// This overwrites whatever device state DeviceTokenCheck has already published.
			loginStateViewModel.mutableLoginState.j(DeviceNotLoggedIn.INSTANCE);
			// logout clears the user token again and publishes UserLoggedOut before the line below
			// repeats it.
			loginStateViewModel.logout();
			loginStateViewModel.logDebug("User token not found or expired");
			userState.j(UserLoggedOut.INSTANCE);
		} else {
			loginStateViewModel.logDebug("Found valid user token");
			String userId = deviceStorage.prefs.getString("user_id", null);
			String userName = deviceStorage.prefs.getString("user_name", null);
			// Both id and name must be stored. Otherwise they are read from the token claims.
			if (userId != null && userName != null) {
				loginStateViewModel.logDebug("User info found in SharedPrefs: userId=" + userId + ", name=" + userName);
				userState.j(new UserLoggedIn(userId, userName));
			} else {
				loginStateViewModel.logDebug("User info missing from SharedPrefs, extracting from token");
				LoginStateViewModel.extractUserInfo(loginStateViewModel, userToken);
			}
		}
		return S3.k_2.b;
	}
}
