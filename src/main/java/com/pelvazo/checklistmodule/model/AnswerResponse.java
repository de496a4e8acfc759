/*
 * Holds a server reply with an id, a message and a success flag, filled by Gson. equals, hashCode
 * and toString all cover the same three fields.
 */
package com.pelvazo.checklistmodule.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public final class AnswerResponse {
    @SerializedName("id")
    private int id;
    @SerializedName("msg")
    private String message;
    @SerializedName("success")
    private boolean success;

    public final String getMessage() {
        return this.message;
    }

    public final boolean isSuccess() {
        return this.success;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AnswerResponse)) {
            return false;
        }
        AnswerResponse answerResponse = (AnswerResponse) other;
        if (this.id != answerResponse.id) {
            return false;
        }
        return Objects.equals(this.message, answerResponse.message) && this.success == answerResponse.success;
    }

    public final int hashCode() {
        // For id 7, a null message and success false: (7*31 + 0)*31 = 6727, plus 1237 from
        // Boolean.hashCode, gives 7964.
        return Boolean.hashCode(this.success) + (Integer.hashCode(this.id) * 31 + Objects.hashCode(this.message)) * 31;
    }

    public final String toString() {
        return "AnswerResponse(id=" + this.id + ", message=" + this.message + ", success=" + this.success + ")";
    }
}
