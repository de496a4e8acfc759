/*
 * Passes a size and image format to b0_2, and makes f always return the shared m_2.T value.
 */
package app.camera.session;

import E.b0_2;

import H.m_2;

import android.util.Size;

public final class PreviewSizeConfig extends b0_2 {

    public PreviewSizeConfig(Size previewSize, int imageFormat) {
        super(previewSize, imageFormat);
    }

    @Override
    public final A2.a_2 f() {
        return m_2.T;
    }
}
