/*
 * Caches the five text views of one task row, found by id in the inflated view, plus that view's
 * context and the owning adapter, so binding does not search the hierarchy each time.
 */
package app.tasks.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import recycler.ItemViewHolder;

public final class TaskViewHolder extends ItemViewHolder {
    public final TaskAdapter owner;
    public final TextView titleView;
    public final TextView descriptionView;
    public final TextView timeView;
    public final TextView priorityView;
    public final TextView statusView;
    public final Context context;

    public TaskViewHolder(TaskAdapter adapter, View view) {
        super(view);
        this.owner = adapter;
        // A found view that is not a TextView fails the cast here, at creation, rather than later
        // during binding.
        View titleChild = view.findViewById(2131296922);
        this.titleView = (TextView) titleChild;
        View descriptionChild = view.findViewById(2131296915);
        this.descriptionView = (TextView) descriptionChild;
        View timeChild = view.findViewById(2131296921);
        this.timeView = (TextView) timeChild;
        View priorityChild = view.findViewById(2131296919);
        this.priorityView = (TextView) priorityChild;
        View statusChild = view.findViewById(2131296920);
        this.statusView = (TextView) statusChild;
        Context context = view.getContext();
        this.context = context;
    }
}
