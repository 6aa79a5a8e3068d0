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
public class GraphTemperatureAdapter extends RecyclerView.Adapter {
    /**
     * class name.
     */
    private static final String TAG = DebugLog.describeClass(GraphTemperatureAdapter.class);

    /**
     * List for drawing data
     */
    private List items;

    /**
     * Instance for drawing
     */
    private GraphDrawTemperature drawer;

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
    public GraphTemperatureAdapter(List items, GraphDrawTemperature drawer, int width) {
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
        // There is only one view type, so every page gets the same width.
        return 0;
    }

    public GraphTemperatureItem getItem(int position) {
        return (GraphTemperatureItem) getItems().get(position);
    }

    public void bindItem(final ViewHolder holder, final int position) {
        // The plot position is set once, on the first bind, from the width given at construction.
        if (!initialized) {
            this.drawer.setPlotPosition(width);
            initialized = true;
        }

        this.drawer.drawPage(holder.page, (GraphTemperatureItem) this.items.get(position));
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
        // The page width is always the construction width. Unlike GraphRecyclerAdapter, no view
        // type narrows it.
        int w = this.width;

        FrameLayout v = new FrameLayout(parent.getContext());
        v.setLayoutParams(new FrameLayout.LayoutParams(w, ViewGroup.LayoutParams.MATCH_PARENT));

        GraphViewPage page = new GraphViewPage(parent.getContext());
        // The bitmap height is the parent's height at the moment the holder is created.
        page.prepareBitmap(w, parent.getHeight());
        v.addView(page);

        ViewHolder vh = new ViewHolder(v, page);
        return vh;
    }

    public void setItems(List items) {
        // A list that is already held is refilled in place. The caller's list is kept when none
        // was held or when it is the held list.
        if (this.items != null && this.items != items) {
            this.items.clear();
            this.items.addAll(items);
        } else {
            this.items = items;
        }
        super.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((ViewHolder) viewHolder, position);
    }
}
