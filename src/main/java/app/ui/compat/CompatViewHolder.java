/*
 * Plain RecyclerView.ViewHolder that only wraps the given item view, adding nothing.
 */
package app.ui.compat;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class CompatViewHolder extends RecyclerView.ViewHolder {
    public CompatViewHolder(View view) {
        super(view);
    }
}
