/*
 * Holds one shared instance and a static logger created with its own tag.
 */
package app.vision;

import app.connect.ProgressDialogHolder;

public final class VisionConstants {

    public static final VisionConstants instance = new VisionConstants();

    public static final ProgressDialogHolder logger = new ProgressDialogHolder("MLKitImageUtils", 11);
}
