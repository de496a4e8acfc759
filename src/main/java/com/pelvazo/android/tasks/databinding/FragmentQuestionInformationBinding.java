/*
 * Binds the information question layout. inflate builds R.layout.fragment_question_information and
 * passes its root to bind. bind finds two text views, a radio group with its yes and no buttons,
 * and the conditional and required labels, then stores them with the root in an immutable holder.
 * cLayout is the root itself, cast without a lookup. Every other view must be present, or bind
 * throws a NullPointerException naming the first absent id.
 */
package com.pelvazo.android.tasks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvazo.android.tasks.R;

public final class FragmentQuestionInformationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout cLayout;

  @NonNull
  public final TextView informationText;

  @NonNull
  public final TextView questionText;

  /**
   * Found from the root by its own id rather than through radioYesNo, so bind does not depend on
   * which parent holds it.
   */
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

  /**
   * Private so every instance is built by bind after all seven lookups succeeded.
   */
  private FragmentQuestionInformationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout cLayout, @NonNull TextView informationText,
      @NonNull TextView questionText, @NonNull RadioButton radioNo, @NonNull RadioButton radioYes,
      @NonNull RadioGroup radioYesNo, @NonNull TextView txtConditional,
      @NonNull TextView txtRequired) {
    this.rootView = rootView;
    this.cLayout = cLayout;
    this.informationText = informationText;
    this.questionText = questionText;
    this.radioNo = radioNo;
    this.radioYes = radioYes;
    this.radioYesNo = radioYesNo;
    this.txtConditional = txtConditional;
    this.txtRequired = txtRequired;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQuestionInformationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQuestionInformationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the return value the inflated root rather than parent, and parent is used for
    // layout params only.
    View root = inflater.inflate(R.layout.fragment_question_information, parent, false);
    // Requires a non-null parent when attachToParent is true, otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQuestionInformationBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Order is information_text, question_text, radio_no, radio_yes, radio_yes_no, txtConditional,
    // txtRequired. The buttons are checked before their group, so a layout lacking both radio_yes
    // and radio_yes_no fails on radio_yes.
    missingId: {
      // The cast runs before any lookup, so a root that is not a ConstraintLayout throws
      // ClassCastException rather than a missing-id error.
      ConstraintLayout cLayout = (ConstraintLayout) rootView;

      id = R.id.information_text;
      TextView informationText = ViewBindings.findChildViewById(rootView, id);
      if (informationText == null) {
        break missingId;
      }

      id = R.id.question_text;
      TextView questionText = ViewBindings.findChildViewById(rootView, id);
      if (questionText == null) {
        break missingId;
      }

      id = R.id.radio_no;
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

      return new FragmentQuestionInformationBinding((ConstraintLayout) rootView, cLayout,
          informationText, questionText, radioNo, radioYes, radioYesNo, txtConditional,
          txtRequired);
    }
    // getResourceName resolves the id left by the failed step; an absent radio_no gives a message
    // ending in id/radio_no.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
