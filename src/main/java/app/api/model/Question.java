/*
 * Maps one question record from JSON through Gson. Its nine fields cover ids, order, type, a
 * required flag held as an int, and text for options, conditional routing and meta data. The class
 * has no constructor or setters, so values are set only by Gson or other reflection.
 * GroupQuestionResponse and QuestionResponse hold lists of it, so their equals and hashCode rely
 * on this class's.
 */
package app.api.model;

import com.google.gson.annotations.SerializedName;

import app.lang.ObjectChecks;
import app.retry.HashCombiner;
import app.text.StringFormatter;

public final class Question {
    @SerializedName("conditional_routing")
    private String conditionalRouting;
    @SerializedName("id")
    private int id;
    @SerializedName("meta_data")
    private String metaData;
    @SerializedName("options")
    private String options;
    @SerializedName("question")
    private String question;
    @SerializedName("question_id")
    private int questionId;
    @SerializedName("question_order")
    private int questionOrder;
    @SerializedName("question_type_id")
    private int questionTypeId;
    @SerializedName("required")
    private int required;

    public final String getConditionalRouting() {
        return this.conditionalRouting;
    }

    public final int getId() {
        return this.id;
    }

    public final String getMetaData() {
        return this.metaData;
    }

    public final String getOptions() {
        return this.options;
    }

    public final String getQuestion() {
        return this.question;
    }

    /**
     * Checks the five int fields with == and the four strings with ObjectChecks.areEqual. The
     * order differs from declaration order, but every field is covered, matching hashCode.
     */
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Question)) {
            return false;
        }
        Question otherQuestion = (Question) other;
        if (this.id != otherQuestion.id) {
            return false;
        }
        if (this.questionId != otherQuestion.questionId) {
            return false;
        }
        if (this.questionOrder != otherQuestion.questionOrder) {
            return false;
        }
        if (this.required != otherQuestion.required) {
            return false;
        }
        if (!ObjectChecks.areEqual(this.question, otherQuestion.question)) {
            return false;
        }
        if (this.questionTypeId != otherQuestion.questionTypeId) {
            return false;
        }
        if (!ObjectChecks.areEqual(this.options, otherQuestion.options)) {
            return false;
        }
        if (!ObjectChecks.areEqual(this.conditionalRouting, otherQuestion.conditionalRouting)) {
            return false;
        }
        return ObjectChecks.areEqual(this.metaData, otherQuestion.metaData);
    }

    public final int getQuestionId() {
        return this.questionId;
    }

    public final int getQuestionOrder() {
        return this.questionOrder;
    }

    public final int getQuestionTypeId() {
        return this.questionTypeId;
    }

    /**
     * Builds a 31-based hash in the order id, questionId, questionOrder, required, question,
     * questionTypeId, options, conditionalRouting, metaData. For id 1, questionId 2, questionOrder
     * 3 and required 1, the int prefix is ((1*31+2)*31+3)*31+1 = 31807, which is multiplied by 31
     * before question is folded in. metaData.hashCode() is called directly, so metaData must be
     * non-null here, and it is added last without a multiply.
     */
    public final int hashCode() {
        int result = this.metaData.hashCode() + HashCombiner.combine(HashCombiner.combine((Integer.hashCode(this.questionTypeId) + HashCombiner.combine((Integer.hashCode(this.required) + ((Integer.hashCode(this.questionOrder) + ((Integer.hashCode(this.questionId) + (Integer.hashCode(this.id) * 31)) * 31)) * 31)) * 31, 31, this.question)) * 31, 31, this.options), 31, this.conditionalRouting);
        return result;
    }

    /**
     * Returns the raw int from the required key, not a boolean; callers decide which values count
     * as required.
     */
    public final int isRequired() {
        return this.required;
    }

    /**
     * Prints every field in equals order under the label Questions. StringFormatter.finish is
     * given the builder, the metaData value and the closing text, and returns the final string.
     */
    public final String toString() {
        int id = this.id;
        int questionId = this.questionId;
        int questionOrder = this.questionOrder;
        int required = this.required;
        String question = this.question;
        int questionTypeId = this.questionTypeId;
        String options = this.options;
        String conditionalRouting = this.conditionalRouting;
        String metaData = this.metaData;
        StringBuilder sb = new StringBuilder("Questions(id=");
        sb.append(id);
        sb.append(", questionId=");
        sb.append(questionId);
        sb.append(", questionOrder=");
        sb.append(questionOrder);
        sb.append(", required=");
        sb.append(required);
        sb.append(", question=");
        sb.append(question);
        sb.append(", questionTypeId=");
        sb.append(questionTypeId);
        sb.append(", options=");
        sb.append(options);
        sb.append(", conditionalRouting=");
        sb.append(conditionalRouting);
        sb.append(", metaData=");
        return StringFormatter.finish(sb, metaData, ")");
    }
}
