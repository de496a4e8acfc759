/*
 * Converts a native raw image into an opaque greyscale ARGB Bitmap, rotated 180 degrees when
 * isTopDown is set, and encodes a Bitmap as a Base64 PNG string.
 */
package co.za.fenvinor.zardc.wisdk.imagehelper;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Base64;

import com.renbevio.swid.cpp_native.WiRawImage;

import java.io.ByteArrayOutputStream;
import java.nio.IntBuffer;

public class RawBitmap {

    public static Bitmap toBitmap(WiRawImage wiRawImage, Boolean isTopDown) {
        byte[] byteArray=wiRawImage.getRaw();
        int[] data = new int[byteArray.length];

        for (int i=0; i < data.length; i++)
        {
            // Masking with 0xFF reads the byte as unsigned, and it is then copied into red, green
            // and blue under full alpha, so byte 0x80 gives pixel 0xFF808080.
            int b=((int)byteArray[i] & 0xFF);

            data[i]=	0xFF000000 |
                    b << 16 |
                    b <<  8 |
                    b <<  0 ;
        }

        Bitmap img = Bitmap.createBitmap(wiRawImage.Width(),wiRawImage.Height(), Bitmap.Config.ARGB_8888);

        img.copyPixelsFromBuffer(IntBuffer.wrap(data));
        if(isTopDown) {

            Matrix matrix = new Matrix();
            matrix.postRotate(180);
            // The rotated copy has the same width and height as img, and it is returned in place
            // of img.
            return Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);

        }
        return img;
    }

    public static String toByteString(Bitmap bm){
        final int COMPRESSION_QUALITY = 100;
        String encodedImage;
        ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream(bm.getByteCount());
        // PNG is lossless, so the quality value does not change the output.
        bm.compress(Bitmap.CompressFormat.PNG, COMPRESSION_QUALITY, byteArrayBitmapStream);
        byte[] b = byteArrayBitmapStream.toByteArray();
        // NO_WRAP keeps the Base64 text on a single line with no line breaks.
        encodedImage = Base64.encodeToString(b, Base64.NO_WRAP);
        return encodedImage;
    }
}
