package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * This class is an adapter for RecyclerView.
 */
public class GraphRecyclerAdapter extends RecyclerView.Adapter {
    /**
     * class name.
     */
    private static final String TAG = DebugLog.describeClass(GraphRecyclerAdapter.class);

    /**
     * List for drawing data
     */
    private List items;

    /**
     * Instance for drawing
     */
    private GraphDrawRecycler drawer;

    /**
     * list width
     */
    private int width = 0;

    /**
     * first draw flag
     */
    private boolean initialized = false;

    /**
     * Constructor
     * @param items List for drawing data
     * @param drawer Instance for drawing
     */
    public GraphRecyclerAdapter(List items, GraphDrawRecycler drawer, int width) {
        // The list is kept by reference, not copied, and setItems later clears and refills this
        // same list.
        this.items = items;
        this.drawer = drawer;
        this.width = width;
    }

    public List getItems() {
        return this.items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Invalid items, and valid items with any other data type, share view type 0, which gets
        // the full width.
        int viewType = 0;
        GraphRecyclerItem item = (GraphRecyclerItem) items.get(position);

        // Data types 30, 29 and 28 map to view types 1, 2 and 3, and onCreateViewHolder sizes
        // pages from these.
        if (item.getValid() == 1) {
            switch (item.getDataType()) {
                case 30:
                    viewType = 1;
                    break;
                case 29:
                    viewType = 2;
                    break;
                case 28:
                    viewType = 3;
                    break;
                default:
                    DebugLog.logVerboseLogcat(TAG, "getItemViewType() item.getMaxDataSize(): default case");
                    break;
            }
        }
        return viewType;
    }

    public GraphRecyclerItem getItem(int position) {
        return (GraphRecyclerItem) getItems().get(position);
    }

    public void bindItem(final ViewHolder holder, final int position) {
        // The drawer offset is set once, on the first bind, from the width given at construction.
        // Later binds never pass a new width to the drawer.
        if (!initialized) {
            this.drawer.setPageOffset(width);
            initialized = true;
        }

        this.drawer.drawPage2(holder.page, (GraphRecyclerItem) this.items.get(position));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public GraphViewPage page;

        public ViewHolder(View itemView, GraphViewPage page) {
            super(itemView);

            this.page = page;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // page width is 30, 29 or 28 of 31 parts of the full width depending on the view type
        int w = 0;
        switch(viewType) {
            case 1:
                // With width 1085, view type 1 gives 1050, type 2 gives 1015 and type 3 gives 980.
                // The cast drops any fraction.
                w = (int) (this.width * 30.0f / 31.0f);
                break;
            case 2:
                w = (int) (this.width * 29.0f / 31.0f);
                break;
            case 3:
                w = (int) (this.width * 28.0f / 31.0f);
                break;
            default:
                w = this.width;
                break;
        }

        FrameLayout v = new FrameLayout(parent.getContext());
        v.setLayoutParams(new FrameLayout.LayoutParams(w, ViewGroup.LayoutParams.MATCH_PARENT));

        GraphViewPage page = new GraphViewPage(parent.getContext());
        // The bitmap height is the parent's height at the moment the holder is created, and this
        // adapter does not resize it later.
        page.prepareBitmap(w, parent.getHeight());
        v.addView(page);

        ViewHolder vh = new ViewHolder(v, page);
        return vh;
    }

    public void setItems(List items) {
        // A list that is already held is refilled in place, so a list returned earlier by getItems
        // stays current. The caller's list is kept when none was held or when it is the held list.
        if (this.items != null && this.items != items) {
            this.items.clear();
            this.items.addAll(items);
        } else {
            this.items = items;
        }
        // This is a full refresh, so every visible holder is bound again.
        super.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((ViewHolder) viewHolder, position);
    }
}
