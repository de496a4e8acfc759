package app.home.bindings;

import com.pelvazo.android.tasks.ui.fragments.UserLoginFragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Index 0 returns the activity's view model store, index 1 its creation extras, and any other
 * index its view model factory. The value
 * is fetched again on every call to invoke().
 */
public final class UserLoginStateProvider extends Lambda implements Function0 {
    public final int index;
    public final UserLoginFragment fragment;

    @Override
    public final Object invoke() {
        int index = this.index;
        UserLoginFragment userLoginFragment = this.fragment;
        switch (index) {
            case 0:
                return userLoginFragment.requireActivity().getViewModelStore();
            case 1:
                return userLoginFragment.requireActivity().getDefaultViewModelCreationExtras();
            default:
                return userLoginFragment.requireActivity().getDefaultViewModelProviderFactory();
        }
    }

    public UserLoginStateProvider(UserLoginFragment userLoginFragment, int index) {
        super(0);
        this.index = index;
        this.fragment = userLoginFragment;
    }
}
