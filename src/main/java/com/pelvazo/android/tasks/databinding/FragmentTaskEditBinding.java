/*
 * Gives typed, non-null references to the views of the task edit form: start and end time fields,
 * a note field, four spinners, a title, a toolbar and a save button. inflate builds the tree from
 * R.layout.fragment_task_edit and passes its root to bind, which can also bind an existing tree.
 * bind resolves ten views by id in a fixed order and throws on the first absent one, so a built
 * instance always has all its fields set.
 */
package com.pelvazo.android.tasks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvazo.android.tasks.R;

public final class FragmentTaskEditBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnSaveTask;

  @NonNull
  public final EditText etEndTime;

  @NonNull
  public final EditText etNote;

  @NonNull
  public final EditText etStartTime;

  @NonNull
  public final Spinner spinnerAssignedTo;

  @NonNull
  public final Spinner spinnerLocation;

  @NonNull
  public final Spinner spinnerPriority;

  @NonNull
  public final Spinner spinnerStatus;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvTaskTitle;

  /**
   * Private, because only bind creates instances, after confirming that each of the ten views
   * exists.
   */
  private FragmentTaskEditBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnSaveTask,
      @NonNull EditText etEndTime, @NonNull EditText etNote, @NonNull EditText etStartTime,
      @NonNull Spinner spinnerAssignedTo, @NonNull Spinner spinnerLocation,
      @NonNull Spinner spinnerPriority, @NonNull Spinner spinnerStatus, @NonNull Toolbar toolbar,
      @NonNull TextView tvTaskTitle) {
    this.rootView = rootView;
    this.btnSaveTask = btnSaveTask;
    this.etEndTime = etEndTime;
    this.etNote = etNote;
    this.etStartTime = etStartTime;
    this.spinnerAssignedTo = spinnerAssignedTo;
    this.spinnerLocation = spinnerLocation;
    this.spinnerPriority = spinnerPriority;
    this.spinnerStatus = spinnerStatus;
    this.toolbar = toolbar;
    this.tvTaskTitle = tvTaskTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTaskEditBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTaskEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout's root instead of parent, which is the
    // view bind expects; parent, if given, only shapes the layout params.
    View root = inflater.inflate(R.layout.fragment_task_edit, parent, false);
    if (attachToParent) {
      // Needs a non-null parent on this path, or addView throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTaskEditBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Any failed lookup breaks out here and skips the return, leaving id on the id that was not
    // found.
    missingId: {
      id = R.id.btnSaveTask;
      Button btnSaveTask = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveTask == null) {
        break missingId;
      }

      id = R.id.etEndTime;
      EditText etEndTime = ViewBindings.findChildViewById(rootView, id);
      if (etEndTime == null) {
        break missingId;
      }

      id = R.id.etNote;
      EditText etNote = ViewBindings.findChildViewById(rootView, id);
      if (etNote == null) {
        break missingId;
      }

      id = R.id.etStartTime;
      EditText etStartTime = ViewBindings.findChildViewById(rootView, id);
      if (etStartTime == null) {
        break missingId;
      }

      id = R.id.spinnerAssignedTo;
      Spinner spinnerAssignedTo = ViewBindings.findChildViewById(rootView, id);
      if (spinnerAssignedTo == null) {
        break missingId;
      }

      id = R.id.spinnerLocation;
      Spinner spinnerLocation = ViewBindings.findChildViewById(rootView, id);
      if (spinnerLocation == null) {
        break missingId;
      }

      id = R.id.spinnerPriority;
      Spinner spinnerPriority = ViewBindings.findChildViewById(rootView, id);
      if (spinnerPriority == null) {
        break missingId;
      }

      id = R.id.spinnerStatus;
      Spinner spinnerStatus = ViewBindings.findChildViewById(rootView, id);
      if (spinnerStatus == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvTaskTitle;
      TextView tvTaskTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTaskTitle == null) {
        break missingId;
      }

      // The root is cast only after every lookup, so a missing view is reported ahead of a
      // ClassCastException from a root that is not a ConstraintLayout.
      return new FragmentTaskEditBinding((ConstraintLayout) rootView, btnSaveTask, etEndTime, etNote,
          etStartTime, spinnerAssignedTo, spinnerLocation, spinnerPriority, spinnerStatus, toolbar,
          tvTaskTitle);
    }
    // Missing-view failures surface as NullPointerException carrying the full resource name, e.g.
    // "Missing required view with ID: com.pelvazo.android.tasks:id/etNote".
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view in lookup order is named; with etStartTime and spinnerStatus
    // both absent, the message names etStartTime.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
