package app.home.bindings;

import android.content.DialogInterface;

/**
 * Implementation of {@link DialogInterface.OnClickListener} that closes a
 * dialog.
 *
 * <p>The {@link #kind} selector chooses the behaviour:</p>
 * <ul>
 *   <li>0 &mdash; does nothing.</li>
 *   <li>1 and 2 &mdash; dismiss the dialog.</li>
 *   <li>any other value &mdash; cancel the dialog.</li>
 * </ul>
 */
public final class DialogDismissListener implements DialogInterface.OnClickListener {

    public final int kind;

    public DialogDismissListener(int kind) {
        this.kind = kind;
    }

    // Unused no-op click handler.
    private void ignoreClick(DialogInterface dialog, int which) {}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Kinds 1 and 2 both dismiss the dialog. Kind 3 and all unlisted kinds cancel it, which
        // also notifies any cancel listener.
        switch (kind) {
            case 3:
                dialog.cancel();
                return;
            case 2:
                dialog.dismiss();
                return;
            case 1:
                dialog.dismiss();
                return;
            case 0:
                return;
            default:
                dialog.cancel();
        }
    }
}
