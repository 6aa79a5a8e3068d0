package jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.FaqActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * Adapter for the FAQ list.
 */
public class FaqAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    /**
     * the const of log tag.
     */
    private static final String logTag = DebugLog.describeClass(FaqAdapter.class);

    /**
     * The item list of listview.
     */
    private ArrayList items;

    /**
     * The constructor.
     * @param items The list of listview items
     */
    public FaqAdapter(ArrayList items) {
        // Each item must be a FaqActivity.HelpActionBase. getView, isEnabled and onItemClick cast
        // to it, and any other type throws ClassCastException.
        this.items = items;
    }

    /**
     * Get the size of item list.
     * @return the size
     */
    @Override
    public int getCount() {
        return this.items.size();
    }

    /**
     * Get the item.
     * @param position the position
     * @return the item
     */
    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    /**
     * Get the item id.
     * @param position the positon
     * @return the item id
     */
    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Create view as custom item
        return ((FaqActivity.HelpActionBase) getItem(position)).getView();
    }

    /**
     * Make flag of listview item enable or unable.
     * @param position The position of listview
     * @return true:enable flag
     */
    @Override
    public boolean isEnabled(int position) {
        // Separator items are drawn but cannot be clicked.
        return !((FaqActivity.HelpActionBase) getItem(position)).isSeparator();
    }

    /**
     * Event listener of item click.
     * @param adapter The listview's adapter
     * @param view The view of list item
     * @param position The position of item
     * @param id : ID of item
     */
    @Override
    public void onItemClick(final AdapterView<?> adapter, final View view,
            final int position, final long id) {
        DebugLog.logUser(logTag, "onItemClick() position:" + position);
        // Each item supplies its own click behaviour and receives the clicked row view. Items with
        // no listener ignore clicks.
        final View.OnClickListener clickListener = ((FaqActivity.HelpActionBase) getItem(position)).getClickListener();
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

}
