/*
 * Gives typed, non-null references to the views of a question layout: a radio group and three
 * radio buttons, a comment text, edit, photo and close-keyboard buttons, and a question text. A
 * caller either calls inflate, which builds the tree from
 * R.layout.fragment_question_yes_no_comment and hands its root to bind, or calls bind on a tree it
 * already holds. bind looks each view up by id in a fixed order and throws on the first one that
 * is absent, so an instance exists only with every field set. The fields never change after
 * construction.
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

public final class FragmentQuestionYesNoCommentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnEditComment;

  /**
   * Same object as rootView, because bind casts the root itself instead of searching for it by id,
   * so both fields point at the layout's top view.
   */
  @NonNull
  public final ConstraintLayout cLayout;

  @NonNull
  public final Button closeKeyboard;

  @NonNull
  public final TextView comment;

  @NonNull
  public final Button photo;

  @NonNull
  public final TextView questionText;

  @NonNull
  public final RadioButton radioNa;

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
   * Private, so instances come only from bind, which checks every argument before calling it.
   */
  private FragmentQuestionYesNoCommentBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnEditComment, @NonNull ConstraintLayout cLayout,
      @NonNull Button closeKeyboard, @NonNull TextView comment, @NonNull Button photo,
      @NonNull TextView questionText, @NonNull RadioButton radioNa, @NonNull RadioButton radioNo,
      @NonNull RadioButton radioYes, @NonNull RadioGroup radioYesNo,
      @NonNull TextView txtConditional, @NonNull TextView txtRequired) {
    this.rootView = rootView;
    this.btnEditComment = btnEditComment;
    this.cLayout = cLayout;
    this.closeKeyboard = closeKeyboard;
    this.comment = comment;
    this.photo = photo;
    this.questionText = questionText;
    this.radioNa = radioNa;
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
  public static FragmentQuestionYesNoCommentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout_ attributes are not turned into layout params, and the
    // returned view is left detached for the caller to add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQuestionYesNoCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when attaching, so inflate returns the layout's own
    // root rather than parent, which is the view bind expects; parent still supplies layout
    // params.
    View root = inflater.inflate(R.layout.fragment_question_yes_no_comment, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first missing view, e.g. "Missing required view with
   * ID: com.pelvazo.android.tasks:id/photo". Throws ClassCastException if rootView is not a
   * ConstraintLayout.
   */
  @NonNull
  public static FragmentQuestionYesNoCommentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every failed lookup breaks out of this labeled block and skips the return, leaving id set to
    // the view that was not found for the code below to report.
    missingId: {
      id = R.id.btnEditComment;
      Button btnEditComment = ViewBindings.findChildViewById(rootView, id);
      if (btnEditComment == null) {
        break missingId;
      }

      // The cast sits between lookups, so a root that is not a ConstraintLayout throws
      // ClassCastException only after btnEditComment is found; if btnEditComment is also absent,
      // the NullPointerException comes first.
      ConstraintLayout cLayout = (ConstraintLayout) rootView;

      id = R.id.close_keyboard;
      Button closeKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (closeKeyboard == null) {
        break missingId;
      }

      id = R.id.comment;
      TextView comment = ViewBindings.findChildViewById(rootView, id);
      if (comment == null) {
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

      id = R.id.radio_na;
      RadioButton radioNa = ViewBindings.findChildViewById(rootView, id);
      if (radioNa == null) {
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

      // Reached only when all eleven lookups returned a view.
      return new FragmentQuestionYesNoCommentBinding((ConstraintLayout) rootView, btnEditComment,
          cLayout, closeKeyboard, comment, photo, questionText, radioNa, radioNo, radioYes,
          radioYesNo, txtConditional, txtRequired);
    }
    // Lookups run in the order above, so if photo and txtRequired are both absent, only photo is
    // named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
