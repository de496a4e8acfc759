/*
 * Maps each LoginState shown on the scheduled tasks screen onto the visibility of its progress
 * bar, list, empty-state text and error text, then stops the pull-to-refresh indicator. Loading
 * shows only the progress bar. A success with tasks shows the list and submits the tasks to the
 * adapter, while an empty success shows the empty-state text. An error shows the error text with
 * its message. Every view reference is checked before use, and one that was never set throws
 * UninitializedPropertyAccessException naming that field, so the fragment's views must be bound
 * before the first state arrives.
 */
package app.home.bindings;

import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.login.Loading;
import app.login.LoginError;
import app.login.LoginState;
import app.login.LoginSuccess;

import com.pelvazo.android.tasks.ui.fragments.ScheduledTasksFragment;

import java.util.List;

/** Renders the scheduled tasks state on its screen (the scheduled-list role of ContinuationCallback, kind 1). */
public final class ScheduledTasksObserver implements kotlin.jvm.functions.Function1 {
    /**
     * The screen whose views and adapter each state is written to.
     */
    public final ScheduledTasksFragment fragment;

    public ScheduledTasksObserver(ScheduledTasksFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Returns Unit once the state is rendered; failures come out as exceptions, not as a return
     * value.
     */
    @Override
    public final Object invoke(Object event) {
        // Only LoginState values may reach this observer; any other type throws ClassCastException
        // before any view changes.
        LoginState data = (LoginState) event;
        ScheduledTasksFragment scheduledTasksFragment = this.fragment;
        // Each branch sets all four views, so a state fully replaces what the previous one showed
        // and no visibility carries over.
        if (data instanceof Loading) {
            View progressView = scheduledTasksFragment.progressBar;
            if (progressView != null) {
                progressView.setVisibility(View.VISIBLE);
                View listView = scheduledTasksFragment.recyclerView;
                if (listView != null) {
                    // INVISIBLE hides the list but keeps its layout space, unlike GONE.
                    listView.setVisibility(View.INVISIBLE);
                    View emptyStateView = scheduledTasksFragment.tvEmptyState;
                    if (emptyStateView != null) {
                        emptyStateView.setVisibility(View.GONE);
                        TextView errorView = scheduledTasksFragment.tvError;
                        if (errorView != null) {
                            errorView.setVisibility(View.GONE);
                        } else {
                            // throwUninitializedPropertyAccessException always throws; the throw
                            // null after it only ends the branch for the compiler and is never
                            // reached.
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("tvError");
                            throw null;
                        }
                    } else {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("tvEmptyState");
                        throw null;
                    }
                } else {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
                    throw null;
                }
            } else {
                // Views are checked in the order progressBar, recyclerView, tvEmptyState, tvError.
                // The first unset one is the field named in the exception, and views earlier in
                // that order have already been changed when it throws.
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("progressBar");
                throw null;
            }
        } else if (data instanceof LoginSuccess) {
            // The list is handed on as received; a null list would throw NullPointerException at
            // isEmpty.
            List tasks = ((LoginSuccess) data).tasks;
            // An empty task list shows the empty-state text instead of the list, and
            // the adapter is not updated.
            if (tasks.isEmpty()) {
                // The adapter keeps the items it held before, hidden behind the invisible list,
                // until a later non-empty state replaces them through submitList.
                View progressView = scheduledTasksFragment.progressBar;
                if (progressView != null) {
                    progressView.setVisibility(View.GONE);
                    View listView = scheduledTasksFragment.recyclerView;
                    if (listView != null) {
                        listView.setVisibility(View.INVISIBLE);
                        View emptyStateView = scheduledTasksFragment.tvEmptyState;
                        if (emptyStateView != null) {
                            emptyStateView.setVisibility(View.VISIBLE);
                            TextView errorView = scheduledTasksFragment.tvError;
                            if (errorView != null) {
                                errorView.setVisibility(View.GONE);
                            } else {
                                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("tvError");
                                throw null;
                            }
                        } else {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("tvEmptyState");
                            throw null;
                        }
                    } else {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
                        throw null;
                    }
                } else {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("progressBar");
                    throw null;
                }
            } else {
                // With at least one task, for example three, the list becomes visible and the
                // adapter receives those three items, while progress, empty-state and error are
                // hidden.
                View progressView = scheduledTasksFragment.progressBar;
                if (progressView != null) {
                    progressView.setVisibility(View.GONE);
                    View listView = scheduledTasksFragment.recyclerView;
                    if (listView != null) {
                        listView.setVisibility(View.VISIBLE);
                        View emptyStateView = scheduledTasksFragment.tvEmptyState;
                        if (emptyStateView != null) {
                            emptyStateView.setVisibility(View.GONE);
                            TextView errorView = scheduledTasksFragment.tvError;
                            if (errorView != null) {
                                errorView.setVisibility(View.GONE);
                                // The adapter is updated only after every view
                                // reference has been checked.
                                scheduledTasksFragment.adapter.submitList(tasks);
                            } else {
                                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("tvError");
                                throw null;
                            }
                        } else {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("tvEmptyState");
                            throw null;
                        }
                    } else {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
                        throw null;
                    }
                } else {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("progressBar");
                    throw null;
                }
            }
        } else if (data instanceof LoginError) {
            // The message is read before any view is checked and later shown exactly as given,
            // with no mapping; a null message shows as empty text.
            String errorMsg = ((LoginError) data).message;
            View progressView = scheduledTasksFragment.progressBar;
            if (progressView != null) {
                progressView.setVisibility(View.GONE);
                View listView = scheduledTasksFragment.recyclerView;
                if (listView != null) {
                    // Only the list's visibility changes here; its earlier items stay in the
                    // adapter behind the error.
                    listView.setVisibility(View.INVISIBLE);
                    View emptyStateView = scheduledTasksFragment.tvEmptyState;
                    if (emptyStateView != null) {
                        emptyStateView.setVisibility(View.GONE);
                        TextView errorView = scheduledTasksFragment.tvError;
                        if (errorView != null) {
                            errorView.setVisibility(View.VISIBLE);
                            // tvError is read a second time with its own null check
                            // before the message is set.
                            TextView errorTextView = scheduledTasksFragment.tvError;
                            if (errorTextView != null) {
                                errorTextView.setText(errorMsg);
                            } else {
                                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("tvError");
                                throw null;
                            }
                        } else {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("tvError");
                            throw null;
                        }
                    } else {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("tvEmptyState");
                        throw null;
                    }
                } else {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
                    throw null;
                }
            } else {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("progressBar");
                throw null;
            }
        } else {
            // An unrecognised LoginState throws here, before the refresh indicator
            // below is stopped.
            throw new kotlin.NoWhenBranchMatchedException();
        }
        // Runs after every handled state, so pull-to-refresh always ends once a state
        // is shown.
        SwipeRefreshLayout refreshLayout = scheduledTasksFragment.swipeRefreshLayout;
        if (refreshLayout != null) {
            // setRefreshing(false) is called only while the indicator is spinning, so a state that
            // arrives without a pull, such as the first load, leaves it untouched.
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            return kotlin.Unit.INSTANCE;
        }
        // Reached only when swipeRefreshLayout was never set; by then the other views have already
        // been updated for this state.
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("swipeRefreshLayout");
        throw null;
    }
}
