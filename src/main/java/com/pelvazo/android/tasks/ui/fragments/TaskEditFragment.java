/*
 * Lets the user edit an existing task whose current values arrive as fragment arguments.
 * onViewCreated sets up the repositories, the API service and the views, reads the arguments,
 * fills the four spinners and selects each one's current value, and shows the stored UTC start and
 * end times in local time through convertFromUtc. convertToUtc does the reverse for "yyyy-MM-dd
 * HH:mm" text. The click listeners and the date picker hold a reference to the fragment and read
 * its public fields. Between onStart and onStop, a coroutine collects location updates from
 * LocationStore into a TaskEditLocationCollector.
 */
package com.pelvazo.android.tasks.ui.fragments;

import app.home.bindings.DatePickerCallback;
import app.home.bindings.DateTimePickerClickListener;
import app.home.bindings.TaskEditSaveListener;
import app.bridge.TaskEditLocationCollector;
import locationjobs.LocationStore;

import app.remote.jobs.LocationRepository;
import app.remote.jobs.StaffRepository;

import androidx.fragment.app.Fragment;

import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import android.app.DatePickerDialog;
import android.os.BaseBundle;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.pelvazo.android.tasks.R;
import com.pelvazo.android.tasks.model.Location;
import com.pelvazo.android.tasks.model.LocationData;
import com.pelvazo.android.tasks.model.Staff;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CancellationException;

import network.ServiceFactory;
import network.TaskService;

/** Fragment for editing a task. */
public final class TaskEditFragment extends Fragment {

    public Toolbar toolbar;
    public TextView tvTaskTitle;
    public EditText etTaskDescription;
    public EditText etNote;
    public Button btnSaveTask;
    public Spinner spinnerStatus;
    public Spinner spinnerPriority;
    public Spinner spinnerAssignedTo;
    public Spinner spinnerLocation;
    public EditText etStartTime;
    public EditText etEndTime;
    /**
     * Null when the fragment has no arguments or the "task_id" key is missing.
     */
    public String taskId;
    public String taskTitle = "";
    public String taskDescription = "";
    public int statusId;
    public int priorityId;
    public LocationRepository locationRepository;
    public StaffRepository staffRepository;
    public TaskService apiService;
    /**
     * Null means unassigned: any assigned_to_id argument of zero or less is stored as null.
     */
    public Integer assignedToId;
    /**
     * Null when the location_id argument is missing or empty, which selects "None / Remove".
     */
    public String locationId;
    /**
     * These lists start empty and are replaced in onViewCreated; staffItems and locationItems take
     * the loaded list only when it is non-empty.
     */
    public List staffs = CollectionsKt.emptyList();
    public List locations = CollectionsKt.emptyList();
    public List staffItems = CollectionsKt.emptyList();
    public List locationItems = CollectionsKt.emptyList();
    public LocationData currentLocation;
    /**
     * Set in onStart and cleared in onStop, so it holds a job only while the fragment is started.
     */
    private Job locationJob;

