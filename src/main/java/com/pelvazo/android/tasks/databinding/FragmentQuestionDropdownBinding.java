/*
 * Binds the dropdown question layout. inflate builds R.layout.fragment_question_dropdown and
 * passes its root to bind. bind finds the edit and photo buttons and four text views by id,
 * response among them, and stores them with the root in an immutable holder. cLayout is the root
 * itself and is cast rather than looked up. If a looked-up view is absent, bind throws a
 * NullPointerException naming the first such id.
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

public final class FragmentQuestionDropdownBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView, so it is present whenever the binding exists.
   */
  @NonNull
  public final ConstraintLayout cLayout;

  @NonNull
  public final Button edit;

  @NonNull
  public final Button photo;

  @NonNull
  public final TextView questionText;

  @NonNull
  public final TextView response;

  @NonNull
  public final TextView txtConditional;

  @NonNull
  public final TextView txtRequired;

  /**
   * Private so an instance exists only once bind has found all six views.
   */
  private FragmentQuestionDropdownBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout cLayout, @NonNull Button edit, @NonNull Button photo,
      @NonNull TextView questionText, @NonNull TextView response,
      @NonNull TextView txtConditional, @NonNull TextView txtRequired) {
    this.rootView = rootView;
    this.cLayout = cLayout;
    this.edit = edit;
    this.photo = photo;
    this.questionText = questionText;
    this.response = response;
    this.txtConditional = txtConditional;
    this.txtRequired = txtRequired;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQuestionDropdownBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQuestionDropdownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, inflate returns the inflated root instead of parent, and parent only contributes
    // layout params.
    View root = inflater.inflate(R.layout.fragment_question_dropdown, parent, false);
    // parent must not be null here, otherwise addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQuestionDropdownBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Checks run edit, photo, question_text, response, txtConditional, txtRequired; a layout
    // lacking response and txtRequired is reported for response only.
    missingId: {
      // Casting first means a root of another type throws ClassCastException before any lookup.
      ConstraintLayout cLayout = (ConstraintLayout) rootView;

      id = R.id.edit;
      Button edit = ViewBindings.findChildViewById(rootView, id);
      if (edit == null) {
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

      id = R.id.response;
      TextView response = ViewBindings.findChildViewById(rootView, id);
      if (response == null) {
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

      return new FragmentQuestionDropdownBinding((ConstraintLayout) rootView, cLayout, edit, photo,
          questionText, response, txtConditional, txtRequired);
    }
    // id is the value assigned just before the failing lookup, so the message names exactly that
    // view, for example ending in id/response.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
