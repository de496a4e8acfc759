/*
 * Keeps a question's selected set in step with one checkbox: checking it adds the bound option
 * text to the owner's selectedValues and unchecking it removes that text.
 */
package app.checklist.ui;

import android.widget.CompoundButton;

import java.util.Set;

public final class CheckboxChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final CheckboxQuestionView owner;
    public final String option;

    public CheckboxChangeListener(CheckboxQuestionView owner, String option) {
        this.owner = owner;
        this.option = option;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Because this is a set, adding an option twice or removing one that is absent changes
        // nothing.
        Set<String> set = this.owner.selectedValues;
        if (isChecked) {
            set.add(this.option);
        } else {
            set.remove(this.option);
        }
    }
}
