package app.home.bindings;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

/**
 * Back from a task list (the list roles of ClickHandler: kind 0 active, 1 completed, 3 scheduled).
 * Each kind goes back from its own screen.
 */
public final class ListBackClickHandler implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ListBackClickHandler(Object obj, int k) {
        this.kind = k;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        NavHostFragment.findNavController((Fragment) this.target).navigateUp();
    }
}
