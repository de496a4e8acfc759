/*
 * Binds the NFC question layout. inflate builds R.layout.fragment_question_nfc and passes its root
 * to bind. bind finds the scan button and four text views by id and stores them with the root in
 * an immutable holder. cLayout is the root itself, so it can never be the reported missing view.
 * Any other absent view makes bind throw a NullPointerException with its resource name.
 */
package com.pelvazo.android.tasks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvazo.android.tasks.R;

public final class FragmentQuestionNfcBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnScanNfc;

  /**
   * Same object as rootView, cast in bind rather than looked up.
   */
  @NonNull
  public final ConstraintLayout cLayout;

  @NonNull
  public final TextView questionText;

  @NonNull
  public final TextView txtConditional;

  @NonNull
  public final TextView txtRequired;

  @NonNull
  public final TextView txtStatus;

  /**
   * Private so construction goes through bind, which has found every argument first.
   */
  private FragmentQuestionNfcBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnScanNfc, @NonNull ConstraintLayout cLayout,
      @NonNull TextView questionText, @NonNull TextView txtConditional,
      @NonNull TextView txtRequired, @NonNull TextView txtStatus) {
    this.rootView = rootView;
    this.btnScanNfc = btnScanNfc;
    this.cLayout = cLayout;
    this.questionText = questionText;
    this.txtConditional = txtConditional;
    this.txtRequired = txtRequired;
    this.txtStatus = txtStatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQuestionNfcBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQuestionNfcBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the inflated root instead of parent; parent only supplies layout
    // params.
    View root = inflater.inflate(R.layout.fragment_question_nfc, parent, false);
    // attachToParent true with a null parent throws NullPointerException on this call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQuestionNfcBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Lookups go btnScanNfc, question_text, txtConditional, txtRequired, txtStatus, and only the
    // first absent view is reported.
    missingId: {
      id = R.id.btnScanNfc;
      ImageButton btnScanNfc = ViewBindings.findChildViewById(rootView, id);
      if (btnScanNfc == null) {
        break missingId;
      }

      // Placed after the button lookup, so a root of another type without btnScanNfc fails with
      // the missing-id NullPointerException, while one with the button throws ClassCastException.
      ConstraintLayout cLayout = (ConstraintLayout) rootView;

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

      id = R.id.txtStatus;
      TextView txtStatus = ViewBindings.findChildViewById(rootView, id);
      if (txtStatus == null) {
        break missingId;
      }

      return new FragmentQuestionNfcBinding((ConstraintLayout) rootView, btnScanNfc, cLayout,
          questionText, txtConditional, txtRequired, txtStatus);
    }
    // id was assigned just before the failing lookup, so an absent txtStatus produces a message
    // ending in id/txtStatus.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
