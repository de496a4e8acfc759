/*
 * Collects the views of the fragment_question_yes_no layout into one object: a button, a radio
 * group with two radio buttons, and four text views, all under a ConstraintLayout root. inflate
 * creates the tree and defers to bind, which resolves eight children one by one and aborts on the
 * first that is missing. The private constructor is reached only when all were found, so every
 * field of a binding is non-null. cLayout refers to the same view as the root.
 */
package com.pelvazo.android.tasks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvazo.android.tasks.R;

public final class FragmentQuestionYesNoBinding implements ViewBinding {
  /**
   * Set once in the constructor and returned unchanged by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout cLayout;

  @NonNull
  public final Button photo;

  @NonNull
  public final TextView questionText;

  @NonNull
  public final RadioButton radioNo;

  @NonNull
  public final RadioButton radioYes;

  @NonNull
  public final RadioGroup radioYesNo;

  @NonNull
  public final TextView txtConditional;

  @NonNull
  public final TextView txtRequired;

  @NonNull
  public final TextView txtReview;

  /**
   * Only bind calls this, after checking every argument, so the null checks do not need repeating
   * here.
   */
  private FragmentQuestionYesNoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout cLayout, @NonNull Button photo, @NonNull TextView questionText,
      @NonNull RadioButton radioNo, @NonNull RadioButton radioYes, @NonNull RadioGroup radioYesNo,
      @NonNull TextView txtConditional, @NonNull TextView txtRequired, @NonNull TextView txtReview) {
    this.rootView = rootView;
    this.cLayout = cLayout;
    this.photo = photo;
    this.questionText = questionText;
    this.radioNo = radioNo;
    this.radioYes = radioYes;
    this.radioYesNo = radioYesNo;
    this.txtConditional = txtConditional;
    this.txtRequired = txtRequired;
    this.txtReview = txtReview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQuestionYesNoBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a binding whose root has no parent and no layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQuestionYesNoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach. attachToParent is honoured by the addView below,
    // which throws when parent is null.
    View root = inflater.inflate(R.layout.fragment_question_yes_no, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQuestionYesNoBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block so its resource name can be reported.
    int id;
    missingId: {
      // Casts before any lookup, so a root of another type fails with a ClassCastException rather
      // than a missing-view message.
      ConstraintLayout cLayout = (ConstraintLayout) rootView;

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

      id = R.id.radio_no;
      // A view found under this id must be a RadioButton; a different type fails this assignment
      // with a ClassCastException.
      RadioButton radioNo = ViewBindings.findChildViewById(rootView, id);
      if (radioNo == null) {
        break missingId;
      }

      id = R.id.radio_yes;
      RadioButton radioYes = ViewBindings.findChildViewById(rootView, id);
      if (radioYes == null) {
        break missingId;
      }

      id = R.id.radio_yes_no;
      // The group and both radio buttons are each found by their own id in the tree under the
      // root, independently of one another.
      RadioGroup radioYesNo = ViewBindings.findChildViewById(rootView, id);
      if (radioYesNo == null) {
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

      return new FragmentQuestionYesNoBinding((ConstraintLayout) rootView, cLayout, photo,
          questionText, radioNo, radioYes, radioYesNo, txtConditional, txtRequired, txtReview);
    }
    // Example: if radio_yes is missing, photo, question_text and radio_no were found first. id is
    // R.id.radio_yes, and the message shows the package name followed by :id/radio_yes.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
