/*
 * Loads the native sdkwrap library and holds a native loader created from a domain string.
 * decompress copies a Java byte array into native memory and passes it, with its length, to the
 * native decoder, which returns a WiRawImage.
 */
package com.renbevio.swid.cpp_native;

import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.Allocator;
import org.bytedeco.javacpp.annotation.Cast;
import org.bytedeco.javacpp.annotation.SharedPtr;
import org.bytedeco.javacpp.annotation.StdString;

public class WrapperLoader extends Pointer {
    static { System.loadLibrary("sdkwrap"); }
    public WrapperLoader(String app_Domain){
        allocate(app_Domain);
    }

    @SharedPtr
    public WiRawImage decompress(DecompOptions options, byte[] lpData) {
        // The native buffer holds exactly lpData.length bytes and that same length is passed as
        // dwSize; position(0) makes the native side read the buffer from its start.
        BytePointer bufferPointer = new BytePointer(lpData.length);
        bufferPointer.put(lpData, 0, lpData.length).position(0);
        return decompress(options, bufferPointer, lpData.length);
    }

    @Allocator
    private native void allocate(@StdString String app_Domain);
    @SharedPtr
    private native WiRawImage decompress(DecompOptions options,
                                         @Cast("unsigned char*") BytePointer lpData,
                                         int dwSize);
}
