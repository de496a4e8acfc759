/*
 * Decodes compressed image bytes with the native loader and turns the raw result into a Bitmap
 * through RawBitmap; any Exception along the way yields null.
 */
package co.za.fenvinor.zardc.wisdk.imagehelper;

import android.graphics.Bitmap;

import com.renbevio.swid.cpp_native.WiRawImage;
import com.renbevio.swid.cpp_native.WrapperLoader;

public class GetPhoto {
    static WrapperLoader ldr;
    public boolean isWrapperLoaded = false;

    public GetPhoto() {
    }

    public Bitmap getPhoto(String PackagePath, byte[] imgdata, boolean isTopDown) {
        WiRawImage img;
        try {
            // ldr is static, so the first call's PackagePath fixes the loader for all later calls
            // and instances.
            if (ldr == null) {
                ldr = new WrapperLoader(PackagePath);
            }
            img = new WiRawImage();
            img = ldr.decompress(null, imgdata);
            return RawBitmap.toBitmap(img, isTopDown);
        }catch (Exception e){
            return null;
        }
    }


    static {
        System.loadLibrary("sdkwrap");
    }
}
