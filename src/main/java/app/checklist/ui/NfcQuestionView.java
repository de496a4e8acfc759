/*
 * Builds a checklist question row that has an NFC button. The constructor maps the question type
 * to a tag MIME type, settles the metadata string, wires the button and checks the device's NFC
 * adapter. validate checks answerValue against the "Not Answered" marker and toggles the error
 * view and icon. getAnswer packs the timestamp, checklistQuestionId, answerValue, photoPath and
 * metaData into an Answer.
 */
package app.checklist.ui;

import callbacks.NfcButtonListener;
import callbacks.PhotoButtonListener;
import callbacks.PhotoReviewListener;
import callbacks.QuestionView;
import app.home.bindings.ClickHandler;
import models.Answer;
import models.QuestionModel;

import android.content.Context;
import android.nfc.NfcAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class NfcQuestionView extends LinearLayout implements QuestionView {
   public final QuestionModel questionModel;
   public final TextView questionLabel;
   public final TextView errorView;
   public final TextView answerView;
   /**
    * Filled by setOnNfcButtonClickListener and null before that.
    */
   public NfcButtonListener nfcListener;
   public final boolean required;
   public final String metaData;
   /**
    * Holds one of four MIME strings chosen from the question type, or whatever the default branch
    * leaves.
    */
   public final String nfcMimeType;
   public String answerValue;
   public String photoPath;

   public NfcQuestionView(Context context, QuestionModel questionModel) {
      super(context);
      g4.i.e(questionModel, "questionModel");
      this.answerValue = "Not Answered";
      this.questionModel = questionModel;
      // The layout must be attached to this view before the findViewById lookups can see its
      // children.
      LayoutInflater.from(context).inflate(2131493016, this, true);
      this.questionLabel = (TextView)this.findViewById(2131296739);
      this.errorView = (TextView)this.findViewById(2131296755);
      TextView optionView = (TextView)this.findViewById(2131296436);
      ImageButton nfcButton = (ImageButton)this.findViewById(2131296773);
      this.answerView = (TextView)this.findViewById(2131296836);
      this.questionLabel.setText(questionModel.questionText);
      // Only a flag of exactly 1 makes the question required.
      this.required = questionModel.required == 1;
      String type = questionModel.type;
      Log.e("Config", "NFC parseOptions: " + type);
      String mimeType;
      // The match is exact and case-sensitive: "Site", "User", "Clock" and "Location" each pick a
      // MIME type, and "site" or any other text leaves it null. A null type throws
      // NullPointerException in the switch.
      switch (type) {
         case "Site":
            mimeType = "application/vnd.pelvazo.site_id";
            break;
         case "User":
            mimeType = "application/vnd.pelvazo.user_id";
            break;
         case "Clock":
            mimeType = "application/vnd.pelvazo.clock_id";
            break;
         case "Location":
            mimeType = "application/vnd.pelvazo.location_id";
            break;
         default:
            mimeType = null;
            break;
      }

      g4.i.b(mimeType);
      this.nfcMimeType = mimeType;
      // When the check on metaData and "question_order" fails, the metadata is rebuilt. For
      // example, id 12 and order 3 give "checklist_question_id:12,question_order:3".
      boolean hasOrder = n4.g_2.k(questionModel.metaData, "question_order");
      String meta = questionModel.metaData;
      if (!hasOrder) {
         meta = "checklist_question_id:" + questionModel.checklistQuestionId + ",question_order:" + questionModel.questionOrder;
      }

      this.metaData = meta;
      nfcButton.setOnClickListener(new ClickHandler(this, 14));
      // getDefaultAdapter returns null on a device without NFC hardware. In that case the button
      // is disabled and the error icon is shown. If an adapter exists but is switched off, the
      // icon is shown and the button stays enabled.
      NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(this.getContext());
      if (nfcAdapter == null) {
         nfcButton.setEnabled(false);
         this.setError("Nfc is disabled");
      } else if (!nfcAdapter.isEnabled()) {
         this.setError("Nfc is disabled");
      }

   }

   /**
    * Clearing first means a null or empty error removes the icon, while any non-empty text adds
    * the drawable on the right. The text is not displayed.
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
      // A required question fails while answerValue still equals the "Not Answered" default. A
      // passing check hides the required label and error icon shown earlier.
      if (this.required && g4.i.a(this.answerValue, "Not Answered")) {
         this.errorView.setVisibility(0);
         this.setError("This question is required");
         valid = false;
      } else {
         // 8 is View.GONE, so the error view takes no space once the answer is accepted.
         this.errorView.setVisibility(8);
         this.setError(null);
         valid = true;
      }

      return valid;
   }

   @Override
   public Answer getAnswer() {
      // Stamped at call time with a 24-hour pattern in the device locale.
      String timeStamp = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())).format(new Date(System.currentTimeMillis()));
      g4.i.b(timeStamp);
      int questionId = this.questionModel.checklistQuestionId;
      String answerText = this.answerValue;
      String metaData = this.metaData;
      String photoPath = this.photoPath;
      // Sends checklistQuestionId rather than the model id that getQuestionId returns. photoPath
      // is null unless setCapturedPhoto ran first.
      return new Answer(timeStamp, questionId, answerText, photoPath, metaData, null, null, null, 7872);
   }

   public final void setOnNfcButtonClickListener(NfcButtonListener listener) {
      g4.i.e(listener, "listener");
      this.nfcListener = listener;
   }

   public final void setOnPhotoButtonClickListener(PhotoButtonListener listener) {
      g4.i.e(listener, "listener");
   }

   /**
    * Writes the tag id to the log and changes no field.
    */
   public final void setCapturedTagged(Integer tagId) {
      Log.e("Config", "Scan NFC tagId : " + tagId);
   }

   /**
    * A later call replaces the earlier path, so only the last photo reaches getAnswer.
    */
   public final void setCapturedPhoto(String photoPath) {
      g4.i.e(photoPath, "photoPath");
      this.photoPath = photoPath;
   }

   public int getQuestionId() {
      return this.questionModel.id;
   }

   public final void setOnPhotoReviewTextviewClickListener(PhotoReviewListener listener) {
      g4.i.e(listener, "listener");
   }
}
