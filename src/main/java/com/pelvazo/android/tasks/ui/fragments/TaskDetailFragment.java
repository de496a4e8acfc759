/*
 * Shows one task's details: onViewCreated builds the location, task and staff repositories, caches
 * every location and staff record, binds the layout's views and fills them from the fragment
 * arguments, turning numeric priority and status ids into labels and colours. Update history,
 * available actions and the location name are loaded by coroutines in the view's lifecycle scope,
 * and reloadTask and loadTaskActions empty their containers before launching. The shared
 * NfcStateViewModel's statusUpdateResult and checklistLinkResult are observed, and a checklist
 * activity launcher is registered at construction. The view fields are set only in onViewCreated,
 * so reloadTask and loadTaskActions must not run before it.
 */
package com.pelvazo.android.tasks.ui.fragments;

import app.camera.ime.ChecklistResultCallback;

import app.home.bindings.DetailActionListener;
import app.home.bindings.LoadTaskActionsKt;
import app.home.bindings.LoadTaskUpdatesKt;
import app.home.bindings.LocationLoaderKt;
import app.home.bindings.ObserverFunctionAdapter;
import app.home.bindings.TaskChangeHandler;
import app.home.bindings.TaskDetailStateProvider;

import app.base.BaseFragment;

import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.ViewModelLazy;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import com.pelvazo.android.tasks.model.Location;
import com.pelvazo.android.tasks.model.Staff;
import com.pelvazo.android.tasks.repository.TaskRepository;

import app.remote.jobs.LocationRepository;
import app.remote.jobs.StaffRepository;

import app.login.NfcStateViewModel;

import app.storage.DeviceStorage;

import com.pelvazo.android.R;

public final class TaskDetailFragment extends BaseFragment {

    // ViewModels
    public final Lazy viewModelLazy;

    /**
     * Built on the first getDeviceStorage call rather than here, because requireContext throws
     * until the fragment is attached to a context.
     */
    public final Lazy deviceStorageLazy;

    // Views
    public Toolbar toolbar;
    public Button btnEditTask;
    public TextView tvTaskDescription;
    public TextView tvTaskTime;
    public TextView tvTaskPriority;
    public TextView tvTaskStatus;
    public TextView tvTaskLocation;
    public TextView tvTaskAssignee;
    public TextView tvTaskNotes;
    public TextView tvActionCount;
    
    // Task Updates Views
    public LinearLayout layoutUpdates;
    public View cardUpdates;
    
    // Task Action / Workflow Views
    public LinearLayout layoutTaskAction;
    public View cardTaskAction;
    
    public TextView tvTaskCreator;

    // Data
    public TaskRepository taskRepository;
    public LocationRepository locationRepository;
    public StaffRepository staffRepository;
    public boolean actionsLoading;
    /**
     * Both lists start empty so they are never null, and onViewCreated replaces them with every
     * record the two repositories return.
     */
    public List<Location> locationList;
    public List<Staff> staffList;
    /**
     * Stays empty when the arguments carry no task_id; onViewCreated copies that argument here.
     */
    public String currentTaskId;
    /**
     * Registered in the constructor because androidx result launchers must be registered during
     * fragment initialization; results are handed to ChecklistResultCallback.
     */
    public final ActivityResultLauncher<Intent> checklistLauncher;

