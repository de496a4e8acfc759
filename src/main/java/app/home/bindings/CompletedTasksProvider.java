package app.home.bindings;

import com.pelvazo.android.tasks.ui.fragments.CompletedTasksFragment;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

/** Provider lambda; kind selects which value of the fragment's host it returns. */
public final class CompletedTasksProvider extends Lambda implements Function0 {
    /**
     * Kind 0 returns the activity's view model store, kind 1 its default creation extras, and every
     * other value its default view model factory. requireActivity() runs on each call, so nothing
     * is cached.
     */
    public final int kind;
    public final CompletedTasksFragment fragment;

    public CompletedTasksProvider(CompletedTasksFragment fragment, int kind) {
        super(0);
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return fragment.requireActivity().getViewModelStore();
            case 1:
                return fragment.requireActivity().getDefaultViewModelCreationExtras();
            default:
                return fragment.requireActivity().getDefaultViewModelProviderFactory();
        }

    }
}
