/*
 * Provides typed access to the views of the fragment_question_text layout: two buttons, the
 * question text, a response text and two more text views, all under a ConstraintLayout root.
 * Callers either inflate through a static inflate method or wrap an existing tree with bind. Both
 * routes end in bind, which stops at the first child it cannot find. A returned binding therefore
 * has all eight fields set, and cLayout is the root itself.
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

public final class FragmentQuestionTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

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

  private FragmentQuestionTextBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout cLayout, @NonNull Button edit, @NonNull Button photo,
      @NonNull TextView questionText, @NonNull TextView response, @NonNull TextView txtConditional,
      @NonNull TextView txtRequired) {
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
  public static FragmentQuestionTextBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the inflated view unattached. Add it to a container yourself, or use the
    // three-argument form.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQuestionTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets false, and attachToParent is applied by hand below. A null parent with
    // attachToParent true throws from addView.
    View root = inflater.inflate(R.layout.fragment_question_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQuestionTextBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block so its resource name can be reported.
    int id;
    missingId: {
      // The root must be a ConstraintLayout; otherwise this cast throws before any lookup.
      ConstraintLayout cLayout = (ConstraintLayout) rootView;

      id = R.id.edit;
      // Lookups run in a fixed order (edit, photo, question_text, response, txtConditional,
      // txtRequired) and stop at the first one that returns null.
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

      return new FragmentQuestionTextBinding((ConstraintLayout) rootView, cLayout, edit, photo,
          questionText, response, txtConditional, txtRequired);
    }
    // getResourceName turns the int id back into its package:type/entry name for the message. For
    // example, a missing response view gives the entry name response.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
