/*
 * Serves a task detail fragment in two ways chosen by kind. Kinds 0 and 1 react to task results: a
 * success is logged and the fragment reloads actions for its current task id, an error is logged,
 * and an NFC reader state is ignored. Every other kind takes a map entry naming one changed task
 * field with its old and new values and builds a readable line from it. To do so it looks up
 * location and staff names in the fragment's lists and turns priority and status ids into labels.
 */
package app.home.bindings;

import android.util.Log;

import com.pelvazo.android.tasks.model.Location;
import com.pelvazo.android.tasks.model.Staff;
import com.pelvazo.android.tasks.model.TaskChecklistInstanceResponse;
import com.pelvazo.android.tasks.ui.fragments.TaskDetailFragment;

import java.util.Map;
import java.util.Objects;

import network.NfcReaderState;
import network.TaskError;
import network.TaskResult;
import network.TaskSuccess;

/**
 * Handles task detail results and describes task history changes;
 * {@code kind} selects the behaviour.
 */
public final class TaskChangeHandler implements kotlin.jvm.functions.Function1 {
    /**
     * Only 0 and 1 handle results; any other value describes history changes.
     */
    public final int kind;
    /**
     * Read at each call, so the current task id and the location and staff lists reflect the
     * fragment's state at that moment.
     */
    public final TaskDetailFragment fragment;

    public TaskChangeHandler(TaskDetailFragment taskDetailFragment, int n) {
        this.kind = n;
        this.fragment = taskDetailFragment;
    }

