package app.home.bindings;

import com.pelvazo.android.tasks.ui.fragments.TaskDetailFragment;

/**
 * Index 0 returns the activity's view model store, index 1 its default creation extras, and any
 * other index its default view model factory. The value is fetched again on every call to invoke().
 */
public final class TaskDetailStateProvider extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public final int index;
    public final TaskDetailFragment fragment;

    @Override
    public final Object invoke() {
        int index = this.index;
        TaskDetailFragment taskDetailFragment = this.fragment;
        switch (index) {
            case 0:
                return taskDetailFragment.requireActivity().getViewModelStore();
            case 1:
                return taskDetailFragment.requireActivity().getDefaultViewModelCreationExtras();
            default:
                return taskDetailFragment.requireActivity().getDefaultViewModelProviderFactory();
        }
    }

    public TaskDetailStateProvider(TaskDetailFragment taskDetailFragment, int index) {
        super(0);
        this.index = index;
        this.fragment = taskDetailFragment;
    }
}
