/*
 * A RecyclerView adapter that shows a list of Braze cards, building a DeviceCardHolder for each
 * row and calling its bind.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.braze.models.cards.Card;

import java.util.ArrayList;
import java.util.List;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;

/**
 * Adapter for Braze content cards.
 *
 */
public class DeviceContentCardAdapter extends RecyclerView.Adapter {
 
    /**
     * Never null after construction, because a null argument is replaced by an empty list.
     */
    List cards;


    public void bindCard(DeviceCardHolder holder, int position) {
        holder.bind((Card) cards.get(position));
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    @Override
    public DeviceCardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.device_content_card, parent, false);
        return new DeviceCardHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rh, int position) {
        // The cast holds because onCreateViewHolder only creates DeviceCardHolder instances.
        bindCard((DeviceCardHolder) rh, position);
    }

    public DeviceContentCardAdapter(List cards) {

        // A null list gives an adapter with zero items, so getItemCount can call size safely.
        if (cards==null) {
            this.cards = new ArrayList();
            return;
        }

        this.cards = cards;
    }

}
