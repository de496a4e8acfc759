/*
 * Shows a list of Task objects in a recycler view through a ListDiffer. submitList hands each list
 * to the differ, which publishes the first one at once and diffs later ones on a shared background
 * pool, while getItemCount and onBindViewHolder read the differ's currentList. Binding fills a
 * TaskViewHolder's views from one Task, turning numeric priority and status ids into labels and
 * colors.
 */
package app.tasks.ui;

import app.home.bindings.TaskActionListener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.camera.processing.CaptureProcessor;
import app.camera3.TaggedDelegate;

import com.pelvazo.android.tasks.model.Task;

import config.DifferConfig;

import f4.l_2;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import recycler.AdapterListListener;
import recycler.DiffExecutors;
import recycler.DiffRunnable;
import recycler.ItemAdapter;
import recycler.ItemViewHolder;
import recycler.ListDiffer;

public final class TaskAdapter extends ItemAdapter {
    public final ListDiffer differ;
    public final l_2 dataSource;

    public TaskAdapter(l_2 dataSource) {
        super();
        CaptureProcessor captureProcessor = new CaptureProcessor(16);
        AdapterListListener listener = new AdapterListListener(this);
        Object shared = ListDiffer.sharedState;
        TaggedDelegate taggedDelegate = new TaggedDelegate(this, 19);
        // The pool is created lazily under DiffExecutors.lock so that adapters built at the same
        // time share one two-thread pool.
        synchronized (DiffExecutors.lock) {
            if (DiffExecutors.backgroundExecutor == null) {
                DiffExecutors.backgroundExecutor = Executors.newFixedThreadPool(2);
            }
        }
        ExecutorService executorService = DiffExecutors.backgroundExecutor;
        DifferConfig config = new DifferConfig(6, executorService, captureProcessor);
        this.differ = new ListDiffer(taggedDelegate, config);
        ListDiffer differ = this.differ;
        differ.listeners.add(listener);
        this.dataSource = dataSource;
    }

    @Override
    public final int getItemCount() {
        // submitList sets currentList directly only for the first list; later lists reach it
        // through the background diff.
        return this.differ.currentList.size();
    }

    @Override
    public final void onBindViewHolder(ItemViewHolder holder, int position) {
        String priorityLabel;
        String statusLabel;
        TaskViewHolder taskViewHolder = (TaskViewHolder) holder;
        Task task = (Task) this.differ.currentList.get(position);
        taskViewHolder.titleView.setText(task.getTitle());
        String description = task.getDescription();
        if (description == null) {
            description = "No description";
        }
        taskViewHolder.descriptionView.setText(description);
        Object[] times = {task.getFormattedStartTime(), task.getFormattedEndTime()};
        Context context = taskViewHolder.context;
        // The time resource is formatted with the start and end times as its two arguments, in
        // that order.
        String timeText = context.getString(2131886449, times);
        taskViewHolder.timeView.setText(timeText);
        // Ids 1 to 4 give Critical, High, Medium and Low, and anything else gives Unknown; the
        // color chain below tests the same ids, so change both together.
        int priorityId = task.getPriorityId();
        if (priorityId == 1) {
            priorityLabel = "Critical";
        } else if (priorityId == 2) {
            priorityLabel = "High";
        } else if (priorityId == 3) {
            priorityLabel = "Medium";
        } else if (priorityId != 4) {
            priorityLabel = "Unknown";
        } else {
            priorityLabel = "Low";
        }
        String priorityText = context.getString(2131886426, priorityLabel);
        TextView priorityView = taskViewHolder.priorityView;
        priorityView.setText(priorityText);
        int priorityId2 = task.getPriorityId();
        int priorityColor;
        if (priorityId2 == 1) {
            priorityColor = 2131035065;
        } else if (priorityId2 == 2) {
            priorityColor = 2131035066;
        } else if (priorityId2 == 3) {
            priorityColor = 2131035068;
        } else if (priorityId2 != 4) {
            priorityColor = 2131035069;
        } else {
            priorityColor = 2131035067;
        }
        View itemView = taskViewHolder.itemView;
        priorityView.setTextColor(itemView.getContext().getColor(priorityColor));
        // Status follows the same pattern: 1 New, 2 In Progress, 3 Cancelled, 4 Completed, else
        // Unknown, again with a matching color chain.
        int statusId = task.getStatusId();
        if (statusId == 1) {
            statusLabel = "New";
        } else if (statusId == 2) {
            statusLabel = "In Progress";
        } else if (statusId == 3) {
            statusLabel = "Cancelled";
        } else if (statusId != 4) {
            statusLabel = "Unknown";
        } else {
            statusLabel = "Completed";
        }
        String statusText = context.getString(2131886456, statusLabel);
        TextView statusView = taskViewHolder.statusView;
        statusView.setText(statusText);
        int statusId2 = task.getStatusId();
        int color;
        if (statusId2 == 1) {
            color = 2131035083;
        } else if (statusId2 == 2) {
            color = 2131035082;
        } else if (statusId2 == 3) {
            color = 2131035080;
        } else if (statusId2 != 4) {
            color = 2131035084;
        } else {
            color = 2131035081;
        }
        statusView.setTextColor(itemView.getContext().getColor(color));
        // Setting the listener on every bind keeps a recycled row acting on the task it now shows.
        itemView.setOnClickListener(new TaskActionListener(6, taskViewHolder.owner, task));
    }

    @Override
    public final ItemViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params while leaving attachment to the recycler view.
        View view = LayoutInflater.from(parent.getContext()).inflate(2131492946, parent, false);
        return new TaskViewHolder(this, view);
    }

    public final void submitList(List list) {
        ListDiffer differ = this.differ;
        // The generation rises on every call, even a repeated list, so each submission gets a
        // larger number than any before it.
        int generation = differ.generation + 1;
        differ.generation = generation;
        List previous = differ.sourceList;
        // Only identity is checked: resubmitting the same list object is ignored even if its
        // contents changed, and so is null when nothing was submitted yet.
        if (list == previous) {
            return;
        }
        // With nothing to diff against, the list is published synchronously as a read-only view
        // and reported as one insertion, so a 5-item list gives notifyInserted(0, 5).
        if (previous == null) {
            differ.sourceList = list;
            differ.currentList = Collections.unmodifiableList(list);
            differ.updateCallback.notifyInserted(0, list.size());
            differ.notifyListeners();
            return;
        }
        // Diffing runs on the background executor from the config.
        ((ExecutorService) differ.config.executor).execute(new DiffRunnable(differ, previous, list, generation));
    }
}
