/*
 * Opens the fragment's date-time picker on click and sends the picked value to one of the two time
 * fields through a DateTimeSetCallback.
 */
package app.home.bindings;

import android.view.View;

import com.pelvazo.android.tasks.ui.fragments.TaskEditFragment;

import java.text.SimpleDateFormat;

public final class DateTimePickerClickListener implements View.OnClickListener {
    public final int mode;
    public final TaskEditFragment fragment;
    public final SimpleDateFormat format;

    @Override
    public final void onClick(View view) {
        // The mode is flipped on the way through. Mode 0 builds callback mode 1, which fills
        // etStartTime, and any other mode builds callback mode 0, which fills etEndTime.
        switch (this.mode) {
            case 0:
                this.fragment.showDateTimePicker(new DateTimeSetCallback(this.fragment, this.format, 1));
                return;
            default:
                this.fragment.showDateTimePicker(new DateTimeSetCallback(this.fragment, this.format, 0));
                return;
        }
    }

    public DateTimePickerClickListener(TaskEditFragment taskEditFragment, SimpleDateFormat simpleDateFormat, int mode) {
        this.mode = mode;
        this.fragment = taskEditFragment;
        this.format = simpleDateFormat;
    }
}
