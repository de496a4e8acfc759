/*
 * Binds the home screen layout. inflate builds R.layout.fragment_home, can attach it to a parent,
 * and passes its root to bind. bind looks up eight child views by id and stores them with the root
 * in an immutable holder, whose fields callers then read directly, with the root reached through
 * getRoot. bind can also be called alone on a view that is already inflated. It never returns a
 * partial binding: the first absent id makes it throw a NullPointerException that names that id.
 */
package com.pelvazo.android.tasks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvazo.android.tasks.R;

public final class FragmentHomeBinding implements ViewBinding {
  /**
   * Root of the bound hierarchy, returned by getRoot; bind requires it to be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field is assigned once in the constructor from a view bind has already found, so
   * none is null after construction.
   */
  @NonNull
  public final CardView cardActiveTasks;

  @NonNull
  public final CardView cardCompletedTasks;

  @NonNull
  public final CardView cardScheduledTasks;

  @NonNull
  public final TextView tvActiveTasksCount;

  @NonNull
  public final TextView tvCompletedTasksCount;

  @NonNull
  public final TextView tvScheduledTasksCount;

  @NonNull
  public final TextView tvUserName;

  @NonNull
  public final TextView tvWelcome;

  /**
   * Private so instances come only from bind, which has checked every argument before calling it.
   */
  private FragmentHomeBinding(@NonNull ConstraintLayout rootView, @NonNull CardView cardActiveTasks,
      @NonNull CardView cardCompletedTasks, @NonNull CardView cardScheduledTasks,
      @NonNull TextView tvActiveTasksCount, @NonNull TextView tvCompletedTasksCount,
      @NonNull TextView tvScheduledTasksCount, @NonNull TextView tvUserName,
      @NonNull TextView tvWelcome) {
    this.rootView = rootView;
    this.cardActiveTasks = cardActiveTasks;
    this.cardCompletedTasks = cardCompletedTasks;
    this.cardScheduledTasks = cardScheduledTasks;
    this.tvActiveTasksCount = tvActiveTasksCount;
    this.tvCompletedTasksCount = tvCompletedTasksCount;
    this.tvScheduledTasksCount = tvScheduledTasksCount;
    this.tvUserName = tvUserName;
    this.tvWelcome = tvWelcome;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and is attached to
    // nothing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false because with true LayoutInflater returns parent instead of the
    // inflated root, and bind would then search the wrong view; parent still supplies layout
    // params.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    // parent must be non-null when attachToParent is true, otherwise addView throws
    // NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id is set before each lookup, so after a break it still names the view that was not found.
    // The checks run in this order: the three cards, the three counts, the user name, then the
    // welcome text. Reaching the return means all eight were present.
    missingId: {
      id = R.id.cardActiveTasks;
      CardView cardActiveTasks = ViewBindings.findChildViewById(rootView, id);
      if (cardActiveTasks == null) {
        break missingId;
      }

      id = R.id.cardCompletedTasks;
      CardView cardCompletedTasks = ViewBindings.findChildViewById(rootView, id);
      if (cardCompletedTasks == null) {
        break missingId;
      }

      id = R.id.cardScheduledTasks;
      CardView cardScheduledTasks = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduledTasks == null) {
        break missingId;
      }

      id = R.id.tvActiveTasksCount;
      TextView tvActiveTasksCount = ViewBindings.findChildViewById(rootView, id);
      if (tvActiveTasksCount == null) {
        break missingId;
      }

      id = R.id.tvCompletedTasksCount;
      TextView tvCompletedTasksCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCompletedTasksCount == null) {
        break missingId;
      }

      id = R.id.tvScheduledTasksCount;
      TextView tvScheduledTasksCount = ViewBindings.findChildViewById(rootView, id);
      if (tvScheduledTasksCount == null) {
        break missingId;
      }

      id = R.id.tvUserName;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      id = R.id.tvWelcome;
      TextView tvWelcome = ViewBindings.findChildViewById(rootView, id);
      if (tvWelcome == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a ConstraintLayout, which is checked
      // only after every lookup succeeds.
      return new FragmentHomeBinding((ConstraintLayout) rootView, cardActiveTasks,
          cardCompletedTasks, cardScheduledTasks, tvActiveTasksCount, tvCompletedTasksCount,
          tvScheduledTasksCount, tvUserName, tvWelcome);
    }
    // getResourceName gives the package:type/entry form, so a layout lacking tvWelcome yields a
    // message ending in id/tvWelcome.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
