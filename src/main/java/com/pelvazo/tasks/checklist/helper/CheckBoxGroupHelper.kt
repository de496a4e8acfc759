package com.pelvazo.tasks.checklist.helper

import android.util.Log
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.core.text.HtmlCompat
import com.pelvazo.tasks.checklist.ui.model.CheckBoxItem

/**
 * Manages a group of CheckBox items with selection state.
 *
 * This class provides functionality for handling multiple checkbox selections,
 * including parsing options, creating views, and tracking selected items.
 *
 * @property container The ViewGroup that will contain the checkboxes
 * @property onSelectionChanged Callback function invoked when selection changes
 */
class CheckBoxGroupHelper(
    private val container: ViewGroup,
    private val onSelectionChanged: (List<CheckBoxItem>) -> Unit = {}
) {
    // Entry i here always matches checkBoxes[i]; listeners update selection by that index.
    private var checkBoxItems = listOf<CheckBoxItem>()
    private val checkBoxes = mutableListOf<CheckBox>()

    /**
     * Sets up checkboxes from a comma-separated string of options.
     *
     * @param questionOptions Comma-separated string of checkbox option labels
     */
    fun setupCheckboxes(questionOptions: String) {
        // Clearing first makes repeated setup replace the options instead of appending to them.
        // Options split on commas with any surrounding whitespace, and each piece is trimmed, so "
        // A , B,C " gives A, B and C with ids 0, 1 and 2. An empty string still yields one option
        // with empty text.
        clearCheckboxes()

        // Parse question options into CheckBoxItems
        checkBoxItems = parseQuestionOptions(questionOptions)

        // Create checkbox views
        createCheckboxViews()
    }

    /**
     * Parses the question options string into a list of CheckBoxItems.
     *
     * @param questionOptions Comma-separated string of options
     * @return List of CheckBoxItems created from the options
     */
    private fun parseQuestionOptions(questionOptions: String): List<CheckBoxItem> {
        // Convert HTML to plain text if needed
        val plainQuestionOptions = HtmlCompat.fromHtml(questionOptions, HtmlCompat.FROM_HTML_MODE_LEGACY).toString()

        // Split by comma and create checkbox items
        return plainQuestionOptions.split("\\s*,\\s*".toRegex())
            .mapIndexed { index, option ->
                CheckBoxItem(
                    text = option.trim(),
                    id = index
                )
            }
    }

    /**
     * Creates CheckBox views for each item and adds them to the container.
     */
    private fun createCheckboxViews() {
        checkBoxItems.forEachIndexed { index, item ->

            Log.d("TAG", "CB: " + item.text)
            val checkbox = CheckBox(container.context).apply {
                // The view id is the option's position, so the first box gets id 0.
                id = item.id
                text = item.text
                isChecked = item.isSelected

                // Set selection change listener
                setOnCheckedChangeListener { _, isChecked ->
                    updateSelection(index, isChecked)
                    // Runs after the list is rebuilt, so the callback sees the new state.
                    onSelectionChanged(getSelectedItems())
                }
            }

            // Added in the same order as the items, which keeps index-based updates aligned.
            checkBoxes.add(checkbox)
            container.addView(checkbox)
        }
    }

    /**
     * Updates the selection state of a checkbox item.
     *
     * @param index Index of the item to update
     * @param isSelected New selection state
     */
    private fun updateSelection(index: Int, isSelected: Boolean) {
        // Items are replaced by copies rather than changed in place.
        checkBoxItems = checkBoxItems.mapIndexed { i, item ->
            if (i == index) item.copy(isSelected = isSelected) else item
        }
    }

    /**
     * Gets all currently selected checkbox items.
     *
     * @return List of selected CheckBoxItems
     */
    fun getSelectedItems(): List<CheckBoxItem> {
        // Selected items keep their option order.
        return checkBoxItems.filter { it.isSelected }
    }

    /**
     * Gets just the text of all selected checkboxes.
     *
     * @return List of text strings from selected checkboxes
     */
    fun getSelectedTexts(): List<String> {
        return getSelectedItems().map { it.text }
    }

    /**
     * Clears all selections.
     */
    fun clearSelection() {
        // Unchecking a box fires its listener, so the callback runs once for each box that was
        // checked.
        checkBoxes.forEach { it.isChecked = false }
        // Also resets the items directly, so the state is cleared even for boxes whose listener
        // did not fire.
        checkBoxItems = checkBoxItems.map { it.copy(isSelected = false) }
    }

    /**
     * Removes all checkbox views and clears internal state.
     */
    private fun clearCheckboxes() {
        // Removes every child of the container, not only the checkboxes added here.
        container.removeAllViews()
        checkBoxes.clear()
        checkBoxItems = emptyList()
    }

    /**
     * Sets the enabled state of all checkboxes.
     *
     * @param enabled Whether the checkboxes should be enabled
     */
    fun setItemsEnabled(enabled: Boolean) {
        checkBoxes.forEach { it.isEnabled = enabled }
    }
}
