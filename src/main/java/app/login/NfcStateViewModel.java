package app.login;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelKt;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import com.pelvazo.android.tasks.repository.TaskRepository;
import app.storage.DeviceStorage;
import network.NfcReaderState;

/**
 * NFC screen state. Each public field aliases its mutable twin.
 */
public final class NfcStateViewModel extends AndroidViewModel {
	public final TaskRepository repository;
	public final DeviceStorage storage;
	public final MutableLiveData mutableNfcState;
	public final MutableLiveData nfcState;
	public final MutableLiveData mutableReaderState;
	public final MutableLiveData readerState;
	public final MutableLiveData mutableAdapterState;
	public final MutableLiveData adapterState;
	public final MutableLiveData mutableNfcData;
	public final MutableLiveData nfcData;
	public final MutableLiveData mutableProgress;
	public final MutableLiveData progress;
	public final MutableLiveData mutableRetryCount;
	public final MutableLiveData retryCount;

	public NfcStateViewModel(Application application) {
		super(application);
		Intrinsics.checkNotNullParameter(application, "application");
		repository = new TaskRepository(application);
		storage = new DeviceStorage(application);
		Loading loading = Loading.INSTANCE;
		mutableNfcState = new MutableLiveData(loading);
		nfcState = mutableNfcState;
		NfcReaderState nfcReaderState = NfcReaderState.INSTANCE;
		mutableReaderState = new MutableLiveData(nfcReaderState);
		readerState = mutableReaderState;
		// Reader and adapter state both start from the same NfcReaderState instance.
		mutableAdapterState = new MutableLiveData(nfcReaderState);
		adapterState = mutableAdapterState;
		mutableNfcData = new MutableLiveData(loading);
		nfcData = mutableNfcData;
		// Progress and retry count both start at zero.
		mutableProgress = new MutableLiveData(0);
		progress = mutableProgress;
		mutableRetryCount = new MutableLiveData(0);
		retryCount = mutableRetryCount;
		refresh();
	}

	/**
	 * Relaunches the same two fetches as the constructor. Nothing here cancels earlier launches,
	 * so both sets may run together.
	 */
	public final void refresh() {
		BuildersKt.launch(ViewModelKt.getViewModelScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, c) -> FetchSitesContinuationKt.fetchSites(this, c));
		BuildersKt.launch(ViewModelKt.getViewModelScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, c) -> FetchSiteSummaryContinuationKt.fetchSiteSummary(this, c));
	}
}
