/*
 * Holds a server reply mapped by Gson from eight JSON keys, including an NFC type id and a
 * checklist slug. Getters expose id, message, name, notes and success. nfcTypeId, idNumber and
 * checklistSlug are read only by equals, hashCode and toString. equals and hashCode both cover all
 * eight fields, so equal replies always hash alike.
 */
package app.api.model;

import com.google.gson.annotations.SerializedName;

import app.lang.ObjectChecks;
import app.retry.HashCombiner;

public final class NfcResponse {
    @SerializedName("checklist_slug")
    private String checklistSlug;
    @SerializedName("id")
    private int id;
    @SerializedName("id_number")
    private String idNumber;
    @SerializedName("msg")
    private String message;
    @SerializedName("name")
    private String name;
    @SerializedName("nfc_type_id")
    private int nfcTypeId;
    @SerializedName("notes")
    private String notes;
    @SerializedName("success")
    private boolean success;

    public final int getId() {
        return this.id;
    }

    public final String getMessage() {
        return this.message;
    }

    public final String getName() {
        return this.name;
    }

    public final String getNotes() {
        return this.notes;
    }

    public final boolean isSuccess() {
        return this.success;
    }

    /**
     * Compares the two ints and the boolean with == and the five strings with
     * ObjectChecks.areEqual, stopping at the first difference. The order is id, message,
     * nfcTypeId, idNumber, name, notes, checklistSlug, success, which matches hashCode and
     * toString.
     */
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof NfcResponse)) {
            return false;
        }
        NfcResponse nfcResponse = (NfcResponse) other;
        if (this.id != nfcResponse.id) {
            return false;
        }
        if (!ObjectChecks.areEqual(this.message, nfcResponse.message)) {
            return false;
        }
        if (this.nfcTypeId != nfcResponse.nfcTypeId) {
            return false;
        }
        if (!ObjectChecks.areEqual(this.idNumber, nfcResponse.idNumber)) {
            return false;
        }
        if (!ObjectChecks.areEqual(this.name, nfcResponse.name)) {
            return false;
        }
        if (!ObjectChecks.areEqual(this.notes, nfcResponse.notes)) {
            return false;
        }
        return ObjectChecks.areEqual(this.checklistSlug, nfcResponse.checklistSlug) && this.success == nfcResponse.success;
    }

    public final int hashCode() {
        // Reads from the innermost call outward. id times 31 is combined with message, then
        // nfcTypeId is added and the sum is multiplied by 31. Next idNumber, name, notes and
        // checklistSlug are folded in turn through HashCombiner.combine with 31. Finally
        // Boolean.hashCode(success), which is 1231 or 1237, is added without a multiply.
        return Boolean.hashCode(this.success) + HashCombiner.combine(HashCombiner.combine(HashCombiner.combine(HashCombiner.combine((Integer.hashCode(this.nfcTypeId) + HashCombiner.combine(Integer.hashCode(this.id) * 31, 31, this.message)) * 31, 31, this.idNumber), 31, this.name), 31, this.notes), 31, this.checklistSlug);
    }

    /**
     * Emits the fields in the same order equals checks them; null strings print as null.
     */
    public final String toString() {
        int id = this.id;
        String message = this.message;
        int nfcTypeId = this.nfcTypeId;
        String idNumber = this.idNumber;
        String name = this.name;
        String notes = this.notes;
        String checklistSlug = this.checklistSlug;
        boolean success = this.success;
        StringBuilder sb = new StringBuilder("NfcResponse(id=");
        sb.append(id);
        sb.append(", message=");
        sb.append(message);
        sb.append(", nfcTypeId=");
        sb.append(nfcTypeId);
        sb.append(", idNumber=");
        sb.append(idNumber);
        sb.append(", name=");
        sb.append(name);
        sb.append(", notes=");
        sb.append(notes);
        sb.append(", checklistSlug=");
        sb.append(checklistSlug);
        sb.append(", success=");
        sb.append(success);
        sb.append(")");
        return sb.toString();
    }
}
