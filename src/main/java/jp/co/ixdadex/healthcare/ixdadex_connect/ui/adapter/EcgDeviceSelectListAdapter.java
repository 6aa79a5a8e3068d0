/*
 * A RecyclerView adapter that lists selectable devices from a SelectDeviceItemList, inflating each
 * row through a generated view binding. onBindViewHolder casts the holder and delegates through
 * bindItem to ItemViewHolder.bind, which reads the name and image path by position and hides the
 * divider on the last row. A tap on a row reports its position to clickListener, which has to be
 * set through setClickListener before any tap, because the listener calls it without a null check.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.databinding.EcgDeviceSelectListItemBinding;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class EcgDeviceSelectListAdapter extends RecyclerView.Adapter {
    public static final String TAG = "EcgDeviceSelectListAdapter";
    private SelectDeviceItemList items;

    public ClickListener clickListener = null;

    public EcgDeviceSelectListAdapter(Context context, SelectDeviceItemList items){
        this.items = items;
    }

    public void bindItem(@NonNull ItemViewHolder holder , int position) {
        holder.bind(this.items, position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is the position itself, so an item's id changes when items before it are
        // added or removed.
        return position;
    }

    /**
     * This does not override getItemViewType, so onCreateViewHolder builds the same binding
     * whatever viewType it receives.
     */
    public int getViewType(int position) {
        return items.getDeviceId(position);
    }

    @Override
    public int getItemCount() {
        // The count comes from getCount2, and bind compares against the same value to find the
        // last row.
        return this.items.getCount2();
    }


    @NonNull
    @Override
    public EcgDeviceSelectListAdapter.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated with the parent for layout params but not attached, because
        // RecyclerView attaches it itself.
        EcgDeviceSelectListItemBinding binding = EcgDeviceSelectListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new EcgDeviceSelectListAdapter.ItemViewHolder(binding);
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private EcgDeviceSelectListItemBinding binding;

        public ItemViewHolder(EcgDeviceSelectListItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(SelectDeviceItemList items, int position) {
            // Only the last row hides its divider; with 3 items, position 2 hides it. Both
            // branches set visibility because holders are reused.
            if (position == items.getCount2() - 1) {
                binding.divider.setVisibility(View.GONE);
            } else {
                binding.divider.setVisibility(View.VISIBLE);
            }
            binding.textView.setText(items.getName(position));

            final String bitmapFileName = items.getImagePath(position);
            Bitmap image;
            InputStream bis = null;
            InputStream is = null;
            try {
                // no image is loaded without a file name
                if ((null != bitmapFileName) && !bitmapFileName.isEmpty()) {
                    is = new FileInputStream(bitmapFileName);
                    bis = new BufferedInputStream(is);
                    // decodeStream returns null for data it cannot decode, which clears the image.
                    image = BitmapFactory.decodeStream(bis);
                    binding.imageView.setImageBitmap(image);
                } else {
                    // A null or empty path shows the packaged drawable instead of a file image.
                    binding.imageView.setImageResource(R.drawable.l_detail_device_icon_ecg);
                }
            } catch (Exception e) {
                // If opening or decoding the file throws, only a log entry is written, and the
                // image view keeps whatever it showed before, possibly from a reused row.
                DebugLog.logErrorMessage(TAG, "setImageBitmap exception");
            } finally {
                // Closing the buffered stream also closes the file stream beneath it, so the
                // second close that follows has nothing left to do in that case.
                if (null != bis) {
                    try {
                        bis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (null != is) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // A new listener is set on every bind and captures the position from that bind.
            binding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Throws NullPointerException if no listener has been set.
                    clickListener.onItemClick(position);
                }
            });


        }
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener {
        void onItemClick(int position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ItemViewHolder instances.
        bindItem((ItemViewHolder) holder, position);
    }
}
