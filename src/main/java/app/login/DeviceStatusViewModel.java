/*
 * Builds a TaskRepository and DeviceStorage, seeds state with ApiIdle and count with 0, then
 * starts FetchSiteByIdContinuationKt.fetchCompletedTasks at once. The public state and count
 * fields are the same objects as their mutable twins. The fetch receives the view model itself and
 * works through these fields.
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

public final class DeviceStatusViewModel extends AndroidViewModel {
	public final TaskRepository repository;
	public final DeviceStorage storage;
	public final MutableLiveData mutableState;
	public final MutableLiveData state;
	public final MutableLiveData mutableCount;
	public final MutableLiveData count;

	public DeviceStatusViewModel(Application application) {
		super(application);
		Intrinsics.checkNotNullParameter(application, "application");
		repository = new TaskRepository(application);
		storage = new DeviceStorage(application);
		mutableState = new MutableLiveData(ApiIdle.INSTANCE);
		state = mutableState;
		mutableCount = new MutableLiveData(0);
		count = mutableCount;
		// Called last, so the launched work finds every field already assigned.
		load();
	}

	public final void load() {
		// Each call starts a new coroutine in the view model scope, which is cancelled when the
		// view model is cleared; calling it twice runs two fetches.
		BuildersKt.launch(ViewModelKt.getViewModelScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, c) -> FetchSiteByIdContinuationKt.fetchCompletedTasks(this, c));
	}
}
