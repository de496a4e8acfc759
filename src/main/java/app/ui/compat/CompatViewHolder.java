package app.ui.compat;

import android.view.View;

import holder.ViewHolderBase;

/**
 * Adds nothing to the base holder and only passes the view on.
 */
public final class CompatViewHolder extends ViewHolderBase {
    public CompatViewHolder(View view) {
        super(view);
    }
}
