/*
 * Resets a task action on long press. The action's status becomes New, and the radio button inside
 * the stored row view is unchecked and unselected. The stored view is searched, not the pressed
 * one. Returning true marks the long press as consumed, so no click follows it.
 */
package app.home.bindings;

import android.view.View;
import android.widget.RadioButton;

import com.pelvazo.android.tasks.model.TaskAction;
import com.pelvazo.android.tasks.ui.fragments.TaskDetailFragment;
import com.pelvazo.android.tasks.R;

public final class TaskStatusResetListener implements View.OnLongClickListener {
    public final TaskDetailFragment fragment;
    public final TaskAction action;
    public final View view;

    public TaskStatusResetListener(TaskDetailFragment fragment, TaskAction action, View view) {
        this.fragment = fragment;
        this.action = action;
        this.view = view;
    }

    @Override
    public final boolean onLongClick(View view) {
        View view2 = this.view;
        kotlin.jvm.internal.Intrinsics.checkNotNull(view2);
        this.fragment.getClass();
        RadioButton radioButton = (RadioButton) view2.findViewById(R.id.radioAction);
        this.action.setStatus("New");
        radioButton.setSelected(false);
        radioButton.setChecked(false);
        return true;
    }
}
