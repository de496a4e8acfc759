package app.login;

import android.app.Application;

import androidx.lifecycle.F_2;
import androidx.lifecycle.X_2;

import app.camera2.CameraWrapper;
import app.storage.DeviceStorage;
import network.NfcReaderState;

/**
 * NFC screen state. Each public field aliases its mutable twin.
 */
public final class NfcStateViewModel extends androidx.lifecycle.a_2 {
	public final CameraWrapper repository;
	public final DeviceStorage storage;
	public final F_2 mutableNfcState;
	public final F_2 nfcState;
	public final F_2 mutableReaderState;
	public final F_2 readerState;
	public final F_2 mutableAdapterState;
	public final F_2 adapterState;
	public final F_2 mutableNfcData;
	public final F_2 nfcData;
	public final F_2 mutableProgress;
	public final F_2 progress;
	public final F_2 mutableRetryCount;
	public final F_2 retryCount;

	public NfcStateViewModel(Application application) {
		super(application);
		g4.i.e(application, "application");
		repository = new CameraWrapper(application);
		storage = new DeviceStorage(application);
		Loading loading = Loading.INSTANCE;
		mutableNfcState = new F_2(loading);
		nfcState = mutableNfcState;
		NfcReaderState nfcReaderState = NfcReaderState.INSTANCE;
		mutableReaderState = new F_2(nfcReaderState);
		readerState = mutableReaderState;
		// Reader and adapter state both start from the same NfcReaderState instance.
		mutableAdapterState = new F_2(nfcReaderState);
		adapterState = mutableAdapterState;
		mutableNfcData = new F_2(loading);
		nfcData = mutableNfcData;
		// Progress and retry count both start at zero.
		mutableProgress = new F_2(0);
		progress = mutableProgress;
		mutableRetryCount = new F_2(0);
		retryCount = mutableRetryCount;
		o4.A_2.l(X_2.g(this), null, new FetchSitesContinuation(this, null), 3);
		o4.A_2.l(X_2.g(this), null, new FetchSiteSummaryContinuation(this, null), 3);
	}

	/**
	 * Relaunches the same two fetches as the constructor. Nothing here cancels earlier launches,
	 * so both sets may run together.
	 */
	public final void refresh() {
		o4.A_2.l(X_2.g(this), null, new FetchSitesContinuation(this, null), 3);
		o4.A_2.l(X_2.g(this), null, new FetchSiteSummaryContinuation(this, null), 3);
	}
}
