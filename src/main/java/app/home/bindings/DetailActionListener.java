package app.home.bindings;

import android.os.Bundle;
import android.view.View;

import com.pelvazo.android.tasks.R;
import com.pelvazo.android.tasks.ui.fragments.TaskDetailFragment;

/**
 * Implementation of {@link View.OnClickListener} for the task detail screen.
 *
 * <p>The {@link #kind} selector chooses which action is performed:</p>
 * <ul>
 *   <li>0 &mdash; navigate to the edit screen, forwarding the task's
 *       arguments.</li>
 *   <li>any other value &mdash; navigate to the previous destination.</li>
 * </ul>
 */
public final class DetailActionListener implements View.OnClickListener {

    public final TaskDetailFragment fragment;
    public final int kind;

    public DetailActionListener(TaskDetailFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            default:
                // Any kind other than 0 pops back without passing any arguments.
                androidx.navigation.fragment.NavHostFragment.findNavController(fragment).navigateUp();
                break;
            case 0: {
                Bundle args = new Bundle();
                androidx.fragment.app.Fragment host = fragment;

                // Forward the task arguments to the edit screen.
                String taskId = host.getArguments() != null ? host.getArguments().getString("task_id") : null;
                args.putString("task_id", taskId);

                String title = host.getArguments() != null ? host.getArguments().getString("task_title") : null;
                args.putString("task_title", title);

                String body = host.getArguments() != null ? host.getArguments().getString("task_description") : null;
                args.putString("task_description", body);

                String start = host.getArguments() != null ? host.getArguments().getString("start_time") : null;
                args.putString("start_time", start);

                String end = host.getArguments() != null ? host.getArguments().getString("end_time") : null;
                args.putString("end_time", end);

                // Integer fields are read through requireArguments() instead of getArguments(),
                // with 0 when the key is missing.
                int priorityId = host.requireArguments().getInt("priority_id", 0);
                args.putInt("priority_id", priorityId);
                int statusId = host.requireArguments().getInt("status_id", 0);
                args.putInt("status_id", statusId);
                int clientId = host.requireArguments().getInt("client_id", 0);
                args.putInt("client_id", clientId);
                String locationId = host.getArguments() != null ? host.getArguments().getString("location_id") : null;
                args.putString("location_id", locationId);
                int assignedToId = host.requireArguments().getInt("assigned_to_id", 0);
                args.putInt("assigned_to_id", assignedToId);
                String notes = host.getArguments() != null ? host.getArguments().getString("notes") : null;
                args.putString("notes", notes);

                // The edit screen receives exactly these eleven keys. Any new task field has to be
                // copied here too, or it will be missing there.
                androidx.navigation.fragment.NavHostFragment.findNavController(host).navigate(R.id.action_task_detail_to_task_edit, args, null);
                break;
            }
        }
    }
}
