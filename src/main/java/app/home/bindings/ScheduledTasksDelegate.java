package app.home.bindings;

import com.pelvazo.android.tasks.ui.fragments.ScheduledTasksFragment;

/** Supplies the value selected by {@code kind} from the fragment's owner. */
public final class ScheduledTasksDelegate extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final ScheduledTasksFragment fragment;

    public ScheduledTasksDelegate(ScheduledTasksFragment scheduledTasksFragment, int n) {
        super(0);
        this.kind = n;
        this.fragment = scheduledTasksFragment;
    }

    @Override
    public final Object invoke() {
        // Kind 0 falls out of the switch to the activity's view model store, kind 1 gives its
        // default creation extras, and any other value its default view model factory.
        // requireActivity() is called anew on every call.
        switch (this.kind) {
            default: {
                return this.fragment.requireActivity().getDefaultViewModelProviderFactory();
            }
            case 1: {
                return this.fragment.requireActivity().getDefaultViewModelCreationExtras();
            }
            case 0: 
        }
        return this.fragment.requireActivity().getViewModelStore();
    }
}
