/*
 * Gives typed, non-null access to the children of the fragment_question_voice_note layout. inflate
 * builds the tree from the layout resource, optionally adds it to a parent, and passes it to bind.
 * bind casts the root, finds five children by id in a fixed order, and constructs the binding only
 * when all of them exist. Otherwise it throws a NullPointerException that names the first one
 * missing.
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

public final class FragmentQuestionVoiceNoteBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout cLayout;

  @NonNull
  public final ImageButton getVoiceNote;

  @NonNull
  public final TextView questionText;

  @NonNull
  public final TextView txtConditional;

  @NonNull
  public final TextView txtRequired;

  @NonNull
  public final TextView txtStatus;

  private FragmentQuestionVoiceNoteBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout cLayout, @NonNull ImageButton getVoiceNote,
      @NonNull TextView questionText, @NonNull TextView txtConditional,
      @NonNull TextView txtRequired, @NonNull TextView txtStatus) {
    this.rootView = rootView;
    this.cLayout = cLayout;
    this.getVoiceNote = getVoiceNote;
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
  public static FragmentQuestionVoiceNoteBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with a null parent and false, so nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQuestionVoiceNoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters at this point. Attaching happens separately
    // just below and requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_question_voice_note, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQuestionVoiceNoteBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block so its resource name can be reported.
    int id;
    missingId: {
      // If the root is not a ConstraintLayout, this throws a ClassCastException before
      // getVoiceNote is searched for.
      ConstraintLayout cLayout = (ConstraintLayout) rootView;

      id = R.id.getVoiceNote;
      // The id is stored before the search so that a break leaves the failing id in place. Here a
      // null result reports getVoiceNote.
      ImageButton getVoiceNote = ViewBindings.findChildViewById(rootView, id);
      if (getVoiceNote == null) {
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

      id = R.id.txtStatus;
      TextView txtStatus = ViewBindings.findChildViewById(rootView, id);
      if (txtStatus == null) {
        break missingId;
      }

      return new FragmentQuestionVoiceNoteBinding((ConstraintLayout) rootView, cLayout,
          getVoiceNote, questionText, txtConditional, txtRequired, txtStatus);
    }
    // Example: if getVoiceNote is present but question_text is not, id is R.id.question_text. The
    // message ends with :id/question_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
