/*
 * Builds a TaskRepository and DeviceStorage. It seeds both task lists with Loading, both results
 * with NfcReaderState and both counts with 0, then starts the two fetches through refresh. Each
 * fetch function receives the view model itself and works through its fields. This code does not
 * fix which of the two fetches finishes first.
 */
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
 * The active and scheduled task lists with their counts, and the results of an action's status
 * update and checklist link. Each public field aliases its mutable twin.
 */
public final class NfcStateViewModel extends AndroidViewModel {
	public final TaskRepository repository;
	public final DeviceStorage storage;
	public final MutableLiveData mutableActiveTasks;
	public final MutableLiveData activeTasks;
	public final MutableLiveData mutableStatusUpdateResult;
	public final MutableLiveData statusUpdateResult;
	public final MutableLiveData mutableChecklistLinkResult;
	public final MutableLiveData checklistLinkResult;
	public final MutableLiveData mutableScheduledTasks;
	public final MutableLiveData scheduledTasks;
	public final MutableLiveData mutableActiveCount;
	public final MutableLiveData activeCount;
	public final MutableLiveData mutableScheduledCount;
	public final MutableLiveData scheduledCount;

	public NfcStateViewModel(Application application) {
		super(application);
		Intrinsics.checkNotNullParameter(application, "application");
		repository = new TaskRepository(application);
		storage = new DeviceStorage(application);
		Loading loading = Loading.INSTANCE;
		mutableActiveTasks = new MutableLiveData(loading);
		activeTasks = mutableActiveTasks;
		NfcReaderState nfcReaderState = NfcReaderState.INSTANCE;
		mutableStatusUpdateResult = new MutableLiveData(nfcReaderState);
		statusUpdateResult = mutableStatusUpdateResult;
		// Both results start from the same NfcReaderState instance.
		mutableChecklistLinkResult = new MutableLiveData(nfcReaderState);
		checklistLinkResult = mutableChecklistLinkResult;
		mutableScheduledTasks = new MutableLiveData(loading);
		scheduledTasks = mutableScheduledTasks;
		// Both counts start at zero.
		mutableActiveCount = new MutableLiveData(0);
		activeCount = mutableActiveCount;
		mutableScheduledCount = new MutableLiveData(0);
		scheduledCount = mutableScheduledCount;
		// Runs last, so both fetch functions find every field already set.
		refresh();
	}

	/**
	 * Each call launches two separate coroutines in the view model scope, which are cancelled when
	 * the view model is cleared; repeated calls add more fetches rather than replacing the running
	 * ones.
	 */
	public final void refresh() {
		BuildersKt.launch(ViewModelKt.getViewModelScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, c) -> FetchSitesContinuationKt.fetchActiveTasks(this, c));
		BuildersKt.launch(ViewModelKt.getViewModelScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, c) -> FetchSiteSummaryContinuationKt.fetchScheduledTasks(this, c));
	}
}
