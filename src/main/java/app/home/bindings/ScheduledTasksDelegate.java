package app.home.bindings;

import com.pelvazo.android.tasks.ui.fragments.ScheduledTasksFragment;

/** Supplies the value selected by {@code kind} from the fragment's owner. */
public final class ScheduledTasksDelegate extends g4.j_2 implements f4.a_2 {
    public final int kind;
    public final ScheduledTasksFragment fragment;

    public ScheduledTasksDelegate(ScheduledTasksFragment scheduledTasksFragment, int n) {
        super(0);
        this.kind = n;
        this.fragment = scheduledTasksFragment;
    }

    @Override
    public final Object b() {
        // Kind 0 falls out of the switch to d(), kind 1 gives a(), and any other value gives i().
        // L() is called anew on every call.
        switch (this.kind) {
            default: {
                return this.fragment.L().i();
            }
            case 1: {
                return this.fragment.L().a();
            }
            case 0: 
        }
        return this.fragment.L().d();
    }
}