    public TaskDetailFragment() {
        // The view model is created on the first getViewModel call; the three providers fill, in
        // order, the store, factory and creation-extras slots that ViewModelLazy takes.
        viewModelLazy = new ViewModelLazy(Reflection.getOrCreateKotlinClass(NfcStateViewModel.class), new TaskDetailStateProvider(this, 0), new TaskDetailStateProvider(this, 2), new TaskDetailStateProvider(this, 1));
        deviceStorageLazy = LazyKt.lazy(() -> new DeviceStorage(requireContext()));
        locationList = CollectionsKt.emptyList();
        staffList = CollectionsKt.emptyList();
        
        currentTaskId = "";
        checklistLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ChecklistResultCallback(this));
    }

    /**
     * Reads a UTC timestamp shaped like 'yyyy-MM-ddTHH:mm:ss' and renders it as 'yyyy-MM-dd HH:mm'
     * in the device's default zone, 16 characters long. Text after the seconds is ignored, because
     * DateFormat.parse(String) needs only a leading match.
     */
    public static String formatDateTime(String dateTimeStr) {
        if (dateTimeStr != null && dateTimeStr.length() != 0) {
            try {
                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                // Only the input formatter is set to UTC; the output formatter keeps the default
                // zone, which is what turns the time into local time.
                inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date date = inputFormat.parse(dateTimeStr);
                String localDateTimeStr = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date == null ? new Date() : date);
                return localDateTimeStr;
            } catch (Exception e) {
                // Unparsable text is shown as received instead of failing the screen.
                return dateTimeStr;
            }
        }
        // Null or empty input; formatTimeRange compares against this exact text.
        return "Not set";
    }

    /**
     * Example: start 09:00 and end 17:30 on the same local day D give 'D 09:00 to 17:30'; ends on
     * different days keep both full stamps.
     */
    public static String formatTimeRange(String startTimeStr, String endTimeStr) {
        String startTime = formatDateTime(startTimeStr);
        String endTime = formatDateTime(endTimeStr);
        // One missing end makes the whole range unknown, so a half-open range is never shown.
        if (Intrinsics.areEqual(startTime, "Not set") || Intrinsics.areEqual(endTime, "Not set")) {
            return "Time not set";
        }
        // These cuts assume the "yyyy-MM-dd HH:mm" shape from formatDateTime: characters 0 to 9
        // are the date and 11 onward the time. A raw string passed back after a failed parse need
        // not have that shape; one shorter than 16 characters is shown whole.
        if (startTime.length() < 16 || endTime.length() < 16) {
            return startTime + " to " + endTime;
        }
        String startDate = startTime.substring(0, 10);
        String endDate = endTime.substring(0, 10);
        if (startDate.equals(endDate)) {
            return startTime + " to " + endTime.substring(11);
        }
        return startTime + " to " + endTime;
    }


    /**
     * Every display step below runs only when task_title is present; without it the views keep
     * their layout defaults, while updates and actions still load when task_id exists.
     */
    @Override
    public final void onViewCreated(View view) {
        // The repositories are rebuilt each time the view is created, and the location and staff
        // lists are read directly on this thread.
        this.locationRepository = new LocationRepository(requireContext());
        this.taskRepository = new TaskRepository(requireContext());
        this.staffRepository = new StaffRepository(requireContext());
        
        LocationRepository locationRepository2 = this.locationRepository;
        if (locationRepository2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("locationRepository");
            throw null;
        }
        this.locationList = locationRepository2.getAllLocations();
        
        StaffRepository staffRepository2 = this.staffRepository;
        if (staffRepository2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("staffRepository");
            throw null;
        }
        this.staffList = staffRepository2.getAllStaff();

        this.toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        this.btnEditTask = (Button) view.findViewById(R.id.btn_edit_task);
        this.tvTaskDescription = (TextView) view.findViewById(R.id.tv_task_description);
        this.tvTaskTime = (TextView) view.findViewById(R.id.tv_task_time);
        this.tvTaskPriority = (TextView) view.findViewById(R.id.tv_task_priority);
        this.tvTaskStatus = (TextView) view.findViewById(R.id.tv_task_status);
        this.tvTaskLocation = (TextView) view.findViewById(R.id.tv_task_location);
        this.tvTaskAssignee = (TextView) view.findViewById(R.id.tv_task_assignee);
        this.tvTaskNotes = (TextView) view.findViewById(R.id.tv_task_notes);
        this.tvActionCount = (TextView) view.findViewById(R.id.tv_action_count);
        this.layoutUpdates = (LinearLayout) view.findViewById(R.id.layout_updates);
        this.cardUpdates = view.findViewById(R.id.card_updates);
        this.layoutTaskAction = (LinearLayout) view.findViewById(R.id.layout_task_action);
        this.cardTaskAction = view.findViewById(R.id.card_task_action);
        this.tvTaskCreator = (TextView) view.findViewById(R.id.tv_task_creator);
        
        toolbar.setNavigationOnClickListener(new DetailActionListener(this, 1));

        btnEditTask.setOnClickListener(new DetailActionListener(this, 0));

        if (arguments != null && arguments.getString("task_id") != null) {
            currentTaskId = arguments.getString("task_id");
        }
        // Both observers are bound to the view lifecycle owner, so they are removed when the view
        // is destroyed and are not doubled when it is recreated.
        getViewModel().statusUpdateResult.observe(getViewLifecycleOwner(), new ObserverFunctionAdapter(new TaskChangeHandler(this, 0), 1));

        getViewModel().checklistLinkResult.observe(getViewLifecycleOwner(), new ObserverFunctionAdapter(new TaskChangeHandler(this, 1), 1));
        if (arguments != null) {
            String taskId = arguments.getString("task_id");
            if (taskId != null) {
                Log.e("Confgi", "displayTaskDetails " + taskId);

                // reloadTask also starts the action load, so both lists depend on task_id being
                // present.
                reloadTask(taskId);
            }
        }
        String taskTitle = null;
        if (arguments != null) {
            taskTitle = arguments.getString("task_title");
        }

        String taskDescription = null;
        if (arguments != null) {
            taskDescription = arguments.getString("task_description");
        }

        String startTime = null;
        if (arguments != null) {
            startTime = arguments.getString("start_time");
        }

        String endTime = null;
        if (arguments != null) {
            endTime = arguments.getString("end_time");
        }

        // getInt returns 0 for a missing key, so these ids are null only when there are no
        // arguments at all; 0 then falls through to Unknown.
        Integer priorityId = null;
        if (arguments != null) {
            priorityId = arguments.getInt("priority_id", 0);
        }

        Integer statusId = null;
        if (arguments != null) {
            statusId = arguments.getInt("status_id", 0);
        }

        String locationId = null;
        if (arguments != null) {
            locationId = arguments.getString("location_id");
        }

        String notes = null;
        if (arguments != null) {
            notes = arguments.getString("notes");
        }
        if (taskTitle != null) {
            toolbar.setTitle((CharSequence) taskTitle);
            tvTaskDescription.setText((CharSequence) (taskDescription != null ? taskDescription : "No description available"));
            
            String formattedTimeRange = "Time not set";
            // Both ends are needed; if only one is supplied the text stays 'Time not set'.
            if (startTime != null && endTime != null) {
                formattedTimeRange = formatTimeRange(startTime, endTime);
            }

            tvTaskTime.setText((CharSequence) formattedTimeRange);

            String priorityName = "Unknown";
            // Ids 1 to 4 map to Critical, High, Medium and Low; any other value stays Unknown.
            // Example: priorityId 3 gives 'Medium' in priority_medium.
            if (priorityId == null || priorityId != 1) {
                if (priorityId != null && priorityId == 2) {
                    priorityName = "High";
                } else if (priorityId != null && priorityId == 3) {
                    priorityName = "Medium";
                } else if (priorityId != null && priorityId == 4) {
                    priorityName = "Low";
                }
            } else {
                priorityName = "Critical";
            }

            tvTaskPriority.setText((CharSequence) priorityName);

            int priorityColorResId = android.R.color.black;
            // Same id branches as the label, so each name gets its matching colour; unknown ids
            // stay black.
            if (priorityId == null || priorityId != 1) {
                if (priorityId != null && priorityId == 2) {
                    priorityColorResId = R.color.priority_high;
                } else if (priorityId != null && priorityId == 3) {
                    priorityColorResId = R.color.priority_medium;
                } else if (priorityId != null && priorityId == 4) {
                    priorityColorResId = R.color.priority_low;
                }
            } else {
                priorityColorResId = R.color.priority_critical;
            }
            tvTaskPriority.setTextColor(requireContext().getColor(priorityColorResId));

            String statusName = "Unknown";
            // Ids 1 to 4 map to New, In Progress, Cancelled and Completed; any other id, including
            // the default 0, stays Unknown in status_unknown.
            if (statusId == null || statusId != 1) {
                if (statusId != null && statusId == 2) {
                    statusName = "In Progress";
                } else if (statusId != null && statusId == 3) {
                    statusName = "Cancelled";
                } else if (statusId != null && statusId == 4) {
                    statusName = "Completed";
                }
            } else {
                statusName = "New";
            }

            int statusColorResId = R.color.status_unknown;
            if (statusId == null || statusId != 1) {
                if (statusId != null && statusId == 2) {
                    statusColorResId = R.color.status_in_progress;
                } else if (statusId != null && statusId == 3) {
                    statusColorResId = R.color.status_cancelled;
                } else if (statusId != null && statusId == 4) {
                    statusColorResId = R.color.status_completed;
                }
            } else {
                statusColorResId = R.color.status_new;
            }

            tvTaskStatus.setTextColor(requireContext().getColor(statusColorResId));
            tvTaskStatus.setText((CharSequence) statusName);

            // The location card is found through rootView, which can be null; then only the card's
            // visibility change is skipped and the text views are still set.
            View locationContainer = this.rootView != null ? this.rootView.findViewById(R.id.card_location) : null;
            
            if (locationId != null && !StringsKt.isBlank(locationId)) {
                // The loading text in the neutral status colour is shown while loadLocation runs
                // in the view lifecycle scope.
                tvTaskLocation.setText(getString(R.string.loading_));
                if (locationContainer != null) locationContainer.setVisibility(View.VISIBLE);
                tvTaskLocation.setTextColor(requireContext().getColor(R.color.status_unknown));
                
                // locationId is assigned twice, so the lambda needs this single-assignment copy to
                // capture an effectively final value.
                String id = locationId;
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(getViewLifecycleOwner()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, c) -> LocationLoaderKt.loadLocation(this, id, c));
            } else {
                if (locationContainer != null) locationContainer.setVisibility(View.GONE);
            }

            View notesContainer = this.rootView != null ? this.rootView.findViewById(R.id.card_notes) : null;
            // Blank notes, whitespace only, count as absent and hide the card the same way null
            // does.
            if (notes == null || StringsKt.isBlank(notes)) {
                if (notesContainer != null) notesContainer.setVisibility(View.GONE);
            } else {
                tvTaskNotes.setText((CharSequence) notes);
                if (notesContainer != null) notesContainer.setVisibility(View.VISIBLE);
            }
        }
    }



    /** Shows the task's update history and actions anew. */
    public final void reloadTask(String taskId) {
        // Clears old rows and hides the card so a previous task's updates
        // don't show while new ones load.
        layoutUpdates.removeAllViews();
        cardUpdates.setVisibility(View.GONE);

        // The coroutine runs in the view's lifecycle scope, so it is cancelled if the view is
        // destroyed before the updates arrive.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(getViewLifecycleOwner()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, c) -> LoadTaskUpdatesKt.loadTaskUpdates(this, taskId, c));

        // Actions are reloaded too, unless an earlier action load is still running, in which case
        // that call is skipped.
        loadTaskActions(taskId);
    }

    /**
     * The first call creates the storage with requireContext, so it must happen while the fragment
     * is attached; later calls return the same instance.
     */
    public final DeviceStorage getDeviceStorage() {
        return (DeviceStorage) deviceStorageLazy.getValue();
    }

    /**
     * The first call builds the view model through the providers given in the constructor; the
     * Lazy then hands back that same instance.
     */
    public final NfcStateViewModel getViewModel() {
        return (NfcStateViewModel) viewModelLazy.getValue();
    }

    public final void loadTaskActions(String taskId) {
        // loadTaskActions in LoadTaskActions.kt clears this flag when its load ends, so a call
        // while a load runs is skipped.
        if (this.actionsLoading) {
            return;
        }
        this.actionsLoading = true;

        // Emptied before launching so a previous load's actions are not left on screen while the
        // new ones load.
        this.layoutTaskAction.removeAllViews();
        this.cardTaskAction.setVisibility(View.GONE);

        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(getViewLifecycleOwner()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, c) -> LoadTaskActionsKt.loadTaskActions(this, taskId, c));
    }
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // Inflated with attachToRoot false: the container only supplies layout parameters, and the
        // fragment framework adds the view itself.
        View inflate = inflater.inflate(R.layout.layout_tasks_detail, container, false);
        return inflate;
    }
}
