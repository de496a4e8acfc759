/*
 * Gson-mapped reply describing an NFC record by id, nfc_type_id, id_number, name and notes, plus
 * the checklist_slug it refers to.
 */
package com.pelvazo.checklistmodule.model

import com.google.gson.annotations.SerializedName

/**
 * Every field is non-nullable, including notes, and msg and success sit alongside the record data.
 */
data class NfcResponse(

    @SerializedName("id")
    val id: Int,

    @SerializedName("msg")
    val message: String,

    @SerializedName("nfc_type_id")
    val nfcTypeId: Int,

    @SerializedName("id_number")
    val idNumber: String,

    @SerializedName("name")
    val name: String,

    @SerializedName("notes")
    val notes: String,

    @SerializedName("checklist_slug")
    val checklistSlug: String,

    @SerializedName("success")
    val success: Boolean
)
