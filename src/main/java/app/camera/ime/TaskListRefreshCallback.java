/*
 * Handles a pull-to-refresh gesture by choosing a task-list fragment's view model by kind and
 * asking it to reload: kind 1 refreshes an ActiveTasksFragment's NfcStateViewModel, kind 2 loads a
 * CompletedTasksFragment's DeviceStatusViewModel, and any other kind refreshes a
 * ScheduledTasksFragment's NfcStateViewModel.
 */
package app.camera.ime;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.login.DeviceStatusViewModel;
import app.login.NfcStateViewModel;

import com.pelvazo.android.tasks.ui.fragments.ActiveTasksFragment;
import com.pelvazo.android.tasks.ui.fragments.CompletedTasksFragment;
import com.pelvazo.android.tasks.ui.fragments.ScheduledTasksFragment;

/** Pull to refresh on the task lists (the refresh role of MultiplexCallback, kinds 1 to 3). */
public final class TaskListRefreshCallback implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Kind and target must match: a mismatched target is not caught here but fails its cast with
     * ClassCastException when the refresh fires.
     */
    public final int kind;
    public final Object target;

    public TaskListRefreshCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onRefresh() {
        switch (kind) {
            case 1:
                NfcStateViewModel nfcViewModel = (NfcStateViewModel) ((ActiveTasksFragment) target).viewModelLazy.getValue();
                nfcViewModel.refresh();
                break;
            case 2:
                DeviceStatusViewModel deviceViewModel = (DeviceStatusViewModel) ((CompletedTasksFragment) target).viewModelLazy.getValue();
                deviceViewModel.load();
                break;
            // Any kind other than 1 or 2 lands here, so the target must be a
            // ScheduledTasksFragment.
            default:
                NfcStateViewModel nfcViewModel1 = (NfcStateViewModel) ((ScheduledTasksFragment) target).viewModelLazy.getValue();
                nfcViewModel1.refresh();
                break;
        }
    }
}
