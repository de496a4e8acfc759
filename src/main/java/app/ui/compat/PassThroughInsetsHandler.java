/*
 * Receive-content behavior that returns every payload unchanged, so nothing is consumed and all
 * content falls to default handling.
 */
package app.ui.compat;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.OnReceiveContentViewBehavior;

public final class PassThroughInsetsHandler implements OnReceiveContentViewBehavior {
    @Override
    public final ContentInfoCompat onReceiveContent(ContentInfoCompat payload) {
        return payload;
    }
}
