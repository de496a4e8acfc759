/*
 * Holds a server reply carrying a numeric id, a message, a success flag and a list of Question
 * objects, all filled by Gson. Getters expose only message, questions and success; id is used just
 * by equals, hashCode and toString.
 */
package app.api.model;

import com.google.gson.annotations.SerializedName;

import app.lang.ObjectChecks;
import app.retry.HashCombiner;

import java.util.List;

public final class QuestionResponse {
    @SerializedName("id")
    private int id;
    @SerializedName("msg")
    private String message;
    @SerializedName("questions")
    private List<Question> questions;
    @SerializedName("success")
    private boolean success;

    public final String getMessage() {
        return this.message;
    }

    /**
     * Returns the held list reference itself, typed as a raw List.
     */
    public final List getQuestions() {
        return this.questions;
    }

    public final boolean isSuccess() {
        return this.success;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof QuestionResponse)) {
            return false;
        }
        QuestionResponse questionResponse = (QuestionResponse) other;
        if (this.id != questionResponse.id) {
            return false;
        }
        if (!ObjectChecks.areEqual(this.questions, questionResponse.questions)) {
            return false;
        }
        return ObjectChecks.areEqual(this.message, questionResponse.message) && this.success == questionResponse.success;
    }

    /**
     * questions.hashCode() is called directly, so the list must be non-null, and List.hashCode in
     * turn uses each Question's hashCode. message goes through HashCombiner.combine, and success
     * is added last without a multiply.
     */
    public final int hashCode() {
        return Boolean.hashCode(this.success) + HashCombiner.combine((this.questions.hashCode() + (Integer.hashCode(this.id) * 31)) * 31, 31, this.message);
    }

    public final String toString() {
        int id = this.id;
        List<Question> questions = this.questions;
        String message = this.message;
        boolean success = this.success;
        StringBuilder sb = new StringBuilder("QuestionResponse(id=");
        sb.append(id);
        sb.append(", questions=");
        sb.append(questions);
        sb.append(", message=");
        sb.append(message);
        sb.append(", success=");
        sb.append(success);
        sb.append(")");
        return sb.toString();
    }
}
