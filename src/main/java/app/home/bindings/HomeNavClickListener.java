package app.home.bindings;

import android.view.View;

import com.pelvazo.android.tasks.ui.fragments.HomeFragment;
import com.pelvazo.android.tasks.R;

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
        // Kind 0 falls out of the switch and goes to the active list, kind 1 to the scheduled list,
        // and any other value to the completed list. The controller is read from the fragment at
        // click time.
        switch (this.kind) {
            default: {
                androidx.navigation.NavController navController = this.fragment.navController;
                navController.navigate(R.id.action_home_to_completed, null, null);
                return;
            }
            case 1: {
                androidx.navigation.NavController navController = this.fragment.navController;
                navController.navigate(R.id.action_home_to_scheduled, null, null);
                return;
            }
            case 0: 
        }
        androidx.navigation.NavController navController = this.fragment.navController;
        navController.navigate(R.id.action_home_to_active, null, null);
    }
}
