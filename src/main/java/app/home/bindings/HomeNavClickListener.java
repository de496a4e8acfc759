package app.home.bindings;

import android.view.View;

import com.pelvazo.android.tasks.ui.fragments.HomeFragment;

/** Navigates from the home screen to the destination selected by {@code kind}. */
public final class HomeNavClickListener implements View.OnClickListener {
    public final int kind;
    public final HomeFragment fragment;

    public HomeNavClickListener(HomeFragment homeFragment, int n) {
        this.kind = n;
        this.fragment = homeFragment;
    }

    @Override
    public final void onClick(View view) {
        // Kind 0 falls out of the switch and navigates to 2131296319. Kind 1 goes to 2131296321,
        // and any other value goes to 2131296320. The controller is read from the fragment at
        // click time.
        switch (this.kind) {
            default: {
                androidx.navigation.NavController navController = this.fragment.navController;
                navController.navigate(2131296320, null, null);
                return;
            }
            case 1: {
                androidx.navigation.NavController navController = this.fragment.navController;
                navController.navigate(2131296321, null, null);
                return;
            }
            case 0: 
        }
        androidx.navigation.NavController navController = this.fragment.navController;
        navController.navigate(2131296319, null, null);
    }
}
