/*
 * Binds the checkbox question layout. inflate builds R.layout.fragment_question_checkbox and hands
 * its root to bind. bind finds the checkbox container, the photo button and three text views by
 * id, keeping them with the root in an immutable holder. cLayout is the root itself, cast rather
 * than looked up. A missing view makes bind throw a NullPointerException naming the first absent
 * id.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvazo.android.tasks.R;

public final class FragmentQuestionCheckboxBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout cLayout;

  /**
   * Only this container is required by bind; the views inside it are not checked.
   */
  @NonNull
  public final LinearLayout checkboxContainer;

  @NonNull
  public final Button photo;

  @NonNull
  public final TextView questionText;

  @NonNull
  public final TextView txtConditional;

  @NonNull
  public final TextView txtRequired;

  /**
   * Private so instances come only from bind, after every required view was found.
   */
  private FragmentQuestionCheckboxBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout cLayout, @NonNull LinearLayout checkboxContainer,
      @NonNull Button photo, @NonNull TextView questionText, @NonNull TextView txtConditional,
      @NonNull TextView txtRequired) {
    this.rootView = rootView;
    this.cLayout = cLayout;
    this.checkboxContainer = checkboxContainer;
    this.photo = photo;
    this.questionText = questionText;
    this.txtConditional = txtConditional;
    this.txtRequired = txtRequired;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQuestionCheckboxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQuestionCheckboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the inflated root, which bind needs, while parent
    // still provides layout params.
    View root = inflater.inflate(R.layout.fragment_question_checkbox, parent, false);
    // attachToParent true requires a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQuestionCheckboxBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Order of checks is checkbox_container, photo, question_text, txtConditional, txtRequired; if
    // both photo and txtRequired are absent, the error names photo.
    missingId: {
      // The cast runs before any lookup, so a root that is not a ConstraintLayout throws
      // ClassCastException before any id is checked.
      ConstraintLayout cLayout = (ConstraintLayout) rootView;

      id = R.id.checkbox_container;
      LinearLayout checkboxContainer = ViewBindings.findChildViewById(rootView, id);
      if (checkboxContainer == null) {
        break missingId;
      }

      id = R.id.photo;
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

      return new FragmentQuestionCheckboxBinding((ConstraintLayout) rootView, cLayout,
          checkboxContainer, photo, questionText, txtConditional, txtRequired);
    }
    // getResourceName turns the failed id into package:type/entry text; for an absent photo button
    // the message ends with id/photo.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
