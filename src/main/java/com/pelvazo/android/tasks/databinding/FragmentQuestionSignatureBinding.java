/*
 * Binds the views of the fragment_question_signature layout. inflate creates the tree, and bind
 * collects five children plus the root and passes them to the private constructor. The constructor
 * only runs after all of them were found, so no field is null. The root is exposed both through
 * getRoot and through the cLayout field, which hold the same ConstraintLayout.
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

public final class FragmentQuestionSignatureBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnGetImage;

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

  private FragmentQuestionSignatureBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnGetImage, @NonNull ConstraintLayout cLayout,
      @NonNull TextView questionText, @NonNull TextView txtConditional,
      @NonNull TextView txtRequired, @NonNull TextView txtStatus) {
    this.rootView = rootView;
    this.btnGetImage = btnGetImage;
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
  public static FragmentQuestionSignatureBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false). The result is detached and has no layout
    // parameters taken from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQuestionSignatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and then calling addView gives one path for both cases.
    // When attachToParent is true, the parent argument must not be null.
    View root = inflater.inflate(R.layout.fragment_question_signature, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQuestionSignatureBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block so its resource name can be reported.
    int id;
    // Each lookup writes id first, and the code after the block reads it to name the view that
    // failed.
    missingId: {
      id = R.id.btnGetImage;
      // The button is checked before the root is cast. So if the button is missing, the
      // NullPointerException below is thrown instead of any ClassCastException from the cast.
      ImageButton btnGetImage = ViewBindings.findChildViewById(rootView, id);
      if (btnGetImage == null) {
        break missingId;
      }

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

      return new FragmentQuestionSignatureBinding((ConstraintLayout) rootView, btnGetImage, cLayout,
          questionText, txtConditional, txtRequired, txtStatus);
    }
    // Example: with only txtConditional absent, question_text was found and id is
    // R.id.txtConditional. getResourceName then returns the package name followed by
    // :id/txtConditional.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
