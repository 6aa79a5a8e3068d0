/*
 * Shows RegionalUserConsentLinkUrlConfig items as rows built from
 * OthersNotifySettingListItemBinding. Each row is labelled with the string resource named by the
 * item's default link URL value. Lists arrive through ListAdapter.submitList and are diffed with
 * UserConsentListAdapterDiffUtil. A row tap passes the config at the holder's current position to
 * the item listener, and does nothing if no listener is set.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.userconsentlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionalUserConsentLinkUrlConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.databinding.OthersNotifySettingListItemBinding;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class UserConsentListAdapter extends ListAdapter<RegionalUserConsentLinkUrlConfig, UserConsentListAdapter.UserConsentItemVH> {

    private static final String TAG = DebugLog.describeClass(UserConsentListAdapter.class);
    /**
     * Null until setItemListener is called; the click handler checks for that.
     */
    public UserConsentItemListener itemListener;

    public UserConsentListAdapter() {
        super(new UserConsentListAdapterDiffUtil());
    }
    public interface UserConsentItemListener {
        void onItemClick(RegionalUserConsentLinkUrlConfig config);
    }
    public void bindItem(UserConsentItemVH holder, int position) {
        // getItem reads from the list last passed to submitList.
        holder.showConfig(getItem(position));
    }
    @NonNull
    @Override
    public UserConsentItemVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new UserConsentItemVH(OthersNotifySettingListItemBinding
                .inflate(LayoutInflater.from(parent.getContext()),
                        parent,
                        false));
    }

    public void setItemListener(UserConsentItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public void onBindViewHolder(@NonNull UserConsentItemVH holder, int position) {
        bindItem(holder, position);
    }

    public class UserConsentItemVH extends RecyclerView.ViewHolder {
        private final OthersNotifySettingListItemBinding binding;

        public UserConsentItemVH(OthersNotifySettingListItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            // The click listener is attached once per holder, not per bind, so it looks up the
            // item when tapped rather than capturing one.
            binding.getRoot().setOnClickListener(this::onViewClick);
        }

        private void onViewClick(View v) {
            Utility.disableViewTemporarily(v);
            if (itemListener != null) {
                // getBindingAdapterPosition gives the holder's position at tap time, so the item
                // matches the row after list updates.
                itemListener.onItemClick(getItem(getBindingAdapterPosition()));
            }
        }

        private void showConfig(RegionalUserConsentLinkUrlConfig config) {
            // A null item is only logged, leaving whatever text the recycled row already had.
            if (config != null) {
                binding.titleText.setText(Utility.getStringResourceByName(config.getDefaultLinkUrl()));
            } else {
                DebugLog.logErrorMessage(TAG, "RegionalUserConsentConfig data null");
            }
        }
    }

    /**
     * areItemsTheSame treats two configs as the same when their link labels are equal. areContentsTheSame treats them as the same
     * only when they are one object, so an equal-labelled copy is always rebound.
     */
    public static class UserConsentListAdapterDiffUtil extends DiffUtil.ItemCallback<RegionalUserConsentLinkUrlConfig> {
        @Override
        public boolean areItemsTheSame(@NonNull RegionalUserConsentLinkUrlConfig oldItem, @NonNull RegionalUserConsentLinkUrlConfig newItem) {
            // Matching keys let DiffUtil keep or move a row rather than remove and re-add it.
            return this.hasEqualKey(oldItem, newItem);
        }

        @Override
        public boolean areContentsTheSame(@NonNull RegionalUserConsentLinkUrlConfig oldItem, @NonNull RegionalUserConsentLinkUrlConfig newItem) {
            return this.isSameInstance(oldItem, newItem);
        }

        public boolean hasEqualKey(RegionalUserConsentLinkUrlConfig o, RegionalUserConsentLinkUrlConfig n) {
            // Objects.equals counts two null labels as equal, so unlabelled items match each
            // other.
            return Objects.equals(o.getLinkLabel(), n.getLinkLabel());
        }
        public boolean isSameInstance(RegionalUserConsentLinkUrlConfig o, RegionalUserConsentLinkUrlConfig n) {
            return o == n;
        }
    }
}
