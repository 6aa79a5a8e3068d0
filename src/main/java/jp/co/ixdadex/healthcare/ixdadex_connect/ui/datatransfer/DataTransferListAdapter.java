/*
 * Binds transfer items to the dialog's RecyclerView rows. ListAdapter diffs each submitted list
 * with ListTransferDataDiffUtil, which treats two items as the same, and their contents as
 * unchanged, only when they are the same object. An item changed in place is therefore redrawn
 * only through notifyItemChanged. Each row shows the equipment name and code, an image decoded
 * from the file path held in the registration's description, and a status line that turns red with
 * an error code on error and blinks while a transfer waits or runs. Row taps go to the listener
 * that the dialog sets.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.datatransfer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.databinding.DialogDataTransferListItemBinding;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.RegisteredInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class DataTransferListAdapter extends ListAdapter<DataTransferItem, DataTransferListAdapter.ListTransferDataItemVH> {
    private static final String TAG = DebugLog.describeClass(DataTransferListAdapter.class);

    /**
     * Set by the dialog through setItemListener; each row tap is forwarded to it with the row's
     * position and item.
     */
    public DataTransferItemListener itemListener;

    public DataTransferListAdapter() {
        super(new ListTransferDataDiffUtil());
    }

    /**
     * Called for every bind from onBindViewHolder; it looks up the item at the position and fills
     * every part of the row.
     */
    public void bindItem(@NonNull final ListTransferDataItemVH holder, final int position) {
        holder.bindItem(getItem(position));
    }

    @NonNull
    @Override
    public ListTransferDataItemVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ListTransferDataItemVH(DialogDataTransferListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    /**
     * Re-checks blinking each time a row is attached, using the item at the row's current adapter
     * position. A position no longer in the list raises IndexOutOfBoundsException, which is
     * logged, and the row is left as it was.
     */
    public void onItemAttached(final ListTransferDataItemVH holder) {
        super.onViewAttachedToWindow(holder);
        try {
            holder.updateBlink(getItem(holder.getBindingAdapterPosition()));
        } catch (IndexOutOfBoundsException e) {
            DebugLog.logErrorMessage(TAG, "onViewAttachedToWindow " + e.getMessage());
        }
    }

    public void setItemListener(DataTransferItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * ViewHolder
     */
    public class ListTransferDataItemVH extends RecyclerView.ViewHolder {
        private final DialogDataTransferListItemBinding binding;
        /**
         * Created on first use, then reused by this holder for every item it shows.
         */
        private Animation blinkAnimation = null;

        public ListTransferDataItemVH(DialogDataTransferListItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            binding.getRoot().setOnClickListener(this::onItemClicked);
        }

        /**
         * Fades alpha from 0 to 1 over 500 ms and reverses forever, so one full blink cycle takes
         * 1000 ms. Rows that are not in progress have any running animation cleared, which matters
         * because holders are recycled between items.
         */
        private void updateBlink(DataTransferItem item) {
            if (item.isInProgress()) {
                if (blinkAnimation == null) {
                    blinkAnimation = new AlphaAnimation(0.0f, 1.0f);
                    blinkAnimation.setDuration(500);
                    blinkAnimation.setRepeatMode(Animation.REVERSE);
                    blinkAnimation.setRepeatCount(Animation.INFINITE);
                }
                binding.primaryText.startAnimation(blinkAnimation);
            } else {
                binding.primaryText.clearAnimation();
            }
        }

        /**
         * The position is read at click time, so the listener gets the row's current adapter
         * position and the item now there.
         */
        private void onItemClicked(View v) {
            Utility.disableViewTemporarily(v);
            itemListener.onItemClick(getBindingAdapterPosition(), getItem(getBindingAdapterPosition()));
        }

        /**
         * A null item is logged and the row keeps whatever it showed before.
         */
        private void bindItem(DataTransferItem item) {
            if (item == null) {
                DebugLog.logErrorMessage(TAG, "dataTransferItem data null");
                return;
            }
            bindRegisteredInfo(item);
            bindImage(item);
            bindStatus(item);
            updateBlink(item);
        }

        /**
         * Shows the detail, followed by a space and the code when the code is non-empty; for
         * example, detail AB with code 12 gives AB 12.
         */
        public void bindRegisteredInfo(DataTransferItem ds) {
            if (ds.getRegisteredInfo() == null) {
                DebugLog.logErrorMessage(TAG, "registeredInfo data null");
                return;
            }
            RegisteredInfo registeredInfo = ds.getRegisteredInfo();
            String itemName = registeredInfo.detail;

            if (!TextUtils.isEmpty(registeredInfo.code)) {
                itemName = itemName + " " + registeredInfo.code;
            }
            binding.secondaryText.setText(itemName);
            binding.imageView.setVisibility(View.VISIBLE);
        }

        /**
         * Set image from file.
         */
        public void bindImage(DataTransferItem ds) {
            if (ds.getRegisteredInfo() == null) {
                DebugLog.logErrorMessage(TAG, "dataTransferItem.registeredInfo data null");
                return;
            }
            RegisteredInfo info = ds.getRegisteredInfo();

            // The description is read as a file path. An empty path clears the image, and so does
            // any read failure. BitmapFactory returns null for a file it cannot decode, which also
            // leaves the view empty.
            BufferedInputStream bis = null;
            FileInputStream fis = null;
            try {
                if (info.description != null && !info.description.isEmpty()) {
                    fis = new FileInputStream(info.description);
                    bis = new BufferedInputStream(fis);
                    Bitmap bitmap = BitmapFactory.decodeStream(bis);
                    binding.imageView.setImageBitmap(bitmap);
                } else {
                    DebugLog.logErrorMessage(TAG, "exception no image file");
                    binding.imageView.setImageDrawable(null);
                }
            } catch (Exception e) {
                // 読み込みに失敗した場合は画像をクリアする (stream は finally で閉じる)
                DebugLog.logErrorMessage(TAG, "bindImage " + e.getMessage());
                binding.imageView.setImageDrawable(null);
            } finally {
                if (bis != null) {
                    try {
                        bis.close();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                }
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                }
            }
        }

        /**
         * Status text appears only for a positive message id. For an error, the text is red and
         * gets a space and getErrorCode appended, such as the error message followed by 6999.
         * Other states use black text with the message alone.
         */
        public void bindStatus(DataTransferItem ds) {
            if (ds.getStatusTextId() > 0) {
                binding.primaryText.setVisibility(View.VISIBLE);

                String statusText = itemView.getResources().getString(ds.getStatusTextId());
                if (ds.isError()) {
                    binding.primaryText.setTextColor(ResourcesCompat.getColor(binding.getRoot().getResources(), R.color.button_red, null));
                    statusText += " " + ds.getErrorCode();
                } else {
                    binding.primaryText.setTextColor(ResourcesCompat.getColor(binding.getRoot().getResources(), R.color.text_black, null));
                }
                binding.primaryText.setText(statusText);
            } else {
                binding.primaryText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Delegates to bindItem, which looks up the item by position.
     */
    @Override
    public void onBindViewHolder(@NonNull ListTransferDataItemVH holder, int position) {
        bindItem(holder, position);
    }

    /**
     * Delegates to onItemAttached, which also runs the superclass handler.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull ListTransferDataItemVH holder) {
        onItemAttached(holder);
    }

    public interface DataTransferItemListener {
        void onItemClick(int pos, DataTransferItem item);
    }

    /**
     * DiffUtil
     */
    public static class ListTransferDataDiffUtil extends DiffUtil.ItemCallback<DataTransferItem> {
        @Override
        public boolean areItemsTheSame(@NonNull DataTransferItem o, @NonNull DataTransferItem n) {
            return isSameItem(o, n);
        }

        @Override
        public boolean areContentsTheSame(@NonNull DataTransferItem o, @NonNull DataTransferItem n) {
            return isSameContent(o, n);
        }

        /**
         * Identity comparison: a replaced item object counts as a removed row plus an inserted
         * one.
         */
        public boolean isSameItem(@NonNull DataTransferItem a, @NonNull DataTransferItem b) {
            return a == b;
        }

        /**
         * Also identity, so the diff never reports an in-place change to an item as changed
         * content.
         */
        public boolean isSameContent(@NonNull DataTransferItem a, @NonNull DataTransferItem b) {
            return a == b;
        }
    }
}
