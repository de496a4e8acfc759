/*
 * Pushes observed values into a home fragment's views. Three kinds turn a task count into a label
 * on one of three count views, and every other kind writes the user's name when a login event
 * arrives. The label text uses a singular resource for exactly one task and a plural one
 * otherwise, and the count is passed as the format argument. The fragment is held for the
 * observer's whole life, and its views are read at each call.
 */
package app.home.bindings;

import android.widget.TextView;

import app.login.UiEvent;
import app.login.UserLoggedIn;

import com.pelvazo.android.tasks.ui.fragments.HomeFragment;
import com.pelvazo.android.tasks.R;
import android.view.View;

/**
 * Updates the home screen from observed values; {@code kind} selects which view is updated.
 * A task count label is shown with the count, or hidden when there are no tasks.
 */
public final class HomeCountObserver implements kotlin.jvm.functions.Function1 {
    /**
     * Kind 0 drives the active count, 1 the scheduled count, 2 the completed count, and any other
     * value the user name.
     */
    public final int kind;
    public final HomeFragment fragment;

    public HomeCountObserver(HomeFragment homeFragment, int n) {
        this.kind = n;
        this.fragment = homeFragment;
    }

    @Override
    public final Object invoke(Object object) {
        switch (this.kind) {
            default: {
                UiEvent event = (UiEvent) object;
                // Events other than UserLoggedIn are ignored and still return Unit.
                if (event instanceof UserLoggedIn) {
                    TextView textView = this.fragment.tvUserName;
                    textView.setText(((UserLoggedIn) event).name);
                }
                return kotlin.Unit.INSTANCE;
            }
            case 2: {
                Integer count = (Integer) object;
                HomeFragment homeFragment = this.fragment;
                // The count is unboxed here, so a null Integer throws. Zero or a negative count
                // hides the label; a positive count shows it.
                if (count > 0) {
                    // For example, a count of 1 uses task_count_one and a count of 3 uses
                    // task_count_many, each formatted with the count itself.
                    if (count.intValue() == 1) {
                        homeFragment.tvCompletedTasksCount.setText(homeFragment.getString(R.string.task_count_one, count));
                    } else {
                        homeFragment.tvCompletedTasksCount.setText(homeFragment.getString(R.string.task_count_many, count));
                    }
                    // The label is made visible again here because an earlier zero count may have
                    // set it to GONE.
                    homeFragment.tvCompletedTasksCount.setVisibility(View.VISIBLE);
                } else {
                    homeFragment.tvCompletedTasksCount.setVisibility(View.GONE);
                }
                return kotlin.Unit.INSTANCE;
            }
            case 1: {
                Integer count = (Integer) object;
                HomeFragment homeFragment = this.fragment;
                if (count > 0) {
                    if (count.intValue() == 1) {
                        homeFragment.tvScheduledTasksCount.setText(homeFragment.getString(R.string.task_count_one, count));
                    } else {
                        homeFragment.tvScheduledTasksCount.setText(homeFragment.getString(R.string.task_count_many, count));
                    }
                    homeFragment.tvScheduledTasksCount.setVisibility(View.VISIBLE);
                } else {
                    homeFragment.tvScheduledTasksCount.setVisibility(View.GONE);
                }
                return kotlin.Unit.INSTANCE;
            }
            // Kind 0 falls through to the active-count code after the switch, which follows the
            // same rules as kinds 1 and 2.
            case 0: 
        }
        Integer count = (Integer) object;
        HomeFragment homeFragment = this.fragment;
        if (count > 0) {
            if (count.intValue() == 1) {
                homeFragment.tvActiveTasksCount.setText(homeFragment.getString(R.string.task_count_one, count));
            } else {
                homeFragment.tvActiveTasksCount.setText(homeFragment.getString(R.string.task_count_many, count));
            }
            homeFragment.tvActiveTasksCount.setVisibility(View.VISIBLE);
        } else {
            homeFragment.tvActiveTasksCount.setVisibility(View.GONE);
        }
        return kotlin.Unit.INSTANCE;
    }
}
