/*
 * Wraps the native decomp_options struct through JavaCPP: a constructor allocates the struct and
 * writes default values, and each setter overwrites one field in that native memory. An instance
 * is meant to be passed as the options argument of WrapperLoader.decompress.
 */
package com.renbevio.swid.cpp_native;

import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.Allocator;
import org.bytedeco.javacpp.annotation.MemberSetter;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;

@Platform(include = "sdkinclude.h", library = "sdkwrap")
@Name("decomp_options")
public class DecompOptions extends Pointer {
    /**
     * Maps sm to Smoothing, sh to Sharpening, fc to Fast and mg to Magnification, an order unlike
     * that of the setters; this() runs first, so the struct exists and holds its defaults before
     * they are overwritten.
     */
    public DecompOptions(int sm, int sh, int fc, int mg) {
        this();
        Smoothing(sm);
        Sharpening(sh);
        Magnification(mg);
        Fast(fc);
    }

    public DecompOptions() {
        // allocate must run before any member setter, because the setters write into the struct
        // that it creates.
        allocate();
        Fast(0);
        Smoothing(0);
        Sharpening(1);
        Magnification(0);
    }




    /**
     * Each setter returns this, so calls chain, as in new
     * DecompOptions().setFast(1).setSharpening(0).
     */
    public DecompOptions setSmoothing(int arg) {
        Smoothing(arg);
        return this;
    }
    public DecompOptions setFast(int arg) {
        Fast(arg);
        return this;
    }
    public DecompOptions setSharpening(int arg) {
        Sharpening(arg);
        return this;
    }
    public DecompOptions setMagnification(int arg) {
        Magnification(arg);
        return this;
    }

    @Allocator private native void allocate();
    @MemberSetter private native void Fast(int arg0);
    @MemberSetter private native void Smoothing(int arg0);
    @MemberSetter private native void Sharpening(int arg0);
    @MemberSetter private native void Magnification(int arg0);
}
