/*
 * Declares a per-frame accept test plus one shared, implicitly static g_2 constant.
 */
package app.camera.session;

import B1.g_2;

import E.N0;

public interface FrameFilter {

    g_2 lock = new g_2();

    boolean accepts(N0 frame);
}
