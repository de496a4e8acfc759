/*
 * Intercepts content committed by a keyboard, turns it into a clip-based payload and offers it to
 * the host's listener. The commit goes on to the wrapped connection only when the permission
 * request fails or the listener hands back a result. The host is a MultiplexCallback whose target
 * must be a v_2.
 */
package app.camera.ime;

import A0.d_2;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import l.v_2;

import app.camera2.i0_2;

import app.ui.compat.J_2;
import app.ui.compat.c_2;
import app.ui.compat.f_2;

public final class ContentCommitConnection extends InputConnectionWrapper {

    public final MultiplexCallback host;

    public ContentCommitConnection(InputConnection inputConnection, MultiplexCallback MultiplexCallback) {
        super(inputConnection, false);
        this.host = MultiplexCallback;
    }

    @Override
    public final boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle bundle) {
        d_2 contentInfoCompat = inputContentInfo == null ? null : new d_2(new L2.c_2(inputContentInfo, 1), 0);
        v_2 listener = (v_2) this.host.target;
        Bundle opts = bundle;
        // Bit 1 is InputConnection.INPUT_CONTENT_GRANT_READ_URI_PERMISSION, so read permission on
        // the URI is requested before anything reads it.
        if ((flags & 1) != 0) {
            try {
                ((InputContentInfo) ((L2.c_2) contentInfoCompat.S).S).requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                // If the grant fails, the original arguments go unchanged to the wrapped
                // connection.
                return super.commitContent(inputContentInfo, flags, bundle);
            }
            InputContentInfo contentInfo = (InputContentInfo) ((L2.c_2) contentInfoCompat.S).S;
            // The bundle is copied so the caller's Bundle is not changed, and the info is stored
            // under the extra key for the receiver.
            opts = bundle == null ? new Bundle() : new Bundle(bundle);
            opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", contentInfo);
        }
        ClipData clip = new ClipData(((InputContentInfo) ((L2.c_2) contentInfoCompat.S).S).getDescription(), new ClipData.Item(((InputContentInfo) ((L2.c_2) contentInfoCompat.S).S).getContentUri()));
        c_2 builder;
        // Both builders get the clip and the same value 2; only the way the builder is made
        // depends on API level 31.
        if (Build.VERSION.SDK_INT >= 31) {
            builder = new i0_2(clip, 2);
        } else {
            y0.d_2 legacyBuilder = new y0.d_2();
            builder = legacyBuilder;
            legacyBuilder.S = clip;
            legacyBuilder.T = 2;
        }
        builder.u(((InputContentInfo) ((L2.c_2) contentInfoCompat.S).S).getLinkUri());
        builder.t(opts);
        f_2 payload = builder.p();
        // A null result counts as fully handled and returns true; any other result sends the
        // original commit to the wrapped connection instead.
        f_2 rejected = J_2.i(listener, payload);
        if (rejected == null) {
            return true;
        }
        return super.commitContent(inputContentInfo, flags, bundle);
    }
}
