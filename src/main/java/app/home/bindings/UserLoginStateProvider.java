package app.home.bindings;

import com.pelvazo.android.tasks.ui.fragments.UserLoginFragment;

/**
 * Index 0 returns L().d(), index 1 returns L().a(), and any other index returns L().i(). The value
 * is fetched again on every call to b().
 */
public final class UserLoginStateProvider extends g4.j_2 implements f4.a_2 {
    public final int index;
    public final UserLoginFragment fragment;

    @Override
    public final Object b() {
        int index = this.index;
        UserLoginFragment userLoginFragment = this.fragment;
        switch (index) {
            case 0:
                return userLoginFragment.L().d();
            case 1:
                return userLoginFragment.L().a();
            default:
                return userLoginFragment.L().i();
        }
    }

    public UserLoginStateProvider(UserLoginFragment userLoginFragment, int index) {
        super(0);
        this.index = index;
        this.fragment = userLoginFragment;
    }
}