    @Override
    public final Object invoke(Object object) {
        switch (this.kind) {
            default: {
                // Kinds other than 0 and 1 break out here to the change description below.
                break;
            }
            case 1: {
                TaskResult result = (TaskResult) object;
                if (!(result instanceof NfcReaderState)) {
                    if (result instanceof TaskSuccess) {
                        // Kind 1 expects the success data to be a TaskChecklistInstanceResponse
                        // and logs its success flag; other data types throw ClassCastException.
                        Log.d("Success", "Status " + ((TaskChecklistInstanceResponse) ((TaskSuccess) result).data).getSuccess());
                        TaskDetailFragment taskDetailFragment = this.fragment;
                        taskDetailFragment.loadTaskActions(taskDetailFragment.currentTaskId);
                    } else if (result instanceof TaskError) {
                        Log.e("error", "Unknown error occurred " + ((TaskError) result).error);
                    } else {
                        // A TaskResult of any other type throws NoWhenBranchMatchedException
                        // rather than being ignored.
                        throw new kotlin.NoWhenBranchMatchedException();
                    }
                }
                return kotlin.Unit.INSTANCE;
            }
            case 0: {
                TaskResult result = (TaskResult) object;
                if (!(result instanceof NfcReaderState)) {
                    if (result instanceof TaskSuccess) {
                        // Kind 0 logs the whole result instead of reading its data, so it accepts
                        // any success payload.
                        Log.d("Success", "Status " + result);
                        TaskDetailFragment taskDetailFragment = this.fragment;
                        taskDetailFragment.loadTaskActions(taskDetailFragment.currentTaskId);
                    } else if (result instanceof TaskError) {
                        Log.e("error", "Unknown error occurred " + ((TaskError) result).error);
                    } else {
                        throw new kotlin.NoWhenBranchMatchedException();
                    }
                }
                return kotlin.Unit.INSTANCE;
            }
        }
        // Describes one changed field of a task as "old ➔ new"
        Map.Entry entry = (Map.Entry) object;
        String field = (String) entry.getKey();
        // The value must be a Map with optional old and new keys; a missing key reads as null.
        Map changeMap = (Map) entry.getValue();
        // Switching on the key string throws NullPointerException if the key is null.
        switch (field) {
            case "end_time":
            case "start_time": {
                Object oldValue = changeMap.get("old");
                // Non-String time values are passed on as null, and the label is Start Time only
                // for start_time.
                String oldTime = oldValue instanceof String ? (String) oldValue : null;
                Object newValue = changeMap.get("new");
                String newTime = newValue instanceof String ? (String) newValue : null;
                String label = field.equals("start_time") ? "Start Time" : "End Time";
                return label + ": " + TaskDetailFragment.formatTimeRange(oldTime, newTime);
            }
            case "location_id": {
                // Defaults differ by side: a missing old id shows Not set, and a missing new id
                // shows Unset.
                String oldName = "Not set";
                String newName = "Unset";
                Object oldValue = changeMap.get("old");
                String oldId = oldValue instanceof String ? (String) oldValue : null;
                Object newValue = changeMap.get("new");
                String newId = newValue instanceof String ? (String) newValue : null;
                // An empty id is treated like a missing one. A non-empty id that matches no
                // location, or a match with a null name, shows Unknown. For example, old id 5
                // absent from the list and new id null give Location: Unknown ➔ Unset.
                if (oldId != null && oldId.length() != 0) {
                    Location found = null;
                    // Linear search stops at the first location whose id equals the wanted id.
                    for (Object item : this.fragment.locationList) {
                        if (Objects.equals(((Location) item).getId(), oldId)) {
                            found = (Location) item;
                            break;
                        }
                    }
                    String name = found != null ? found.getName() : null;
                    oldName = name != null ? name : "Unknown";
                }
                if (newId != null && newId.length() != 0) {
                    Location found = null;
                    for (Object item : this.fragment.locationList) {
                        if (Objects.equals(((Location) item).getId(), newId)) {
                            found = (Location) item;
                            break;
                        }
                    }
                    String name = found != null ? found.getName() : null;
                    newName = name != null ? name : "Unknown";
                }
                return "Location: " + oldName + " ➔ " + newName;
            }
            case "assigned_to_id": {
                String oldName = "Not set";
                String newName = "Unset";
                Object oldValue = changeMap.get("old");
                // Any Number is accepted and cut to an int, so 7.0 matches staff id 7; other types
                // count as missing.
                Integer oldId = oldValue instanceof Number ? ((Number) oldValue).intValue() : null;
                Object newValue = changeMap.get("new");
                Integer newId = newValue instanceof Number ? ((Number) newValue).intValue() : null;
                Log.d("TaskDetailFragment", "Old Assigned To ID: " + oldId + ", New Assigned To ID: " + newId);
                if (oldId != null) {
                    Staff found = null;
                    for (Object item : this.fragment.staffList) {
                        if (((Staff) item).getId() == oldId.intValue()) {
                            found = (Staff) item;
                            break;
                        }
                    }
                    // A found staff member is shown as first and last name joined by a space.
                    String name = found != null ? found.getFirstName() + " " + found.getLastName() : null;
                    oldName = name != null ? name : "Unknown";
                }
                if (newId != null) {
                    Staff found = null;
                    for (Object item : this.fragment.staffList) {
                        if (((Staff) item).getId() == newId.intValue()) {
                            found = (Staff) item;
                            break;
                        }
                    }
                    String name = found != null ? found.getFirstName() + " " + found.getLastName() : null;
                    newName = name != null ? name : "Unknown";
                }
                return "Assigned to: " + oldName + " ➔ " + newName;
            }
            case "priority_id": {
                Object oldValue = changeMap.get("old");
                Integer oldPriority = oldValue instanceof Number ? ((Number) oldValue).intValue() : null;
                // Ids map 1 to Critical, 2 to High, 3 to Medium and 4 to Low; null, a non-number
                // or any other id gives Unknown. For example, old 2 and new 1.0 give Priority:
                // High ➔ Critical.
                String oldLabel = oldPriority == null || oldPriority != 1 ? (oldPriority == null || oldPriority != 2 ? (oldPriority == null || oldPriority != 3 ? (oldPriority == null || oldPriority != 4 ? "Unknown" : "Low") : "Medium") : "High") : "Critical";
                Object newValue = changeMap.get("new");
                Integer newPriority = newValue instanceof Number ? ((Number) newValue).intValue() : null;
                String newLabel = newPriority == null || newPriority != 1 ? (newPriority == null || newPriority != 2 ? (newPriority == null || newPriority != 3 ? (newPriority == null || newPriority != 4 ? "Unknown" : "Low") : "Medium") : "High") : "Critical";
                return "Priority: " + oldLabel + " ➔ " + newLabel;
            }
            case "status_id": {
                Object oldValue = changeMap.get("old");
                Integer oldStatus = oldValue instanceof Number ? ((Number) oldValue).intValue() : null;
                // Status ids map 1 to New, 2 to In Progress, 3 to Cancelled and 4 to Completed,
                // with the same Unknown fallback as priority.
                String oldLabel = oldStatus == null || oldStatus != 1 ? (oldStatus == null || oldStatus != 2 ? (oldStatus == null || oldStatus != 3 ? (oldStatus == null || oldStatus != 4 ? "Unknown" : "Completed") : "Cancelled") : "In Progress") : "New";
                Object newValue = changeMap.get("new");
                Integer newStatus = newValue instanceof Number ? ((Number) newValue).intValue() : null;
                String newLabel = newStatus == null || newStatus != 1 ? (newStatus == null || newStatus != 2 ? (newStatus == null || newStatus != 3 ? (newStatus == null || newStatus != 4 ? "Unknown" : "Completed") : "Cancelled") : "In Progress") : "New";
                return "Status: " + oldLabel + " ➔ " + newLabel;
            }
            default: {
                // Unrecognised fields print their raw old and new values through string
                // concatenation, so a missing value shows as null.
                Object oldValue = changeMap.get("old");
                Object newValue = changeMap.get("new");
                return field + ": " + oldValue + " ➔ " + newValue;
            }
        }
    }
}
