/*
 * Gives typed, non-null references to the views of the task detail layout: a toolbar, an edit
 * button, four cards, two linear containers and a set of task text fields. inflate builds the tree
 * from R.layout.fragment_task_detail and hands its root to bind, or a caller binds an existing
 * tree directly. bind looks up sixteen views by id in a fixed order and takes the root itself as
 * container. It throws on the first absent view, so a built instance always has all eighteen
 * references set.
 */
package com.pelvazo.android.tasks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvazo.android.tasks.R;

/**
 * Fields are final and set once in the constructor, so a binding refers to one inflated tree for
 * its whole lifetime.
 */
public final class FragmentTaskDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnEditTask;

  @NonNull
  public final CardView cardLocation;

  @NonNull
  public final CardView cardNotes;

  @NonNull
  public final CardView cardTaskAction;

  @NonNull
  public final CardView cardUpdates;

  /**
   * This is the root view itself, cast in bind, so it is the same object that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final LinearLayout layoutTaskAction;

  @NonNull
  public final LinearLayout layoutUpdates;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvActionCount;

  @NonNull
  public final TextView tvTaskDescription;

  @NonNull
  public final TextView tvTaskLocation;

  @NonNull
  public final TextView tvTaskLocationAddress;

  @NonNull
  public final TextView tvTaskNotes;

  @NonNull
  public final TextView tvTaskPriority;

  @NonNull
  public final TextView tvTaskStatus;

  @NonNull
  public final TextView tvTaskTime;

  /**
   * Private, reached only from bind once every lookup has returned a view; the same root object is
   * passed both as rootView and as container.
   */
  private FragmentTaskDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnEditTask, @NonNull CardView cardLocation, @NonNull CardView cardNotes,
      @NonNull CardView cardTaskAction, @NonNull CardView cardUpdates,
      @NonNull ConstraintLayout container, @NonNull LinearLayout layoutTaskAction,
      @NonNull LinearLayout layoutUpdates, @NonNull Toolbar toolbar,
      @NonNull TextView tvActionCount, @NonNull TextView tvTaskDescription,
      @NonNull TextView tvTaskLocation, @NonNull TextView tvTaskLocationAddress,
      @NonNull TextView tvTaskNotes, @NonNull TextView tvTaskPriority,
      @NonNull TextView tvTaskStatus, @NonNull TextView tvTaskTime) {
    this.rootView = rootView;
    this.btnEditTask = btnEditTask;
    this.cardLocation = cardLocation;
    this.cardNotes = cardNotes;
    this.cardTaskAction = cardTaskAction;
    this.cardUpdates = cardUpdates;
    this.container = container;
    this.layoutTaskAction = layoutTaskAction;
    this.layoutUpdates = layoutUpdates;
    this.toolbar = toolbar;
    this.tvActionCount = tvActionCount;
    this.tvTaskDescription = tvTaskDescription;
    this.tvTaskLocation = tvTaskLocation;
    this.tvTaskLocationAddress = tvTaskLocationAddress;
    this.tvTaskNotes = tvTaskNotes;
    this.tvTaskPriority = tvTaskPriority;
    this.tvTaskStatus = tvTaskStatus;
    this.tvTaskTime = tvTaskTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTaskDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the inflated root unattached and without parent-derived layout params, so the caller
    // adds it to a container later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTaskDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the return is the layout root, not parent, which is what bind
    // must receive; parent is used only for layout params.
    View root = inflater.inflate(R.layout.fragment_task_detail, parent, false);
    if (attachToParent) {
      // parent must be non-null on this path, since addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTaskDetailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A null lookup leaves the block by break and skips the return, while id keeps the id of the
    // view that was not found.
    missingId: {
      id = R.id.btnEditTask;
      Button btnEditTask = ViewBindings.findChildViewById(rootView, id);
      if (btnEditTask == null) {
        break missingId;
      }

      id = R.id.cardLocation;
      CardView cardLocation = ViewBindings.findChildViewById(rootView, id);
      if (cardLocation == null) {
        break missingId;
      }

      id = R.id.cardNotes;
      CardView cardNotes = ViewBindings.findChildViewById(rootView, id);
      if (cardNotes == null) {
        break missingId;
      }

      id = R.id.cardTaskAction;
      CardView cardTaskAction = ViewBindings.findChildViewById(rootView, id);
      if (cardTaskAction == null) {
        break missingId;
      }

      id = R.id.cardUpdates;
      CardView cardUpdates = ViewBindings.findChildViewById(rootView, id);
      if (cardUpdates == null) {
        break missingId;
      }

      // The cast comes after btnEditTask and the four card lookups, so a root that is not a
      // ConstraintLayout throws ClassCastException only when those five views are present; if any
      // of them is missing, the NullPointerException is thrown instead.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.layoutTaskAction;
      LinearLayout layoutTaskAction = ViewBindings.findChildViewById(rootView, id);
      if (layoutTaskAction == null) {
        break missingId;
      }

      id = R.id.layoutUpdates;
      LinearLayout layoutUpdates = ViewBindings.findChildViewById(rootView, id);
      if (layoutUpdates == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvActionCount;
      TextView tvActionCount = ViewBindings.findChildViewById(rootView, id);
      if (tvActionCount == null) {
        break missingId;
      }

      id = R.id.tvTaskDescription;
      TextView tvTaskDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvTaskDescription == null) {
        break missingId;
      }

      id = R.id.tvTaskLocation;
      TextView tvTaskLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvTaskLocation == null) {
        break missingId;
      }

      id = R.id.tvTaskLocationAddress;
      TextView tvTaskLocationAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvTaskLocationAddress == null) {
        break missingId;
      }

      id = R.id.tvTaskNotes;
      TextView tvTaskNotes = ViewBindings.findChildViewById(rootView, id);
      if (tvTaskNotes == null) {
        break missingId;
      }

      id = R.id.tvTaskPriority;
      TextView tvTaskPriority = ViewBindings.findChildViewById(rootView, id);
      if (tvTaskPriority == null) {
        break missingId;
      }

      id = R.id.tvTaskStatus;
      TextView tvTaskStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvTaskStatus == null) {
        break missingId;
      }

      id = R.id.tvTaskTime;
      TextView tvTaskTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTaskTime == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups found a view; this second cast of rootView repeats
      // the one done for container.
      return new FragmentTaskDetailBinding((ConstraintLayout) rootView, btnEditTask, cardLocation,
          cardNotes, cardTaskAction, cardUpdates, container, layoutTaskAction, layoutUpdates,
          toolbar, tvActionCount, tvTaskDescription, tvTaskLocation, tvTaskLocationAddress,
          tvTaskNotes, tvTaskPriority, tvTaskStatus, tvTaskTime);
    }
    // getResourceName gives the package:type/entry form, e.g.
    // com.pelvazo.android.tasks:id/tvTaskTime, which becomes the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    // Lookup order decides which view is named: if cardNotes and tvTaskTime are both missing,
    // cardNotes is reported because it is checked first.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
