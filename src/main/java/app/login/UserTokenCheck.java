/*
 * A coroutine body, launched by LoginStateViewModel, that sets the user login state from the
 * stored user token. It publishes UserLoading(false) first. A missing or expired token wipes user,
 * cache and device storage and ends in DeviceNotLoggedIn and UserLoggedOut. A valid token with a
 * stored id and name gives UserLoggedIn; otherwise extractUserInfo rebuilds them from the claims.
 * Nothing in it suspends.
 */
package app.login;

import androidx.lifecycle.MutableLiveData;

import app.storage.DeviceStorage;
import com.pelvazo.android.tasks.utils.JwtUtil;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class UserTokenCheck extends SuspendLambda implements Function2<Object, Object, Object> {

	public final LoginStateViewModel viewModel;

	public UserTokenCheck(LoginStateViewModel viewModel, Continuation continuation) {
		super(2, continuation);
		this.viewModel = viewModel;
	}

	@Override
	public final Object invoke(Object obj, Object obj2) {
		// Runs a fresh instance built for this continuation, resumed with Unit.
		return ((UserTokenCheck) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
	}

	@Override
	public final Continuation create(Object obj, Continuation continuation) {
		return new UserTokenCheck(this.viewModel, continuation);
	}

	@Override
	public final Object invokeSuspend(Object obj) {
		ResultKt.throwOnFailure(obj);
		LoginStateViewModel loginStateViewModel = this.viewModel;
		MutableLiveData userState = loginStateViewModel.mutableUserState;
		userState.setValue(new UserLoading(false));
		DeviceStorage deviceStorage = loginStateViewModel.storage;
		String userToken = deviceStorage.getUserToken();
		// The null test comes first, so isTokenExpired only ever sees a non-null token.
		if (userToken == null || JwtUtil.INSTANCE.isTokenExpired(userToken)) {
			loginStateViewModel.logDebug("Logging out device");
			// clearUserInfo removes the user token (DeviceStorage has no clearUserToken of its own).
			deviceStorage.clearUserInfo();
			deviceStorage.clearCache();
			deviceStorage.clearDeviceInfo();
			loginStateViewModel.mutableLoginState.setValue(DeviceNotLoggedIn.INSTANCE);
			// logout clears the user info a second time and sets UserLoggedOut; that value is set
			// again below, so observers may get UserLoggedOut twice.
			loginStateViewModel.logout();
			loginStateViewModel.logDebug("User token not found or expired");
			userState.setValue(UserLoggedOut.INSTANCE);
		} else {
			loginStateViewModel.logDebug("Found valid user token");
			String userId = deviceStorage.prefs.getString("user_id", null);
			String userName = deviceStorage.prefs.getString("user_name", null);
			// Both stored fields are needed; if either is missing, the token goes to
			// extractUserInfo, which reads the id and name claims instead.
			if (userId != null && userName != null) {
				loginStateViewModel.logDebug("User info found in SharedPrefs: userId=" + userId + ", name=" + userName);
				userState.setValue(new UserLoggedIn(userId, userName));
			} else {
				loginStateViewModel.logDebug("User info missing from SharedPrefs, extracting from token");
				LoginStateViewModel.extractUserInfo(loginStateViewModel, userToken);
			}
		}
		return Unit.INSTANCE;
	}
}
