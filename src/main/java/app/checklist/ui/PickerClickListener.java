/*
 * Click listener for a TextQuestionView. Whatever value mode holds, onClick calls the target's
 * showInputDialog with the type of the target's question model.
 */
package app.checklist.ui;

import android.view.View;

public final class PickerClickListener implements View.OnClickListener {
   public final int mode;
   public final TextQuestionView target;

   public PickerClickListener(TextQuestionView target, int mode) {
      this.mode = mode;
      this.target = target;
   }

   @Override
   public final void onClick(View view) {
      switch (this.mode) {
         case 0: {
            TextQuestionView host = this.target;
            host.showInputDialog(host.questionModel.type);
            return;
         }
         default: {
            TextQuestionView host = this.target;
            host.showInputDialog(host.questionModel.type);
            return;
         }
      }
   }
}