    /**
     * Parses "yyyy-MM-dd HH:mm" in the device's default time zone and returns it as UTC with a
     * literal Z suffix. In a UTC+2 zone, an input ending "14:30" gives a result ending
     * "T12:30:00Z". Returns null for blank input or when parsing throws.
     */
    public static String convertToUtc(String localDateTime) {
        if (StringsKt.isBlank(localDateTime)) return null;
        try {
            SimpleDateFormat sdfLocal = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            Date date = sdfLocal.parse(localDateTime);

            // Locale.US fixes the digits of this machine-readable output, while the input is
            // parsed with the device locale.
            SimpleDateFormat sdfUtc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            sdfUtc.setTimeZone(TimeZone.getTimeZone("UTC"));
            // A null parse result falls back to the current time instead of failing.
            return sdfUtc.format(date != null ? date : new Date());
        } catch (Exception ignored) {
            return null;
        }
    }


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View view = inflater.inflate(R.layout.fragment_task_edit, container, false);
        Intrinsics.checkNotNullExpressionValue(view, "inflate(...)");
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        // The repositories and the service are created here, before the arguments are read,
        // because the staff and location lists below are loaded from them.
        this.locationRepository = new LocationRepository(requireContext());
        this.staffRepository = new StaffRepository(requireContext());
        this.apiService = ServiceFactory.createTaskService(requireContext());
        this.toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        this.btnSaveTask = (Button) view.findViewById(R.id.btn_save_task);
        this.tvTaskTitle = (TextView) view.findViewById(R.id.tv_task_title);
        this.etTaskDescription = (EditText) view.findViewById(R.id.et_task_description);
        this.spinnerStatus = (Spinner) view.findViewById(R.id.spinner_status);
        this.spinnerPriority = (Spinner) view.findViewById(R.id.spinner_priority);
        this.spinnerAssignedTo = (Spinner) view.findViewById(R.id.spinner_assigned_to);
        this.spinnerLocation = (Spinner) view.findViewById(R.id.spinner_location);
        this.etStartTime = (EditText) view.findViewById(R.id.et_start_time);
        this.etEndTime = (EditText) view.findViewById(R.id.et_end_time);
        this.etNote = (EditText) view.findViewById(R.id.et_note);
        Toolbar toolbar = this.toolbar;
        if (toolbar == null) {
            // throwUninitializedPropertyAccessException always throws, so the throw null after it
            // and after each later check is never reached.
            Intrinsics.throwUninitializedPropertyAccessException("toolbar");
            throw null;
        }
        // The toolbar's back arrow and the save button share TaskEditSaveListener and differ only
        // by the index argument, 0 here and 1 below.
        toolbar.setNavigationOnClickListener(new TaskEditSaveListener(this, 0));
        // The order of these labels fixes the positions used by the status mapping further down:
        // In Progress is 0, Completed is 1 and Cancelled is 2.
        ArrayAdapter<String> statusAdapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_item, new String[]{"In Progress", "Completed", "Cancelled"});
        statusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner statusSpinner = this.spinnerStatus;
        if (statusSpinner == null) {
            Intrinsics.throwUninitializedPropertyAccessException("spinnerStatus");
            throw null;
        }
        statusSpinner.setAdapter(statusAdapter);
        // The order here fixes the priority positions: Low is 0, Medium is 1, High is 2 and
        // Critical is 3.
        ArrayAdapter<String> priorityAdapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_item, new String[]{"Low", "Medium", "High", "Critical"});
        priorityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner prioritySpinner = this.spinnerPriority;
        if (prioritySpinner == null) {
            Intrinsics.throwUninitializedPropertyAccessException("spinnerPriority");
            throw null;
        }
        prioritySpinner.setAdapter(priorityAdapter);
        Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        EditText startTimeText = this.etStartTime;
        if (startTimeText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("etStartTime");
            throw null;
        }
        // Both time fields share one formatter with the same local pattern as convertToUtc, and
        // their listeners differ only by the last argument.
        startTimeText.setOnClickListener(new DateTimePickerClickListener(this, simpleDateFormat, 0));
        EditText endTimeText = this.etEndTime;
        if (endTimeText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("etEndTime");
            throw null;
        }
        endTimeText.setOnClickListener(new DateTimePickerClickListener(this, simpleDateFormat, 1));
        Button button = this.btnSaveTask;
        if (button == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnSaveTask");
            throw null;
        }
        button.setOnClickListener(new TaskEditSaveListener(this, 1));
        BaseBundle bundle = getArguments();
        this.taskId = bundle != null ? bundle.getString("task_id") : null;
        BaseBundle clientBundle = getArguments();
        // This throws NullPointerException when the fragment has no arguments. The client_id value
        // is otherwise not kept.
        Intrinsics.checkNotNull(clientBundle != null ? Integer.valueOf(clientBundle.getInt("client_id")) : null);
        BaseBundle titleBundle = getArguments();
        String title = titleBundle != null ? titleBundle.getString("task_title") : null;
        // requireArguments throws IllegalStateException when there are no arguments, so the later
        // getInt calls can fall back to their default of 0.
        String description = requireArguments().getString("task_description");
        BaseBundle startBundle = getArguments();
        String startTime = startBundle != null ? startBundle.getString("start_time") : null;
        BaseBundle endBundle = getArguments();
        String endTime = endBundle != null ? endBundle.getString("end_time") : null;
        int priority = requireArguments().getInt("priority_id", 0);
        int status = requireArguments().getInt("status_id", 0);
        int assignedTo = requireArguments().getInt("assigned_to_id", 0);
        String locationArg = requireArguments().getString("location_id", "");
        this.statusId = status;
        this.priorityId = priority;
        this.taskTitle = title != null ? title : "";
        // A missing description leaves taskDescription at its default of "".
        if (description != null) {
            this.taskDescription = description;
        }
        this.assignedToId = assignedTo > 0 ? Integer.valueOf(assignedTo) : null;
        this.locationId = locationArg.length() == 0 ? null : locationArg;
        Integer currentAssignedId = this.assignedToId;
        // "Unassigned" is always the first entry, so staff item i appears at spinner position i +
        // 1.
        List staffNames = CollectionsKt.mutableListOf("Unassigned");
        StaffRepository staffRepository = this.staffRepository;
        if (staffRepository == null) {
            Intrinsics.throwUninitializedPropertyAccessException("staffRepository");
            throw null;
        }
        this.staffs = staffRepository.getAllStaff();
        int staffPosition;
        if (!this.staffs.isEmpty()) {
            this.staffItems = this.staffs;
            ArrayList staffNameList = new ArrayList(this.staffItems.size());
            // Each label is first name, a space, then last name, in the same order as staffItems.
            for (Staff staff : (List<Staff>) this.staffItems) {
                staffNameList.add(staff.getFirstName() + " " + staff.getLastName());
            }
            staffNames.addAll(staffNameList);
            staffPosition = -1;
            int index = 0;
            for (Staff staff : (List<Staff>) this.staffItems) {
                // With currentAssignedId null the loop never matches, so staffPosition stays -1.
                // For staff ids [5, 9] and an assigned id of 9, staffPosition becomes 1.
                if (currentAssignedId != null && staff.getId() == currentAssignedId.intValue()) {
                    staffPosition = index;
                    break;
                }
                index++;
            }
        } else {
            // With no staff, the spinner still receives an adapter holding only "Unassigned", so
            // selection 0 below is valid.
            Toast.makeText(requireContext(), "Error Loading Staff List", Toast.LENGTH_LONG).show();
            staffPosition = -1;
        }
        log(this.staffs.toString());
        log(staffNames.toString());
        log("Current ID: " + currentAssignedId + ", Position: " + staffPosition);
        ArrayAdapter staffAdapter = new ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, staffNames);
        staffAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner assignedSpinner = this.spinnerAssignedTo;
        if (assignedSpinner == null) {
            Intrinsics.throwUninitializedPropertyAccessException("spinnerAssignedTo");
            throw null;
        }
        assignedSpinner.setAdapter(staffAdapter);
        // Position 0 is the "Unassigned" entry, so list indices shift by one
        if (staffPosition >= 0) {
            Spinner spinner = this.spinnerAssignedTo;
            if (spinner == null) {
                Intrinsics.throwUninitializedPropertyAccessException("spinnerAssignedTo");
                throw null;
            }
            // Continuing the example, position 1 selects spinner entry 2, the second staff member.
            spinner.setSelection(staffPosition + 1);
        } else {
            Spinner spinner = this.spinnerAssignedTo;
            if (spinner == null) {
                Intrinsics.throwUninitializedPropertyAccessException("spinnerAssignedTo");
                throw null;
            }
            spinner.setSelection(0);
        }
        String currentLocationId = this.locationId;
        // The first entry stands for no location, so location item i appears at spinner position i
        // + 1.
        List locationNames = CollectionsKt.mutableListOf("None / Remove");
        LocationRepository locationRepository = this.locationRepository;
        if (locationRepository == null) {
            Intrinsics.throwUninitializedPropertyAccessException("locationRepository");
            throw null;
        }
        this.locations = locationRepository.getAllLocations();
        int locationPosition;
        if (!this.locations.isEmpty()) {
            this.locationItems = this.locations;
            ArrayList locationNameList = new ArrayList(this.locationItems.size());
            for (Location location : (List<Location>) this.locationItems) {
                locationNameList.add(location.getName());
            }
            locationNames.addAll(locationNameList);
            // Walks the locations until an id equals currentLocationId. locationPosition then holds that
            // index; if the loop runs off the end, it becomes -1.
            Iterator iterator = this.locationItems.iterator();
            locationPosition = 0;
            while (true) {
                if (!iterator.hasNext()) {
                    locationPosition = -1;
                    break;
                }
                // Intrinsics.areEqual compares by equals and accepts a null currentLocationId
                // without throwing.
                if (Intrinsics.areEqual(((Location) iterator.next()).getId(), currentLocationId)) {
                    break;
                }
                locationPosition++;
            }
        } else {
            // The empty case leaves only "None / Remove" in the spinner, and it is selected below.
            Toast.makeText(requireContext(), "Error Loading Locations", Toast.LENGTH_LONG).show();
            locationPosition = -1;
        }
        log(this.locations.toString());
        log(locationNames.toString());
        log("Current ID: " + currentLocationId + ", Position: " + locationPosition);
        ArrayAdapter locationAdapter = new ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, locationNames);
        locationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner locationSpinner = this.spinnerLocation;
        if (locationSpinner == null) {
            Intrinsics.throwUninitializedPropertyAccessException("spinnerLocation");
            throw null;
        }
        locationSpinner.setAdapter(locationAdapter);
        // Position 0 is the "None / Remove" entry, so list indices shift by one
        if (locationPosition >= 0) {
            Spinner spinner = this.spinnerLocation;
            if (spinner == null) {
                Intrinsics.throwUninitializedPropertyAccessException("spinnerLocation");
                throw null;
            }
            spinner.setSelection(locationPosition + 1);
        } else {
            Spinner spinner = this.spinnerLocation;
            if (spinner == null) {
                Intrinsics.throwUninitializedPropertyAccessException("spinnerLocation");
                throw null;
            }
            spinner.setSelection(0);
        }
        TextView textView = this.tvTaskTitle;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvTaskTitle");
            throw null;
        }
        textView.setText(title);
        // Map status ids to the order of the status spinner entries
        int statusPosition;
        // Status ids map to positions in the status labels: 2 gives In Progress (0), 4 gives
        // Completed (1) and 3 gives Cancelled (2). Any other id falls back to position 0.
        if (status == 2) {
            statusPosition = 0;
        } else if (status == 3) {
            statusPosition = 2;
        } else {
            statusPosition = status == 4 ? 1 : 0;
        }
        Spinner statusSelection = this.spinnerStatus;
        if (statusSelection == null) {
            Intrinsics.throwUninitializedPropertyAccessException("spinnerStatus");
            throw null;
        }
        statusSelection.setSelection(statusPosition);
        // Map priority ids to the order of the priority spinner entries
        int priorityPosition = 0;
        // Priority ids run in the opposite order from the labels: 1 gives Critical (3), 2 gives
        // High (2) and 3 gives Medium (1). Any other id, including the default 0, stays at Low
        // (0).
        if (priority == 1) {
            priorityPosition = 3;
        } else if (priority == 2) {
            priorityPosition = 2;
        } else if (priority == 3) {
            priorityPosition = 1;
        }
        Spinner prioritySelection = this.spinnerPriority;
        if (prioritySelection == null) {
            Intrinsics.throwUninitializedPropertyAccessException("spinnerPriority");
            throw null;
        }
        prioritySelection.setSelection(priorityPosition);
        // A missing time leaves its field empty. A value that does not parse is shown unchanged,
        // because convertFromUtc returns its input on failure.
        if (startTime != null) {
            EditText startText = this.etStartTime;
            if (startText == null) {
                Intrinsics.throwUninitializedPropertyAccessException("etStartTime");
                throw null;
            }
            startText.setText(convertFromUtc(startTime));
        }
        if (endTime != null) {
            EditText endText = this.etEndTime;
            if (endText == null) {
                Intrinsics.throwUninitializedPropertyAccessException("etEndTime");
                throw null;
            }
            endText.setText(convertFromUtc(endTime));
        }
    }

    /**
     * The date dialog opens on today's date. DatePickerCallback receives the calendar, the
     * fragment and the function that is given the selected value.
     */
    public final void showDateTimePicker(kotlin.jvm.functions.Function1 onDateSelected) {
        Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(requireContext(), new DatePickerCallback(calendar, this, onDateSelected), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    public static String convertFromUtc(String str) {
        try {
            // The pattern has no zone suffix. DateFormat.parse(String) reads only from the start
            // of the text, so a trailing "Z" is left unread. In a UTC+2 zone, input ending
            // "T12:30:00Z" gives a result ending "14:30", and the seconds are dropped.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date parse = simpleDateFormat.parse(str);
            SimpleDateFormat localFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            // This fallback mirrors convertToUtc: a null parse result is shown as the current
            // time.
            if (parse == null) {
                parse = new Date();
            }
            return localFormat.format(parse);
        } catch (Exception ignored) {
            // Returning the input keeps the raw server text visible in the field instead of
            // clearing it.
            return str;
        }
    }

    public static void log(String str) {
        // Every debug line in this fragment uses the class name as its tag, so the spinner lists
        // and the chosen positions can be filtered together in logcat.
        Log.d("TaskEditFragment", str);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // A new collection starts on every onStart in the fragment's lifecycle scope. Pairing it
        // with the cancel in onStop keeps at most one collector running and stops updates while
        // the fragment is not visible.
        this.locationJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, c) -> LocationStore.getLocations().collect(new TaskEditLocationCollector(this), c));
    }

    @Override
    public final void onStop() {
        if (this.locationJob != null) {
            // A null cause makes the coroutine library use its default CancellationException. The
            // field is then cleared so the next onStart begins a fresh job.
            this.locationJob.cancel((CancellationException) null);
            this.locationJob = null;
        }
        super.onStop();
    }
}
