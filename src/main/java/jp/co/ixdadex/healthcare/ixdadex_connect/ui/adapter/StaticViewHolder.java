/*
 * ViewHolder for rows with nothing to bind, used here for divider and footer rows.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * アイテムのViewHolder
 *
 */
public class StaticViewHolder extends RecyclerView.ViewHolder {
    public StaticViewHolder(View itemView) {
        super(itemView);
    }
}
