/*
 * Compound view with two tabs, date and month, inflated from a layout, each with a selection
 * highlight and a stored pair of integers. A click goes through onTabSelected, which highlights
 * the tab, disables every tab and notifies the listener. The tabs stay disabled until the host
 * calls enableTabs or refreshRanges, so a second switch cannot start while the first is being
 * handled. The listener must be set before the first click. After reset or release the views are
 * gone, and no tab method may run.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphColor;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * Date計測データTabMenu
 */
public class MeasuredTabMenu extends LinearLayout {
    private final String tag = DebugLog.describeClass(MeasuredTabMenu.class);
    /**
     * Stays 0, a fully transparent ARGB value, until setColor runs.
     */
    private int selectedColor;
    private TextView[] tabViews;
    /**
     * -1 means no tab is selected, so the first onTabSelected call for any index goes through.
     */
    private int selectedIndex = -1;
    private TabChangedListener tabChangedListener;
    private ArrayList<TabItemState> tabStates;

    public interface TabChangedListener {
        void onTabChanged(int index);
    }

    public MeasuredTabMenu(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.init(context);
    }

    /**
     * 画面部品初期化処理
     *
     * @param context コンテキスト
     */
    private void init(Context context) {
        // Inflating with this as the root attaches the layout's views directly to this
        // LinearLayout.
        View rootView = LayoutInflater.from(context).inflate(R.layout.tab_menu_view, this);
        DebugLog.logVerboseLogcat(tag, "init() get root end");

        TextView tabDate = rootView.findViewById(R.id.tab_date);
        tabDate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabSelected(0);
            }
        });

        TextView tabMonth = rootView.findViewById(R.id.tab_month);
        tabMonth.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabSelected(1);
            }
        });

        // The array order defines the tab indexes: 0 is the date tab and 1 the month tab, matching
        // the click handlers above.
        this.tabViews = new TextView[] {tabDate, tabMonth};
        this.tabStates = new ArrayList<>();
        // One state per tab, so indexes in tabStates line up with tabViews.
        for (int i = 0; i < tabViews.length; i++) {
            this.tabStates.add(new TabItemState());
        }
    }

    /**
     * Holds the integer pair for one tab. The getters turn a stored null into 0.
     */
    private static class TabItemState {
        private Integer count;
        private Integer limit;

        TabItemState() {
            this.count = 0;
            this.limit = 0;
        }

        public @NonNull Integer getCount() {
            @NonNull Integer c = ((count == null) ? Integer.valueOf(0) : count);
            return c;
        }

        public @NonNull Integer getLimit() {
            @NonNull Integer l = ((limit == null) ? Integer.valueOf(0) : limit);
            return l;
        }

        public void setCount(@Nullable Integer count) {
            this.count = count;
        }

        public void setLimit(@Nullable Integer limit) {
            this.limit = limit;
        }
    }

    /**
     * tabStates is kept, so getCount and getLimit still work after this call.
     */
    public void reset() {
        this.selectedIndex = -1;
        this.tabViews = null;
        this.tabChangedListener = null;
    }

    public void disableTabs() {
        for (TextView tabView : tabViews) {
            tabView.setEnabled(false);
        }
    }

    public @NonNull Integer getCount(int index) {
        return (tabStates.get(index).getCount());
    }

    public @NonNull Integer getLimit(int index) {
        return (tabStates.get(index).getLimit());
    }

    public void enableTabs() {
        for (TextView tabView : tabViews) {
            tabView.setEnabled(true);
        }
    }

    /**
     * An index matching no tab leaves every tab unhighlighted but is still stored. For example,
     * selectTab(-1) paints both tabs white with gray text and sets selectedIndex back to -1.
     */
    public void selectTab(int position) {
        for (int i = 0; i < this.tabViews.length; i++) {
            if (i == position) {
                // The selected tab gets the colour from setColor with opaque white text; the
                // others get a white background and gray text.
                this.tabViews[i].setBackgroundColor(this.selectedColor);
                this.tabViews[i].setTextColor(0xFFFFFFFF);

                this.tabViews[i].invalidate();
            } else {
                this.tabViews[i].setBackgroundColor(0xFFFFFFFF);
                this.tabViews[i].setTextColor(
                    ResourcesCompat.getColor(getResources(), R.color.gray_031, null)
                );

                this.tabViews[i].invalidate();
            }
        }
        this.selectedIndex = position;
    }

    public int getTabCount() {
        return tabViews.length;
    }

    /**
     * Repeated clicks on the selected tab are ignored. After a change, all tabs stay disabled
     * until enableTabs runs again.
     */
    public void onTabSelected(final int position) {
        // 直前に選択されたタブだったら何もしない
        if (this.selectedIndex == position) {
            DebugLog.logVerboseLogcat(tag, "onTabSelected() tab not changed");
            return;
        }

        // 選択中タブを設定
        selectTab(position);

        // タブを無効化する
        disableTabs();

        // 選択されたタブのIDを通知する
        this.tabChangedListener.onTabChanged(position);
    }

    /**
     * index must be 0 or 1. Nulls are stored as given and read back as 0.
     */
    public void setCounts(int index, @Nullable Integer count, @Nullable Integer limit) {
        tabStates.get(index).setCount(count);
        tabStates.get(index).setLimit(limit);
    }

    /**
     * 選択時のタブの色を設定する
     * @param color 選択時タブ背景色
     */
    public void setColor(int color) {
        // The new colour is only applied on the next selectTab call.
        this.selectedColor = GraphColor.getColor(color, 6);
    }

    public void setListener(TabChangedListener tabChangedListener) {
        this.tabChangedListener = tabChangedListener;
    }

    /** Sets up the tabs once the listener and colour are set: the first tab is selected. */
    public void setupTabs() {
        enableTabs();
        // Calls selectTab rather than onTabSelected, so the listener is not notified and the tabs
        // stay enabled.
        selectTab(0);
    }

    /** The range of a tab is kept as its count (lower bound) and limit (upper bound). */
    public void setTabRange(int index, int min, int max) {
        // For example, setTabRange(1, 3, 12) makes getRangeMin(1) return 3 and getRangeMax(1)
        // return 12.
        setCounts(index, min, max);
    }

    public int getRangeMin(int index) {
        return getCount(index);
    }

    public int getRangeMax(int index) {
        return getLimit(index);
    }

    /** The ranges are up to date once the rows are loaded, so the tabs may be used again. */
    public void refreshRanges() {
        enableTabs();
    }

    /** Drops the views and the listener when the fragment's view goes away. */
    public void release() {
        reset();
        // After this the state list is empty, so getCount, getLimit and setCounts throw
        // IndexOutOfBoundsException for any index.
        tabStates.clear();
    }
}
