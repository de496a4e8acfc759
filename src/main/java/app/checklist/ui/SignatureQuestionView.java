/*
 * Builds a checklist question row with a signature button. Its Answer joins the signature file
 * path and an optional photo path. The constructor inflates the layout, logs the type, settles the
 * metadata and wires the button. setSignaturePath and setCapturedPhoto store the two paths.
 * getAnswer combines them into one string each time it is called.
 */
package app.checklist.ui;

import callbacks.PhotoButtonListener;
import callbacks.PhotoReviewListener;
import callbacks.QuestionView;
import callbacks.SignatureButtonListener;
import app.home.bindings.ClickHandler;
import models.Answer;
import models.QuestionModel;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class SignatureQuestionView extends LinearLayout implements QuestionView {
   public final QuestionModel questionModel;
   public final TextView questionLabel;
   public final TextView errorView;
   public final TextView answerView;
   public SignatureButtonListener signatureListener;
   public final boolean required;
   public final String metaData;
   /**
    * Starts as the "Not Answered" marker that validate compares against.
    */
   public String answerValue;
   /**
    * Starts empty rather than null, so getAnswer's length check and new File work before any photo
    * is captured.
    */
   public String photoPath;
   /**
    * Null until setSignaturePath runs.
    */
   public String signaturePath;

   public SignatureQuestionView(Context context, QuestionModel questionModel) {
      super(context);
      g4.i.e(questionModel, "questionModel");
      this.answerValue = "Not Answered";
      this.photoPath = "";
      this.questionModel = questionModel;
      LayoutInflater.from(context).inflate(2131493024, this, true);
      ImageButton signatureButton = (ImageButton)this.findViewById(2131296801);
      this.questionLabel = (TextView)this.findViewById(2131296739);
      this.errorView = (TextView)this.findViewById(2131296755);
      TextView optionView = (TextView)this.findViewById(2131296436);
      this.answerView = (TextView)this.findViewById(2131296836);
      this.questionLabel.setText(questionModel.questionText);
      // Only a flag of exactly 1 makes the question required.
      this.required = questionModel.required == 1;
      Log.e("Config", "Signature parseOptions: " + questionModel.type);
      // If the check on metaData and "question_order" fails, the metadata is rebuilt. For example,
      // id 12 and order 3 give "checklist_question_id:12,question_order:3".
      boolean hasOrder = n4.g_2.k(questionModel.metaData, "question_order");
      String meta = questionModel.metaData;
      if (!hasOrder) {
         meta = "checklist_question_id:" + questionModel.checklistQuestionId + ",question_order:" + questionModel.questionOrder;
      }

      this.metaData = meta;
      signatureButton.setOnClickListener(new ClickHandler(this, 15));
   }

   /**
    * Clearing first means a null or empty error removes the icon, while non-empty text adds the
    * drawable on the right. The text itself is not shown.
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
      // The check looks at answerValue, not at whether a signature path was set.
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
      String timeStamp = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())).format(new Date(System.currentTimeMillis()));
      // The File is built even when photoPath is empty but is read only in the branch below.
      // getAbsolutePath resolves a relative path against the process working directory.
      File photoFile = new File(this.photoPath);
      String signatures = this.signaturePath;
      // Attach the captured photo's path to the signature answer
      if (this.photoPath.length() > 0) {
         signatures = this.signaturePath;
         // For example, "/s/sig.png" with photoPath "p.jpg" becomes "/s/sig.png,photo:" followed
         // by the absolute form of "p.jpg". With no signature the value starts at "photo:".
         signatures = (signatures != null ? signatures + "," : "") + "photo:" + photoFile.getAbsolutePath();
      }

      // The joined value is used for this answer only, so a later call starts from the bare
      // signature path.
      g4.i.b(timeStamp);
      int questionId = this.questionModel.checklistQuestionId;
      String answerText = this.answerValue;
      String metaData = this.metaData;
      // The value is null when neither a signature nor a photo was set.
      String signaturePath = signatures;
      return new Answer(timeStamp, questionId, answerText, signaturePath, metaData, null, null, null, 7872);
   }

   public final void setOnSignatureButtonClickListener(SignatureButtonListener listener) {
      g4.i.e(listener, "listener");
      this.signatureListener = listener;
   }

   public final void setOnPhotoButtonClickListener(PhotoButtonListener listener) {
      g4.i.e(listener, "listener");
   }

   public final void setSignaturePath(String signPath) {
      g4.i.e(signPath, "signPath");
      this.signaturePath = signPath;
   }

   /**
    * A later photo replaces the earlier one, so the joined value never holds more than one
    * "photo:" entry.
    */
   public final void setCapturedPhoto(String photoPath) {
      g4.i.e(photoPath, "photoPath");
      this.photoPath = photoPath;
   }

   /**
    * Returns the model id, not the checklistQuestionId sent in the Answer.
    */
   public int getQuestionId() {
      return this.questionModel.id;
   }

   public final void setOnPhotoReviewTextviewClickListener(PhotoReviewListener listener) {
      g4.i.e(listener, "listener");
   }
}
