/*
 * Binds the fragment_checklist layout: inflate builds the tree from the layout, and bind takes the
 * ConstraintLayout root, looks up five required children by id and fills the public fields. The
 * first lookup that returns null leaves the block and raises a NullPointerException naming that
 * id. constraintLayoutMultiple is the root itself rather than a child, so it needs no lookup and
 * is the same object that getRoot returns.
 */
package com.pelvazo.android.tasks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvazo.android.tasks.R;

public final class FragmentChecklistBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Refers to the same view as rootView, since bind fills both from its one argument.
   */
  @NonNull
  public final ConstraintLayout constraintLayoutMultiple;

  @NonNull
  public final LinearLayout fragmentContainer;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final Button submit;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView txtHeader;

  private FragmentChecklistBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintLayoutMultiple,
      @NonNull LinearLayout fragmentContainer, @NonNull ScrollView scrollView,
      @NonNull Button submit, @NonNull Toolbar toolbar, @NonNull TextView txtHeader) {
    this.rootView = rootView;
    this.constraintLayoutMultiple = constraintLayoutMultiple;
    this.fragmentContainer = fragmentContainer;
    this.scrollView = scrollView;
    this.submit = submit;
    this.toolbar = toolbar;
    this.txtHeader = txtHeader;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChecklistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChecklistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the inflated root rather than parent; attachToParent then
    // decides whether addView puts that root into parent.
    View root = inflater.inflate(R.layout.fragment_checklist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChecklistBinding bind(@NonNull View rootView) {
    // Leaving the block early reports the id of the first missing view.
    int id;
    missingId: {
      // This cast comes before any lookup, so a root that is not a ConstraintLayout fails here
      // with a ClassCastException, not with the missing-view error.
      ConstraintLayout constraintLayoutMultiple = (ConstraintLayout) rootView;

      // The lookup order decides which id is reported when several are absent: fragment_container
      // comes before scrollView, submit, toolbar and txtHeader.
      id = R.id.fragment_container;
      LinearLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.submit;
      Button submit = ViewBindings.findChildViewById(rootView, id);
      if (submit == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.txtHeader;
      TextView txtHeader = ViewBindings.findChildViewById(rootView, id);
      if (txtHeader == null) {
        break missingId;
      }

      return new FragmentChecklistBinding((ConstraintLayout) rootView, constraintLayoutMultiple,
          fragmentContainer, scrollView, submit, toolbar, txtHeader);
    }
    // Each step sets id before its search, so id holds the id of the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
