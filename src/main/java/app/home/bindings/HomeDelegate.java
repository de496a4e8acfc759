package app.home.bindings;

import com.pelvazo.android.tasks.ui.fragments.HomeFragment;

/** Supplies the value selected by {@code kind} from the fragment's owner. */
public final class HomeDelegate extends g4.j_2 implements f4.a_2 {
    public final int kind;
    public final HomeFragment fragment;

    public HomeDelegate(HomeFragment homeFragment, int n) {
        super(0);
        this.kind = n;
        this.fragment = homeFragment;
    }

    @Override
    public final Object b() {
        // Kinds repeat in threes: 0, 3 and 6 call d(), and 1, 4 and 7 call a(). Kinds 2 and 5 and
        // any other value call i(). L() is read anew on every call, so nothing is cached here.
        switch (this.kind) {
            case 7: {
                return this.fragment.L().a();
            }
            case 6: {
                return this.fragment.L().d();
            }
            case 5: {
                return this.fragment.L().i();
            }
            case 4: {
                return this.fragment.L().a();
            }
            case 3: {
                return this.fragment.L().d();
            }
            case 2: {
                return this.fragment.L().i();
            }
            case 1: {
                return this.fragment.L().a();
            }
            case 0: {
                return this.fragment.L().d();
            }
            default: 
        }
        return this.fragment.L().i();
    }
}
