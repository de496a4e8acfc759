/*
 * Runs one of three MainActivity actions picked by index. Index 0 returns to the home screen,
 * index 1 logs the user out and shows device login, and any other index finishes the activity.
 * Cases 0 and 1 then remove the navigate_to_fragment extra, so a later read of the same intent
 * does not repeat the request. Both cases throw if navController or binding is not yet set.
 */
package app.main;


import com.pelvazo.android.tasks.MainActivity;
import com.pelvazo.android.tasks.R;

import androidx.navigation.NavController;

import com.pelvazo.android.tasks.databinding.ActivityMainBinding;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;

public final class NavigationRunnable implements Runnable {
  public final int index;

  public final MainActivity activity;

  public NavigationRunnable(MainActivity mainActivity, int index) {
    this.index = index;

    this.activity = mainActivity;
  }

  @Override
  public final void run() {
    MainActivity mainActivity = this.activity;
    int index = this.index;

    switch (index) {
      case 0:
        NavController navController = mainActivity.navController;
        if (navController != null) {
          // Pops back to homeFragment while keeping it, then navigates to it. Home therefore ends
          // up on top whether or not it was already in the back stack.
          navController.popBackStack(R.id.homeFragment, false);

          NavController ctrl = mainActivity.navController;
          NavController controller;
          if (ctrl != null) {
            controller = ctrl;
            controller.navigate(R.id.homeFragment, null, null);
          } else {
            Intrinsics.throwUninitializedPropertyAccessException("navController");
            throw null;
          }
        } else {
          Intrinsics.throwUninitializedPropertyAccessException("navController");
          throw null;
        }

        mainActivity.getIntent().removeExtra("navigate_to_fragment");
        return;

      case 1:
        // Logout is requested before binding is checked, so it happens even when the UI part then
        // throws.
        mainActivity.getViewModel().logout();

        ActivityMainBinding binding = mainActivity.binding;
        if (binding != null) {
          binding.btnLogOut.setVisibility(View.GONE);
          mainActivity.navigate(R.id.deviceLoginFragment, true);
          mainActivity.getIntent().removeExtra("navigate_to_fragment");
        } else {
          Intrinsics.throwUninitializedPropertyAccessException("binding");
          throw null;
        }

        return;

      default:
        mainActivity.finish();
    }
  }
}
