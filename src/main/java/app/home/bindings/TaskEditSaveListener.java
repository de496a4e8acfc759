/*
 * Handles the edit form's buttons. One mode leaves the screen. The other reads the note, four
 * spinner positions, both time fields and the current location from the fragment, then starts
 * submitting a TaskUpdateRequest in the fragment's lifecycle coroutine scope. Every field it reads
 * must be initialised first. The first unset one throws UninitializedPropertyAccessException, and
 * nothing is sent. Spinner positions map to fixed status and priority ids, and the assignee and
 * location spinners are offset by one against their lists.
 */
package app.home.bindings;


import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import com.pelvazo.android.tasks.model.Location;
import com.pelvazo.android.tasks.model.LocationData;
import com.pelvazo.android.tasks.model.Staff;
import com.pelvazo.android.tasks.model.TaskUpdateRequest;
import com.pelvazo.android.tasks.ui.fragments.TaskEditFragment;

/**
 * Mode 0 only calls navigateUp() on androidx.navigation.fragment.NavHostFragment.findNavController(fragment). Every other mode builds a TaskUpdateRequest from the
 * form and submits it.
 */
public final class TaskEditSaveListener implements View.OnClickListener {
    public final TaskEditFragment $fragment;
    /**
     * 0 navigates up, and any other value saves the form.
     */
    public final int mode;

    public TaskEditSaveListener(TaskEditFragment fragment, int mode) {
        this.mode = mode;
        this.$fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                // Leaves without reading the form, so unsaved edits are dropped. The boolean that
                // navigateUp returns is ignored.
                androidx.navigation.fragment.NavHostFragment.findNavController(this.$fragment).navigateUp();
                return;
            default:
                TaskEditFragment taskEditFragment = this.$fragment;
                EditText editText = taskEditFragment.etNote;
                if (editText == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("etNote");
                    throw null;
                }
                String note = editText.getText().toString();
                AdapterView spinner = taskEditFragment.spinnerStatus;
                if (spinner == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("spinnerStatus");
                    throw null;
                }
                int selectedItemPosition = spinner.getSelectedItemPosition();
                AdapterView spinner2 = taskEditFragment.spinnerPriority;
                if (spinner2 == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("spinnerPriority");
                    throw null;
                }
                int selectedItemPosition2 = spinner2.getSelectedItemPosition();
                AdapterView spinner3 = taskEditFragment.spinnerAssignedTo;
                if (spinner3 == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("spinnerAssignedTo");
                    throw null;
                }
                int selectedItemPosition3 = spinner3.getSelectedItemPosition();
                AdapterView spinner4 = taskEditFragment.spinnerLocation;
                if (spinner4 == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("spinnerLocation");
                    throw null;
                }
                int selectedItemPosition4 = spinner4.getSelectedItemPosition();
                EditText editText2 = taskEditFragment.etStartTime;
                if (editText2 == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("etStartTime");
                    throw null;
                }
                String startTimeText = editText2.getText().toString();
                EditText editText3 = taskEditFragment.etEndTime;
                if (editText3 == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("etEndTime");
                    throw null;
                }
                String endTimeText = editText3.getText().toString();
                // Status positions map 0 to 2, 1 to 4 and 2 to 3. Any other position, such as -1
                // when nothing is selected, keeps the fragment's current statusId.
                int statusId = taskEditFragment.statusId;
                if (selectedItemPosition != 0) {
                    if (selectedItemPosition != 1) {
                        if (selectedItemPosition == 2) {
                            statusId = 3;
                        }
                    } else {
                        statusId = 4;
                    }
                } else {
                    statusId = 2;
                }
                // Priority ids count down as the position rises: 0 gives 4, 1 gives 3, 2 gives 2
                // and 3 gives 1. Any other position keeps taskEditFragment.priorityId.
                int priorityId = 4;
                if (selectedItemPosition2 != 0) {
                    if (selectedItemPosition2 != 1) {
                        if (selectedItemPosition2 != 2) {
                            if (selectedItemPosition2 != 3) {
                                priorityId = taskEditFragment.priorityId;
                            } else {
                                priorityId = 1;
                            }
                        } else {
                            priorityId = 2;
                        }
                    } else {
                        priorityId = 3;
                    }
                }
                Integer assignedToId;
                // Position 0 means no assignee, so the staff list is read at the position minus
                // one. For example, position 3 picks staffs.get(2). An empty staff list also gives
                // null.
                if (selectedItemPosition3 <= 0 || taskEditFragment.staffs.isEmpty()) {
                    assignedToId = null;
                } else {
                    assignedToId = Integer.valueOf(((Staff) taskEditFragment.staffs.get(selectedItemPosition3 - 1)).getId());
                }
                // Uses the same test and index as assignedToId, so both values come from the same
                // Staff or are both null.
                String pushyId = (selectedItemPosition3 <= 0 || taskEditFragment.staffs.isEmpty()) ? null : ((Staff) taskEditFragment.staffs.get(selectedItemPosition3 - 1)).getPushyId();
                // Same offset for locations. Position 0 or an empty list sends no location id, and
                // position n sends locations.get(n - 1).getId().
                String locationId = (selectedItemPosition4 <= 0 || taskEditFragment.locations.isEmpty()) ? null : ((Location) taskEditFragment.locations.get(selectedItemPosition4 - 1)).getId();
                String startTime = TaskEditFragment.convertToUtc(startTimeText);
                String endTime = TaskEditFragment.convertToUtc(endTimeText);
                String title = taskEditFragment.taskTitle;
                String description = taskEditFragment.taskDescription;
                // When kotlin.text.StringsKt.isBlank(note) is true, the request carries null instead of the note text.
                String noteOrNull = kotlin.text.StringsKt.isBlank(note) ? null : note;
                LocationData currentLocation = taskEditFragment.currentLocation;
                if (currentLocation == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("currentLocation");
                    throw null;
                }
                // The coordinates stay boxed Double values and go into the request unchanged.
                // currentLocation is checked separately before each read.
                Double latitude = currentLocation.getLatitude();
                LocationData currentLocation2 = taskEditFragment.currentLocation;
                if (currentLocation2 == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("currentLocation");
                    throw null;
                }
                Double longitude = currentLocation2.getLongitude();
                // The first argument is the literal false. Several neighbouring parameters share a
                // type (ints, Strings), so swapping two of them would still compile and send wrong
                // data.
                TaskUpdateRequest taskUpdateRequest = new TaskUpdateRequest(false, title, description, statusId, priorityId, assignedToId, pushyId, locationId, startTime, endTime, noteOrNull, latitude, longitude);
                // A null task id is passed on as an empty string.
                String str = taskEditFragment.taskId;
                String taskIdString = str == null ? "" : str;
                // Launches in the fragment's lifecycle scope, so the work is cancelled if that
                // lifecycle is destroyed. The click returns at once and does not wait for the
                // result.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(taskEditFragment), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                        (scope, c) -> SubmitTaskUpdateKt.submitTaskUpdate(taskEditFragment, taskIdString, taskUpdateRequest, c));
                return;
        }
    }
}
