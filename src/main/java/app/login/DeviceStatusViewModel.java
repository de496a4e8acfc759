package app.login;

import android.app.Application;

import androidx.lifecycle.F_2;
import androidx.lifecycle.X_2;

import app.camera2.CameraWrapper;
import app.storage.DeviceStorage;

/**
 * Starts idle with a zero count and fetches immediately from the constructor.
 */
public final class DeviceStatusViewModel extends androidx.lifecycle.a_2 {
	public final CameraWrapper repository;
	public final DeviceStorage storage;
	public final F_2 mutableState;
	public final F_2 state;
	public final F_2 mutableCount;
	public final F_2 count;

	public DeviceStatusViewModel(Application application) {
		super(application);
		g4.i.e(application, "application");
		repository = new CameraWrapper(application);
		storage = new DeviceStorage(application);
		mutableState = new F_2(ApiIdle.INSTANCE);
		state = mutableState;
		mutableCount = new F_2(0);
		count = mutableCount;
		load();
	}

	/**
	 * Each call launches another fetch. Nothing here cancels one already running.
	 */
	public final void load() {
		o4.A_2.l(X_2.g(this), null, new FetchSiteByIdContinuation(this, null), 3);
	}
}
