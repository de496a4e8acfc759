/*
 * Binds the OCR question layout. inflate builds R.layout.fragment_question_ocr and hands its root
 * to bind. bind finds the photo button and five text views, including review and status labels, by
 * id, and keeps them with the root in an immutable holder. cLayout is the root itself, cast
 * without a lookup. An absent view makes bind throw a NullPointerException naming the first
 * missing id.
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

public final class FragmentQuestionOcrBinding implements ViewBinding {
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

  /**
   * Required by bind like every other looked-up view; a layout without txtReview cannot be bound.
   */
  @NonNull
  public final TextView txtReview;

  @NonNull
  public final TextView txtStatus;

  /**
   * Private so an instance exists only after bind found all six looked-up views.
   */
  private FragmentQuestionOcrBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout cLayout, @NonNull Button photo, @NonNull TextView questionText,
      @NonNull TextView txtConditional, @NonNull TextView txtRequired,
      @NonNull TextView txtReview, @NonNull TextView txtStatus) {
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
    return rootView;
  }

  @NonNull
  public static FragmentQuestionOcrBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQuestionOcrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflate returning the inflated root, not parent, with parent supplying layout
    // params.
    View root = inflater.inflate(R.layout.fragment_question_ocr, parent, false);
    // Needs a non-null parent; otherwise addView throws NullPointerException when attachToParent
    // is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQuestionOcrBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Checks run photo, question_text, txtConditional, txtRequired, txtReview, txtStatus; a layout
    // lacking txtReview and txtStatus is reported for txtReview.
    missingId: {
      // The cast comes first, so a root that is not a ConstraintLayout throws ClassCastException
      // before any view is searched.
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

      return new FragmentQuestionOcrBinding((ConstraintLayout) rootView, cLayout, photo,
          questionText, txtConditional, txtRequired, txtReview, txtStatus);
    }
    // getResourceName turns the id left by the failed step into package:type/entry text, such as
    // one ending in id/txtReview.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
