/*
 * Holds the server's reply to a checklist-instance request. Gson fills the four non-final fields
 * from instance_id, msg, slug and success, since the class declares no constructor of its own.
 * Callers read the values through getters. equals and hashCode cover the same four fields, and
 * toString labels instanceId as id.
 */
package app.api.model;

import com.google.gson.annotations.SerializedName;

import app.lang.ObjectChecks;
import app.retry.HashCombiner;

public final class ChecklistInstanceResponse {
    @SerializedName("instance_id")
    private int instanceId;
    @SerializedName("msg")
    private String message;
    @SerializedName("slug")
    private String slug;
    @SerializedName("success")
    private boolean success;

    public final int getInstanceId() {
        return this.instanceId;
    }

    public final String getMessage() {
        return this.message;
    }

    public final String getSlug() {
        return this.slug;
    }

    public final boolean isSuccess() {
        return this.success;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ChecklistInstanceResponse)) {
            return false;
        }
        ChecklistInstanceResponse checklistInstanceResponse = (ChecklistInstanceResponse) other;
        if (this.instanceId != checklistInstanceResponse.instanceId) {
            return false;
        }
        if (!ObjectChecks.areEqual(this.slug, checklistInstanceResponse.slug)) {
            return false;
        }
        return ObjectChecks.areEqual(this.message, checklistInstanceResponse.message) && this.success == checklistInstanceResponse.success;
    }

    /**
     * Combines instanceId, slug and message through HashCombiner.combine with multiplier 31, then
     * adds the success hash last without a multiply. Boolean.hashCode gives 1231 for true and 1237
     * for false, so two replies differing only in success hash 6 apart.
     */
    public final int hashCode() {
        return Boolean.hashCode(this.success) + HashCombiner.combine(HashCombiner.combine(Integer.hashCode(this.instanceId) * 31, 31, this.slug), 31, this.message);
    }

    public final String toString() {
        int instanceId = this.instanceId;
        String slug = this.slug;
        return "ChecklistInstanceResponse(id=" + instanceId + ", slug=" + slug + ", message=" + this.message + ", success=" + this.success + ")";
    }
}
