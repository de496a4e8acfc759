/*
 * Gives each question kind a numeric id: 1 to 13 run consecutively, then GROUP_QUESTION is 99 and
 * UNKNOWN is 100.
 */
package com.pelvazo.checklistmodule.ui.model

enum class QuestionType(val id: Int) {
    YES_NO(1),
    CHECKBOX(2),
    DROP_DOWN(3),
    PHOTO(4),
    SCAN_BARCODE(5),
    TEXT(6),
    SCAN_NFC(7),
    SIGNATURE(8),
    YES_NO_COMMENT(9),
    OCR(10),
    VOICE_NOTE(11),
    INFORMATION(12),
    OVERLAY(13),
    GROUP_QUESTION(99),
    UNKNOWN(100)
}
