/*
 * Holds one checklist record as Gson reads it. Each property is bound to a snake_case JSON key
 * through @SerializedName, so the Kotlin names can differ from the wire format. Ids and settings
 * such as deleted, send_email and auto_restart are plain Int values. Every text field except
 * description is declared non-null.
 */
package com.pelvazo.android.tasks.model

import com.google.gson.annotations.SerializedName

/**
 * description is the only String? property, so it is the one text field callers should expect to
 * be null. questions is an Int, so the JSON must hold a number there, not an array. As a data
 * class, two checklists with equal fields compare equal.
 */
data class Checklist(
    @SerializedName("id")
    val id: Int,
    @SerializedName("deleted")
    val deleted: Int,
    @SerializedName("created_date")
    val createdDate: String,
    @SerializedName("description")
    val description: String?,
    @SerializedName("created_by_id")
    val createdById: Int,
    @SerializedName("client_id")
    val clientId: Int,
    @SerializedName("organization_id")
    val organizationId: Int,
    @SerializedName("site_id")
    val siteId: Int,
    @SerializedName("checklist_type_id")
    val checklistTypeId: Int,
    @SerializedName("name")
    val name: String,
    @SerializedName("slug")
    val slug: String,
    @SerializedName("send_email")
    val sendEmail: Int,
    @SerializedName("manual_recipients")
    val manualRecipients: Int,
    @SerializedName("custom_message")
    val customMessage: String,
    @SerializedName("choose_recipients")
    val chooseRecipients: Int,
    @SerializedName("optional_recipients")
    val optionalRecipients: String,
    @SerializedName("email_csv")
    val emailCsv: String,
    @SerializedName("auto_restart")
    val autoRestart: Int,
    @SerializedName("auto_restart_offset")
    val autoRestartOffset: Int,
    @SerializedName("meta_data")
    val metaData: String,
    @SerializedName("report_show_options")
    val reportShowOptions: Int,
    @SerializedName("device_printable")
    val devicePrintable: Int,
    @SerializedName("oi_get_location")
    val oiGetLocation: Int,
    @SerializedName("checklist_type")
    val checklistType: String,
    @SerializedName("questions")
    val questions: Int
)
