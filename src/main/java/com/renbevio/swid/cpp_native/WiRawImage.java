/*
 * Exposes the fields of a native raw image through JavaCPP getters and copies its comment and
 * pixel bytes into Java objects. getRaw sizes its copy from BitsPerPixel, Width and Height, so
 * those fields must describe the buffer that Raw points to.
 */
package com.renbevio.swid.cpp_native;

import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.Cast;
import org.bytedeco.javacpp.annotation.MemberGetter;
import org.bytedeco.javacpp.annotation.Platform;

@Platform(include = "sdkinclude.h", library = "sdkwrap")
public class WiRawImage extends Pointer {
    public WiRawImage() {
    }


    @MemberGetter public native int BitsPerPixel();
    @MemberGetter public native int Color();
    @MemberGetter public native int Height();
    @MemberGetter public native int Width();
    @MemberGetter @Cast("char*") private native BytePointer Comment();
    @MemberGetter private native int CommentLength();
    @MemberGetter @Cast("char*") private native BytePointer Raw();

    public String getComment() {
        String ret = "";
        // When the length is zero or below, an empty string is returned and the comment pointer is
        // never read.
        if( CommentLength() > 0 ) {
            BytePointer bp = Comment();
            // Setting the capacity limits what getString reads to CommentLength bytes.
            bp.capacity(CommentLength());
            ret = bp.getString();
        }
        return ret;
    }

    public byte[] getRaw() {
        int capacity;

        BytePointer bp = Raw();

        capacity = BitsPerPixel();

        // bits per pixel -> bytes per pixel
        capacity = (capacity == 8) ? 1 : capacity;
        capacity = ((capacity > 8) && (capacity < 17)) ? 2 : capacity;
        capacity = (capacity > 16) ? 3 : capacity;

        // For a 640 by 480 image at 24 bits per pixel this is 640 * 480 * 3 = 921600 bytes; 16
        // bits gives 2 bytes per pixel.
        capacity = Height() * Width() * capacity;
        bp.capacity( capacity );
        bp.position(0);

        byte[] temp = new byte[capacity];
        // get copies capacity bytes from position 0 into the new array, so the caller gets a Java
        // array rather than native memory.
        bp.get(temp);
        return temp;
    }
}
