/*
 * Builds a checklist question row that has a barcode button. The constructor inflates the layout,
 * shows the question text, turns the question type into an option label, settles the metadata
 * string and wires the button to a ClickHandler. The setters store a listener or a captured photo
 * path. validate and getAnswer then read the stored answerValue, photoPath and metaData when they
 * are called.
 */
package app.checklist.ui;

import callbacks.BarcodeButtonListener;
import callbacks.PhotoButtonListener;
import callbacks.PhotoReviewListener;
import callbacks.QuestionView;
import app.home.bindings.ClickHandler;
import models.Answer;
import models.QuestionModel;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * validate and getAnswer are its QuestionView overrides, so the checklist screen can check and
 * collect it like the other question views.
 */
public final class BarcodeQuestionView extends LinearLayout implements QuestionView {
   public final QuestionModel questionModel;
   public final TextView questionLabel;
   public final TextView errorView;
   public final TextView answerView;
   public BarcodeButtonListener barcodeListener;
   public final boolean required;
   public final String metaData;
   public final String optionValue;
   /**
    * Starts as the "Not Answered" marker. validate treats that exact text as no answer, and
    * getAnswer sends whatever text it holds.
    */
   public String answerValue;
   /**
    * Stays null until setCapturedPhoto runs, and getAnswer passes it along as it is.
    */
   public String photoPath;

   public BarcodeQuestionView(Context context, QuestionModel questionModel) {
      super(context);
      g4.i.e(questionModel, "questionModel");
      this.answerValue = "Not Answered";
      this.questionModel = questionModel;
      // Inflating with attachToRoot true puts the layout's children inside this view, so the
      // findViewById calls below must come after it.
      LayoutInflater.from(context).inflate(2131493023, this, true);
      ImageButton barcodeButton = (ImageButton)this.findViewById(2131296772);
      this.questionLabel = (TextView)this.findViewById(2131296739);
      this.errorView = (TextView)this.findViewById(2131296755);
      TextView optionView = (TextView)this.findViewById(2131296436);
      this.answerView = (TextView)this.findViewById(2131296836);
      this.questionLabel.setText(questionModel.questionText);
      // Only a flag of exactly 1 makes the question required; 0, 2 or any other value leaves it
      // optional.
      this.required = questionModel.required == 1;
      String optionValue;
      String type = questionModel.type;
      // The match is exact and case-sensitive, so "single" falls to the default and leaves
      // optionValue null. A null type throws NullPointerException here, as Java's switch on String
      // does.
      switch (type) {
         case "SINGLE":
            optionValue = "Single";
            break;
         case "ID_DOCUMENT":
            optionValue = "IdDocument";
            break;
         case "VEHICLE":
            optionValue = "Vehicle";
            break;
         case "MULTIPLE":
            optionValue = "Multiple";
            break;
         default:
            optionValue = null;
            break;
      }

      g4.i.b(optionValue);
      this.optionValue = optionValue;
      // If the check on the model's metaData and "question_order" fails, the metadata is rebuilt
      // from the ids. For example, checklistQuestionId 12 and questionOrder 3 give
      // "checklist_question_id:12,question_order:3".
      boolean hasOrder = n4.g_2.k(questionModel.metaData, "question_order");
      String meta = questionModel.metaData;
      if (!hasOrder) {
         meta = "checklist_question_id:" + questionModel.checklistQuestionId + ",question_order:" + questionModel.questionOrder;
      }

      this.metaData = meta;
      barcodeButton.setOnClickListener(new ClickHandler(this, 13));
   }

   /**
    * The drawables are cleared first, so a null or empty error removes the icon. Non-empty text
    * puts the drawable at the label's right edge. The text itself is never displayed; only whether
    * it is empty matters.
    */
   public void setError(String error) {
      TextView label = this.questionLabel;
      label.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
      if (error != null && error.length() != 0) {
         label.setCompoundDrawablesWithIntrinsicBounds(
            null, null, this.getContext().getDrawable(2131165360), null
         );
      }

   }

   @Override
   public final boolean validate() {
      boolean valid;
      // Visibility 0 is View.VISIBLE, so a required question still holding the marker shows the
      // error view and the icon.
      if (this.required && g4.i.a(this.answerValue, "Not Answered")) {
         this.errorView.setVisibility(0);
         this.setError("This question is required");
         valid = false;
      } else {
         valid = true;
      }

      return valid;
   }

   @Override
   public Answer getAnswer() {
      // The timestamp is taken at call time with a 24-hour pattern in the device locale, so two
      // calls can give different stamps.
      String timeStamp = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())).format(new Date(System.currentTimeMillis()));
      g4.i.b(timeStamp);
      int questionId = this.questionModel.checklistQuestionId;
      String answerText = this.answerValue;
      String metaData = this.metaData;
      String photoPath = this.photoPath;
      // The id sent is checklistQuestionId, not the model id that getQuestionId returns.
      return new Answer(timeStamp, questionId, answerText, photoPath, metaData, null, null, null, 7872);
   }

   public final void setOnBarcodeButtonClickListener(BarcodeButtonListener listener) {
      g4.i.e(listener, "listener");
      this.barcodeListener = listener;
   }

   public final void setOnPhotoButtonClickListener(PhotoButtonListener listener) {
      g4.i.e(listener, "listener");
   }

   public final void setCapturedBarcode(String barcode) {
      Log.e("Config", "Barcode View barcode : " + barcode);
   }

   public final void setCapturedPhoto(String photoPath) {
      g4.i.e(photoPath, "photoPath");
      this.photoPath = photoPath;
   }

   /**
    * Returns questionModel.id, which can differ from the checklistQuestionId carried in the
    * Answer.
    */
   public int getQuestionId() {
      return this.questionModel.id;
   }

   public final void setOnPhotoReviewTextviewClickListener(PhotoReviewListener listener) {
      g4.i.e(listener, "listener");
   }
}
