/*
 * Holds direct references to the views of the fragment_question_overlay_image layout, so callers
 * avoid repeated lookups. Either inflate overload builds the view tree and hands it to bind. bind
 * looks up each required child by id, and the private constructor then stores them in final
 * fields. A binding only exists once every child was found, so none of its fields is null. The
 * root and cLayout are the same ConstraintLayout object.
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

public final class FragmentQuestionOverlayImageBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind passes this same object again as cLayout.
   */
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

  private FragmentQuestionOverlayImageBinding(@NonNull ConstraintLayout rootView,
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
  public static FragmentQuestionOverlayImageBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, so the view gets no layout parameters from a container and
    // is left detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQuestionOverlayImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false, so the addView below is the only place the view is attached.
    // The parent still supplies layout parameters. When attachToParent is true, parent must be
    // non-null, or addView throws.
    View root = inflater.inflate(R.layout.fragment_question_overlay_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQuestionOverlayImageBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block so its resource name can be reported.
    int id;
    // id is set before every lookup, so after a break it still holds the id of the view that was
    // not found.
    missingId: {
      id = R.id.btnGetImage;
      // Looked up before the root cast on the next step. A root that is not a ConstraintLayout
      // passes this check and then fails at the cast with a ClassCastException.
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

      return new FragmentQuestionOverlayImageBinding((ConstraintLayout) rootView, btnGetImage,
          cLayout, questionText, txtConditional, txtRequired, txtStatus);
    }
    // Example: if only txtRequired is absent, the first three lookups pass and id is
    // R.id.txtRequired. The message then shows the package name followed by :id/txtRequired.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
