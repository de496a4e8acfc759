/*
 * Removes five fixed substrings from a string of image data and returns what is left.
 */
package co.za.fenvinor.zardc.wisdk.imagehelper;

public class PhotoDataHelper {
    private static String header1 = "020406080a";
    private static String header2 = "04080c1014";
    private static String header3 = "0810182028";
    private static String header4 = "1020304050";
    private static String header5 = "2040600020";

    public static String stripHeaders(String imageData){
        String newImageData = imageData;

        // Each replace drops every occurrence, in this order, so a removal that joins its
        // neighbours into a later header lets a later step remove that too.
        newImageData = newImageData.replace(header1, "");
        newImageData = newImageData.replace(header2, "");
        newImageData = newImageData.replace(header3, "");
        newImageData = newImageData.replace(header4, "");
        newImageData = newImageData.replace(header5, "");
        return newImageData;
    }
}
