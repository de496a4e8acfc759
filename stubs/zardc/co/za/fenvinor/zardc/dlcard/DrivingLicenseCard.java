package co.za.fenvinor.zardc.dlcard;

/**
 * Stand-in for the decoder's licence-card type (no served package): only the fields the checklist reads.
 */
public class DrivingLicenseCard {
    public PersonDetails Person = new PersonDetails();
    public Document IdentityDocument = new Document();

    public static class PersonDetails {
        public String Initials;
        public String Surname;
    }

    public static class Document {
        public String Number;
    }
}
