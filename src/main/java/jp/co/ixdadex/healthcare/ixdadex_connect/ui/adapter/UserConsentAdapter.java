/*
 * Binds a caller-owned list of RegionalUserConsentConfig into RecyclerView rows, each with a
 * checkbox, a title and an optional underlined details link. Tapping a row toggles its checkbox.
 * Each check change writes setConsentRequired on the item at the holder's binding position, and
 * CheckBoxListener.onChanged is called only when that item then reports isAccepted. Taps on the
 * details link go to a DetailClickListener supplied separately through setDetailClickListener,
 * which has to be set before any link is tapped.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter;

import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionalUserConsentConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class UserConsentAdapter extends RecyclerView.Adapter {

    /**
     * Stored by reference, so check changes update the caller's own RegionalUserConsentConfig
     * objects.
     */
    private ArrayList items;

    private CheckBoxListener checkBoxListener;
    /**
     * Stays null until setDetailClickListener is called, and notifyDetailClick uses it without a
     * null check.
     */
    private DetailClickListener detailClickListener;

    public UserConsentAdapter(ArrayList list, CheckBoxListener listener) {
        this.items = list;
        this.checkBoxListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ConsentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ConsentViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.partial_logout_confirm_region_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ConsentViewHolder) holder, position);
    }

    public void bindHolder(ConsentViewHolder holder, int position) {
        holder.bind(position);
    }

    public void setDetailClickListener(DetailClickListener listener) {
        this.detailClickListener = listener;
    }

    /**
     * ViewHolder.
     */
    class ConsentViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout layout;
        private final CheckBox checkBox;
        private final TextView titleView;
        private final TextView detailView;

        public ConsentViewHolder(View itemView) {
            super(itemView);

            layout = itemView.findViewById(R.id.ll_region);
            checkBox = itemView.findViewById(R.id.consent_list_checkBox);
            titleView = itemView.findViewById(R.id.consent_list_title);
            detailView = itemView.findViewById(R.id.consent_list_detail);

            // The whole row toggles the checkbox, and that toggle reaches the items only through
            // onCheckChanged.
            layout.setOnClickListener(this::onLayoutClick);
            checkBox.setOnCheckedChangeListener(this::onCheckChanged);
        }

        private void onLayoutClick(View view) {
            checkBox.setChecked(!checkBox.isChecked());
        }

        /**
         * Reads the position at the time of the change, so the write goes to whichever item the
         * holder is currently bound to.
         */
        private void onCheckChanged(CompoundButton compoundButton, boolean isChecked) {
            ((RegionalUserConsentConfig)items.get(getBindingAdapterPosition()))
                    .setConsentRequired(isChecked);
            // The listener is called only when the item reports accepted after setConsentRequired
            // has been applied.
            if(((RegionalUserConsentConfig) items.get(getBindingAdapterPosition())).isAccepted()) {
                checkBoxListener.onChanged();
            }
        }

        private void notifyDetailClick(RegionalUserConsentConfig item, View view) {
            detailClickListener.onDetailClick(item);
        }

        public void bind(int position) {
            RegionalUserConsentConfig item = (RegionalUserConsentConfig) items.get(position);
            titleView.setText(item.getConsentUrl());
            // Because the change listener is already attached, setChecked here fires
            // onCheckChanged whenever the recycled box held the opposite state.
            checkBox.setChecked(item.isConsentRequired());
            // A null or empty note hides the details link. Otherwise the resource text is
            // underlined across its full length and shown.
            if(TextUtils.isEmpty(item.getConsentNote())) {
                detailView.setVisibility(View.GONE);
            } else {
                final String buf = Utility.getStringSafe(R.string.IDMR_TEXT_LOGOUT_CONFIRM_DETAILS);
                final SpannableString content = new SpannableString(buf);
                content.setSpan(new UnderlineSpan(), 0, buf.length(), 0);
                detailView.setText(content);
                detailView.setVisibility(View.VISIBLE);
                // The lambda captures this bind's item, so a recycled holder reports the item from
                // its latest bind.
                detailView.setOnClickListener(view -> notifyDetailClick(item, view));
            }
        }
    }

    public interface CheckBoxListener {
        void onChanged();
    }

    public interface DetailClickListener {
        void onDetailClick(RegionalUserConsentConfig item);
    }
}
