/*
 * Carries the payload for creating a checklist instance, with Gson mapping each field to the JSON
 * key named in its annotation. The constructor takes eight values and fixes the other two, subject
 * and metaData, so every instance it builds sends the same subject text and an empty meta_data
 * string. All fields are final, so a request cannot change after construction. equals, hashCode
 * and toString all read the same ten fields, so equal requests always produce equal hashes.
 */
package app.api.model;

import com.google.gson.annotations.SerializedName;

import app.camera2.StringJoiner;
import app.lang.ObjectChecks;
import app.retry.HashCombiner;

public final class ChecklistInstanceRequest {
    @SerializedName("imei")
    private final String imei;
    @SerializedName("slug")
    private final String slug;
    @SerializedName("version")
    private final Integer version;
    @SerializedName("gps_lat")
    private final Double gpsLat;
    @SerializedName("gps_long")
    private final Double gpsLong;
    @SerializedName("batt_lvl")
    private final Integer batteryLevel;
    @SerializedName("subject")
    private final String subject;
    @SerializedName("date")
    private final String date;
    @SerializedName("meta_data")
    private final String metaData;
    @SerializedName("staff_id")
    private final Integer staffId;

    /**
     * date is the only argument passed to ObjectChecks.checkNotNullParameter, and that check runs
     * before any field is assigned. Every other argument, including the boxed numbers, may be null
     * and is stored as given, which is why hashCode has a null branch for each of them.
     */
    public ChecklistInstanceRequest(String imei, String slug, Integer version, Double gpsLat, Double gpsLong, Integer batteryLevel, String date, Integer staffId) {
        ObjectChecks.checkNotNullParameter(date, "date");
        this.imei = imei;
        this.slug = slug;
        this.version = version;
        this.gpsLat = gpsLat;
        this.gpsLong = gpsLong;
        this.batteryLevel = batteryLevel;
        // subject and metaData are not parameters: every instance from this constructor sends the
        // literal "Task App" as subject and an empty string as meta_data.
        this.subject = "Task App";
        this.date = date;
        this.metaData = "";
        this.staffId = staffId;
    }

    public final String getDate() {
        return this.date;
    }

    public final Double getGpsLat() {
        return this.gpsLat;
    }

    public final Double getGpsLong() {
        return this.gpsLong;
    }

    public final String getImei() {
        return this.imei;
    }

    public final String getSlug() {
        return this.slug;
    }

    /**
     * Compares all ten fields in declaration order with ObjectChecks.areEqual and returns false at
     * the first mismatch. The instanceof test also rejects null, so equals(null) is false.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ChecklistInstanceRequest)) {
            return false;
        }
        ChecklistInstanceRequest checklistInstanceRequest = (ChecklistInstanceRequest) obj;
        if (!ObjectChecks.areEqual(this.imei, checklistInstanceRequest.imei)) {
            return false;
        }
        if (!ObjectChecks.areEqual(this.slug, checklistInstanceRequest.slug)) {
            return false;
        }
        if (!ObjectChecks.areEqual(this.version, checklistInstanceRequest.version)) {
            return false;
        }
        if (!ObjectChecks.areEqual(this.gpsLat, checklistInstanceRequest.gpsLat)) {
            return false;
        }
        if (!ObjectChecks.areEqual(this.gpsLong, checklistInstanceRequest.gpsLong)) {
            return false;
        }
        if (!ObjectChecks.areEqual(this.batteryLevel, checklistInstanceRequest.batteryLevel)) {
            return false;
        }
        if (!ObjectChecks.areEqual(this.subject, checklistInstanceRequest.subject)) {
            return false;
        }
        if (!ObjectChecks.areEqual(this.date, checklistInstanceRequest.date)) {
            return false;
        }
        if (!ObjectChecks.areEqual(this.metaData, checklistInstanceRequest.metaData)) {
            return false;
        }
        return ObjectChecks.areEqual(this.staffId, checklistInstanceRequest.staffId);
    }

    /**
     * Builds a 31-based polynomial hash over the same ten fields that equals compares, in the same
     * order. Each step adds the next field's hash, or 0 when that field is null, and multiplies by
     * 31. The imei/slug and subject/date pairs are folded in through HashCombiner.combine, and
     * staffId is added last without a final multiply.
     */
    public final int hashCode() {
        String imei = this.imei;
        int result = HashCombiner.combine((imei == null ? 0 : imei.hashCode()) * 31, 31, this.slug);
        Integer version = this.version;
        int staffHash = 0;
        int versionHash = (result + (version == null ? 0 : version.hashCode())) * 31;
        Double gpsLat = this.gpsLat;
        int gpsLatHash = (versionHash + (gpsLat == null ? 0 : gpsLat.hashCode())) * 31;
        Double gpsLong = this.gpsLong;
        int gpsLongHash = (gpsLatHash + (gpsLong == null ? 0 : gpsLong.hashCode())) * 31;
        Integer batteryLevel = this.batteryLevel;
        int batteryHash = (gpsLongHash + (batteryLevel == null ? 0 : batteryLevel.hashCode())) * 31;
        String subject = this.subject;
        int dateHash = HashCombiner.combine((batteryHash + (subject == null ? 0 : subject.hashCode())) * 31, 31, this.date);
        String metaData = this.metaData;
        int metaDataHash = (dateHash + (metaData == null ? 0 : metaData.hashCode())) * 31;
        Integer staffId = this.staffId;
        // A null staffId leaves staffHash at 0, so the result is just metaDataHash. With staffId
        // 42 the result is metaDataHash + 42, since Integer.hashCode returns the value itself.
        if (staffId != null) {
            staffHash = staffId.hashCode();
        }
        return metaDataHash + staffHash;
    }

    /**
     * Copies every field to a local first, then emits the fields in declaration order.
     * StringJoiner.concat supplies a builder already holding the text up to the version label, and
     * StringBuilder.append prints null fields as the text null.
     */
    public final String toString() {
        String imei = this.imei;
        String slug = this.slug;
        Integer version = this.version;
        Double gpsLat = this.gpsLat;
        Double gpsLong = this.gpsLong;
        Integer batteryLevel = this.batteryLevel;
        String subject = this.subject;
        String date = this.date;
        String metaData = this.metaData;
        Integer staffId = this.staffId;
        StringBuilder builder = StringJoiner.concat("ChecklistInstanceRequest(imei=", imei, ", slug=", slug, ", version=");
        builder.append(version);
        builder.append(", gpsLat=");
        builder.append(gpsLat);
        builder.append(", gpsLong=");
        builder.append(gpsLong);
        builder.append(", batteryLevel=");
        builder.append(batteryLevel);
        builder.append(", subject=");
        builder.append(subject);
        builder.append(", date=");
        builder.append(date);
        builder.append(", metaData=");
        builder.append(metaData);
        builder.append(", staffID=");
        builder.append(staffId);
        builder.append(")");
        return builder.toString();
    }
}
