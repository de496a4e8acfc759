/*
 * Holds a named group of questions returned by the server, filled by Gson from msg, name,
 * questions and success. Only message, questions and success have getters; name is read just by
 * equals, hashCode and toString.
 */
package app.api.model;

import com.google.gson.annotations.SerializedName;

import app.camera2.StringJoiner;
import app.lang.ObjectChecks;

import java.util.List;

public final class GroupQuestionResponse {
    @SerializedName("msg")
    private String message;
    @SerializedName("name")
    private String name;
    @SerializedName("questions")
    private List<Question> questions;
    @SerializedName("success")
    private boolean success;

    public final String getMessage() {
        return this.message;
    }

    /**
     * Returns the stored list itself as a raw List; its elements are the Question objects declared
     * on the field.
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
        if (!(other instanceof GroupQuestionResponse)) {
            return false;
        }
        GroupQuestionResponse groupQuestionResponse = (GroupQuestionResponse) other;
        // Compares name, message and questions with ObjectChecks.areEqual and success with ==. The
        // list comparison depends on Question.equals for each element.
        return ObjectChecks.areEqual(this.name, groupQuestionResponse.name) && ObjectChecks.areEqual(this.message, groupQuestionResponse.message) && ObjectChecks.areEqual(this.questions, groupQuestionResponse.questions) && this.success == groupQuestionResponse.success;
    }

    /**
     * name and questions are dereferenced directly, so hashCode requires both to be non-null,
     * while a null message contributes 0. The success hash is added at the end without a multiply.
     */
    public final int hashCode() {
        int nameHash = this.name.hashCode() * 31;
        String message = this.message;
        return Boolean.hashCode(this.success) + ((this.questions.hashCode() + ((nameHash + (message == null ? 0 : message.hashCode())) * 31)) * 31);
    }

    public final String toString() {
        String name = this.name;
        String message = this.message;
        List<Question> questions = this.questions;
        boolean success = this.success;
        StringBuilder builder = StringJoiner.concat("GroupQuestionResponse(name=", name, ", message=", message, ", questions=");
        builder.append(questions);
        builder.append(", success=");
        builder.append(success);
        builder.append(")");
        return builder.toString();
    }
}
