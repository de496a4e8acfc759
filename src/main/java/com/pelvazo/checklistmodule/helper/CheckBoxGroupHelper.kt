package com.pelvazo.checklistmodule.helper

import android.util.Log
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.core.text.HtmlCompat
import com.pelvazo.checklistmodule.ui.model.CheckBoxItem

/**
 * Helper class for managing a group of checkboxes dynamically
 * Takes a container and options string, handles parsing and state management
 */
class CheckBoxGroupHelper(
    private val container: ViewGroup,
    private val onSelectionChanged: (selectedItems: List<CheckBoxItem>) -> Unit = {}
) {
    
    private var checkBoxItems: List<CheckBoxItem> = emptyList()
    private val checkBoxes = mutableListOf<CheckBox>()
    
    /**
     * Initialize checkboxes with the given options string
     * @param questionOptions Comma-separated string of options
     */
    fun setupCheckboxes(questionOptions: String) {
        // Clearing first means a repeated setup replaces the old views and items instead of adding
        // a second set.
        clearCheckboxes()
        checkBoxItems = parseQuestionOptions(questionOptions)
        createCheckboxViews()
    }

    
    /**
     * Parse the question options string into CheckBoxItem objects
     * Handles HTML content and whitespace around the separators
     */
    private fun parseQuestionOptions(questionOptions: String): List<CheckBoxItem> {
        // HTML is decoded before splitting, so an encoded comma also separates options, and
        // entities become plain text.
        val cleanedOptions = HtmlCompat.fromHtml(questionOptions, HtmlCompat.FROM_HTML_MODE_LEGACY).toString()

        // An empty string yields one item with empty text, and ",," yields an empty option. Ids
        // are positions, e.g. "A, B" gives ids 0 and 1.
        return cleanedOptions.split(Regex("\\s*,\\s*"))
            .mapIndexed { index, option ->
                CheckBoxItem(
                    text = option.trim(),
                    id = index
                )
            }
    }
    
    /**
     * Create CheckBox views from the parsed items and add them to the container
     */
    private fun createCheckboxViews() {
        checkBoxItems.forEachIndexed { index, item ->

            Log.d("TAG","CB: ${item.text}")
            val checkBox = CheckBox(container.context).apply {
                id = item.id
                text = item.text
                isChecked = item.isSelected
                
                // The listener keeps the creation index, which stays valid only while
                // checkBoxItems keeps this order.
                setOnCheckedChangeListener { _, isChecked ->
                    // Update the state in our items list
                    updateSelection(index, isChecked)
                    // Notify listener
                    onSelectionChanged(getSelectedItems())
                }
            }
            checkBoxes.add(checkBox)
            container.addView(checkBox)
        }
    }
    
    /**
     * Update the selection state of an item
     */
    private fun updateSelection(index: Int, isSelected: Boolean) {
        // The list and its items are replaced rather than mutated, so lists handed out earlier
        // keep their old state.
        checkBoxItems = checkBoxItems.mapIndexed { i, item ->
            if (i == index) {
                item.copy(isSelected = isSelected)
            } else {
                item
            }
        }
    }
    
    /**
     * Get currently selected items
     */
    fun getSelectedItems(): List<CheckBoxItem> {
        return checkBoxItems.filter { it.isSelected }
    }

    /**
     * Get the texts of the currently selected items
     */
    fun getSelectedTexts(): List<String> {
        return getSelectedItems().map { it.text }
    }
    
    /**
     * Clear all selections
     */
    fun clearSelection() {
        // Unchecking fires the change listener once for each box that was checked, so
        // onSelectionChanged may run several times here.
        checkBoxes.forEach { it.isChecked = false }
        checkBoxItems = checkBoxItems.map { it.copy(isSelected = false) }
    }
    
    /**
     * Remove all checkboxes from the container
     */
    private fun clearCheckboxes() {
        // Every child of the container is removed, including views this helper did not add.
        container.removeAllViews()
        checkBoxes.clear()
        checkBoxItems = emptyList()
    }
    
    /**
     * Enable or disable all checkboxes
     */
    fun setItemsEnabled(enabled: Boolean) {
        checkBoxes.forEach { it.isEnabled = enabled }
    }
}
