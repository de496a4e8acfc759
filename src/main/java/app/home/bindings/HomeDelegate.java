package app.home.bindings;

import com.pelvazo.android.tasks.ui.fragments.HomeFragment;

/** Supplies the value selected by {@code kind} from the fragment's owner. */
public final class HomeDelegate extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final HomeFragment fragment;

    public HomeDelegate(HomeFragment homeFragment, int n) {
        super(0);
        this.kind = n;
        this.fragment = homeFragment;
    }

    @Override
    public final Object invoke() {
        // Kinds repeat in threes: 0, 3 and 6 give the activity's view model store, and 1, 4 and 7
        // its default creation extras. Kinds 2 and 5 and any other value give its default view
        // model factory. requireActivity() is read anew on every call, so nothing is cached here.
        switch (this.kind) {
            case 7: {
                return this.fragment.requireActivity().getDefaultViewModelCreationExtras();
            }
            case 6: {
                return this.fragment.requireActivity().getViewModelStore();
            }
            case 5: {
                return this.fragment.requireActivity().getDefaultViewModelProviderFactory();
            }
            case 4: {
                return this.fragment.requireActivity().getDefaultViewModelCreationExtras();
            }
            case 3: {
                return this.fragment.requireActivity().getViewModelStore();
            }
            case 2: {
                return this.fragment.requireActivity().getDefaultViewModelProviderFactory();
            }
            case 1: {
                return this.fragment.requireActivity().getDefaultViewModelCreationExtras();
            }
            case 0: {
                return this.fragment.requireActivity().getViewModelStore();
            }
            default: 
        }
        return this.fragment.requireActivity().getDefaultViewModelProviderFactory();
    }
}
