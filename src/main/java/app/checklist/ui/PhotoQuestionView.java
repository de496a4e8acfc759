/*
 * Builds a checklist question row for taking photos. The constructor reads the question type as
 * either a bare photo count or "count,label" options. It parses the count into maxPhotos, settles
 * the metadata and gives the photo button and the review text one listener class each, told apart
 * by 0 and 1. validate requires photoPaths to be non-empty. getAnswer sends photoPaths as the
 * answer's photo path, together with answerValue and metaData.
 */
package app.checklist.ui;

import callbacks.PhotoButtonListener;
import callbacks.PhotoReviewListener;
import callbacks.QuestionView;
import models.Answer;
import models.QuestionModel;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PhotoQuestionView extends LinearLayout implements QuestionView {
   public final QuestionModel questionModel;
   public final TextView questionLabel;
   public final TextView errorView;
   public final ImageButton photoButton;
   public final TextView photoReviewView;
   public final TextView thumbnailView;
   public PhotoButtonListener photoButtonListener;
   public PhotoReviewListener photoReviewListener;
   public final boolean required;
   public final String metaData;
   /**
    * Holds the raw count text taken from the type before parsing, such as "3".
    */
   public final String numberOfPhotos;
   /**
    * Starts as "Back". A type without a comma sets it to "Front", and a second option overrides
    * it.
    */
   public String backLabel;
   /**
    * The parsed count; any text that does not parse as an int becomes 1.
    */
   public final Integer maxPhotos;
   public int selectionIndex;
   public String answerValue;
   /**
    * Starts empty rather than null, so the length check in validate works before any photo is
    * recorded.
    */
   public String photoPaths;

   public PhotoQuestionView(Context context, QuestionModel questionModel) {
      super(context);
      g4.i.e(questionModel, "questionModel");
      this.answerValue = "Not Answered";
      this.backLabel = "Back";
      this.photoPaths = "";
      this.questionModel = questionModel;
      LayoutInflater.from(context).inflate(2131493019, this, true);
      this.questionLabel = (TextView)this.findViewById(2131296739);
      this.errorView = (TextView)this.findViewById(2131296755);
      TextView optionView = (TextView)this.findViewById(2131296436);
      this.photoButton = (ImageButton)this.findViewById(2131296729);
      this.photoReviewView = (TextView)this.findViewById(2131296760);
      this.thumbnailView = (TextView)this.findViewById(2131296836);
      this.questionLabel.setText(questionModel.questionText);
      this.required = questionModel.required == 1;
      String type = questionModel.type;
      // With no comma the whole type is the count. For example, "2" gives numberOfPhotos "2" and
      // backLabel "Front".
      if (!n4.g_2.k(type, ",")) {
         this.numberOfPhotos = type;
         this.backLabel = "Front";
      } else {
         // Options are "count,label": split on commas and drop trailing empty parts
         Pattern pattern = Pattern.compile(",");
         g4.i.d(pattern, "compile(...)");
         Matcher matcher = pattern.matcher(type);
         List parts;
         if (!matcher.find()) {
            parts = T1.k3_2.a(type.toString());
         } else {
            ArrayList<String> found = new ArrayList<>(10);
            int start = 0;
            do {
               // Each piece runs from the end of the previous comma to the start of the next one.
               // For "3,Rear," the loop yields "3" and "Rear".
               found.add(type.subSequence(start, matcher.start()).toString());
               start = matcher.end();
            } while (matcher.find());
            // The text after the last comma is added too, which is "" when the type ends in a
            // comma. "3,Rear," therefore becomes ["3","Rear",""].
            found.add(type.subSequence(start, type.length()).toString());
            parts = found;
         }

         List kept = T3.t_2.R;
         if (!parts.isEmpty()) {
            ListIterator iterator = parts.listIterator(parts.size());
            while (iterator.hasPrevious()) {
               if (((String)iterator.previous()).length() != 0) {
                  // After previous() returns a non-empty part, nextIndex() is that part's index,
                  // so nextIndex()+1 counts the parts up to and including it. For ["3","Rear",""]
                  // the count is 2.
                  kept = T3.k_2.A(parts, iterator.nextIndex() + 1);
                  break;
               }
            }
         }

         String[] options = (String[])kept.toArray(new String[0]);
         // Index 0 is the count and index 1, when present, the back label; without it backLabel
         // stays "Back".
         this.numberOfPhotos = options[0];
         // "3,Rear" gives numberOfPhotos "3" and backLabel "Rear". "3" followed by a comma alone
         // keeps "Back".
         if (options.length > 1) {
            this.backLabel = options[1];
         }
      }

      Integer photoCount;
      try {
         // "3" gives 3. Text such as "two", "" or " 3" makes parseInt throw NumberFormatException,
         // and the count falls back to 1.
         photoCount = Integer.parseInt(this.numberOfPhotos);
      } catch (NumberFormatException e) {
         photoCount = 1;
      }

      this.maxPhotos = photoCount;
      boolean hasOrder = n4.g_2.k(questionModel.metaData, "question_order");
      String meta = questionModel.metaData;
      if (!hasOrder) {
         meta = "checklist_question_id:" + questionModel.checklistQuestionId + ",question_order:" + questionModel.questionOrder;
      }

      this.metaData = meta;
      this.photoButton.setOnClickListener(new PhotoClickListener(this, 0));
      this.photoReviewView.setOnClickListener(new PhotoClickListener(this, 1));
   }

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
      // Required-ness is judged by photoPaths, not by answerValue. A required question passes once
      // any non-empty path text is present.
      if (this.required && this.photoPaths.length() == 0) {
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
      g4.i.b(timeStamp);
      int questionId = this.questionModel.checklistQuestionId;
      String answerText = this.answerValue;
      String metaData = this.metaData;
      String photoPath = this.photoPaths;
      // The photo-path slot carries photoPaths, which is "" when nothing was recorded.
      return new Answer(timeStamp, questionId, answerText, photoPath, metaData, null, null, null, 7872);
   }

   public final void setOnPhotoButtonClickListener(PhotoButtonListener listener) {
      g4.i.e(listener, "listener");
      this.photoButtonListener = listener;
   }

   public final void setOnPhotoReviewTextviewClickListener(PhotoReviewListener listener) {
      g4.i.e(listener, "listener");
      this.photoReviewListener = listener;
   }

   public final void setCapturedPhoto(String photoPath) {
      g4.i.e(photoPath, "photoPath");
      Log.d("TAG", "PHOTOS: " + photoPath);
   }

   /**
    * Returns the model id, not the checklistQuestionId sent in the Answer.
    */
   public int getQuestionId() {
      return this.questionModel.id;
   }
}
