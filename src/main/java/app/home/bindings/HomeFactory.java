package app.home.bindings;

import app.remote.jobs.LocationRepository;
import app.remote.jobs.StaffRepository;

import com.pelvazo.android.tasks.ui.fragments.HomeFragment;

/** Creates the object selected by {@code kind} from the fragment's context. */
public final class HomeFactory implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final HomeFragment fragment;

    public HomeFactory(HomeFragment homeFragment, int n) {
        this.kind = n;
        this.fragment = homeFragment;
    }

    @Override
    public final Object invoke() {
        // Kind 0 falls out of the switch to build a LocationRepository, and any other value builds
        // a StaffRepository. Each call creates a new instance from fragment.requireContext().
        switch (this.kind) {
            default: {
                return new StaffRepository(this.fragment.requireContext());
            }
            case 0: 
        }
        return new LocationRepository(this.fragment.requireContext());
    }
}
