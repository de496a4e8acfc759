/*
 * Wraps the fragment_question_photo layout. An inflate overload builds the tree, bind resolves six
 * child views under a ConstraintLayout root, and the private constructor keeps them in public
 * final fields. Callers use those fields instead of searching the tree themselves. Because bind
 * throws as soon as one required view is absent, every field of a constructed binding is non-null.
 * cLayout and the root are one object.
 */
package com.pelvazo.android.tasks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvazo.android.tasks.R;

public final class FragmentQuestionPhotoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout cLayout;

  @NonNull
  public final Button photo;

  @NonNull
  public final TextView questionText;

  @NonNull
  public final TextView txtConditional;

  @NonNull
  public final TextView txtRequired;

  @NonNull
  public final TextView txtReview;

  @NonNull
  public final TextView txtStatus;

  private FragmentQuestionPhotoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout cLayout, @NonNull Button photo, @NonNull TextView questionText,
      @NonNull TextView txtConditional, @NonNull TextView txtRequired, @NonNull TextView txtReview,
      @NonNull TextView txtStatus) {
    this.rootView = rootView;
    this.cLayout = cLayout;
    this.photo = photo;
    this.questionText = questionText;
    this.txtConditional = txtConditional;
    this.txtRequired = txtRequired;
    this.txtReview = txtReview;
    this.txtStatus = txtStatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // This is the same object held in cLayout.
    return rootView;
  }

  @NonNull
  public static FragmentQuestionPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for when there is no container: no parent, and the view is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQuestionPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here the parent only supplies layout parameters; attaching is left to the addView below.
    // That call needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_question_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQuestionPhotoBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block so its resource name can be reported.
    int id;
    missingId: {
      // The cast comes first, so a root that is not a ConstraintLayout throws a ClassCastException
      // before any child is searched.
      ConstraintLayout cLayout = (ConstraintLayout) rootView;

      id = R.id.photo;
      // findChildViewById searches the views under rootView for this id. A view with the right id
      // but a type other than Button would fail this assignment with a ClassCastException.
      Button photo = ViewBindings.findChildViewById(rootView, id);
      if (photo == null) {
        break missingId;
      }

      id = R.id.question_text;
      TextView questionText = ViewBindings.findChildViewById(rootView, id);
      if (questionText == null) {
        break missingId;
      }

      id = R.id.txtConditional;
      TextView txtConditional = ViewBindings.findChildViewById(rootView, id);
      if (txtConditional == null) {
        break missingId;
      }

      id = R.id.txtRequired;
      TextView txtRequired = ViewBindings.findChildViewById(rootView, id);
      if (txtRequired == null) {
        break missingId;
      }

      id = R.id.txtReview;
      TextView txtReview = ViewBindings.findChildViewById(rootView, id);
      if (txtReview == null) {
        break missingId;
      }

      id = R.id.txtStatus;
      TextView txtStatus = ViewBindings.findChildViewById(rootView, id);
      if (txtStatus == null) {
        break missingId;
      }

      return new FragmentQuestionPhotoBinding((ConstraintLayout) rootView, cLayout, photo,
          questionText, txtConditional, txtRequired, txtReview, txtStatus);
    }
    // Reached only through a break. The message names the first missing view in lookup order: if
    // both txtReview and txtStatus are absent, only txtReview is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
