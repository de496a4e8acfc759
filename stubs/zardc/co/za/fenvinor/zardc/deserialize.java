package co.za.fenvinor.zardc;

import co.za.fenvinor.zardc.dlcard.DrivingLicenseCard;

/**
 * Stand-in for the licence-card decoder, which has no served package: it only has the member the checklist's
 * ID-document barcode path calls, and it decodes nothing, so the caller takes its own null-result path.
 */
public final class deserialize {
    private deserialize() {
    }

    public static DrivingLicenseCard Decode(byte[] data) {
        return null;
    }
}
