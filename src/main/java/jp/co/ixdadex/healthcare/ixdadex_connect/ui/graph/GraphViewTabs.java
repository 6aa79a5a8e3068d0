/*
 * A horizontal strip of GraphTabView tabs for the graph screen. The constructor turns the graph
 * type into a mode and a hasFirstTab flag, and createTabs uses those two values to build up to
 * four clickable tabs plus invisible half-width spacers. Each tap is reported to the
 * OnTabClickListener with its index and whether that index is already selected. The strip never
 * changes the selection itself, so its owner calls setSelectedTab to move the highlight.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class GraphViewTabs extends LinearLayout
{
    /** Debug tag */
    private final String tag = DebugLog.describeClass(GraphViewTabs.class);
    /** Graph Mode */
    private int mode = 1;
    /** Flag has first or fifth tab */
    private boolean hasFirstTab = true;
    /** Current selected tab */
    private int selectedTab = 1;
    /** Graph Type */
    private int tabType;
    /** First tab instance */
    private GraphTabView tabFirst;
    /** Second tab instance */
    private GraphTabView tabSecond;
    /** Third tab instance */
    private GraphTabView tabThird;
    /** Fourth tab instance */
    private GraphTabView tabFourth;
    /** Fifth tab instance */
    private GraphTabView tabFifth;
    /** Width of view of this view */
    private int width;
    /** Instance of OnTabClickListener */
    private OnTabClickListener tabClickListener = null;

    /**
     * Constructor of GraphViewTabs
     *
     * @param context applicationContext
     * @param w width of view of this view
     * @param type graph type
     */
    public GraphViewTabs(Context context, int w, int type)
    {
        super(context);

        tabType = type;
        width = w;

        // Types 13 and 14 drop the last tab and add a leading spacer. Types 22, 24, 25 and 30 use
        // mode 0, which turns the second tab into a spacer, and 28 and 29 use mode 2, where the
        // second tab reports index 4. Every other type, including 0 and 1, gets mode 1 with all
        // tabs.
        switch (type)
        {
            case 0:
            case 1:
                hasFirstTab = true;
                mode = 1;
                break;
            case 13:
            case 14:
                hasFirstTab = false;
                mode = 1;
                break;
            case 22:
            case 24:
            case 25:
                mode = 0;
                hasFirstTab = true;
                break;
            case 28:
            case 29:
                mode = 2;
                hasFirstTab = true;
                break;
            case 30:
                mode = 0;
                hasFirstTab = true;
                break;
            default:
                mode = 1;
                hasFirstTab = true;
                break;
        }

        createTabs();
    }

    /**
     * Initialize for each index tab.
     */
    private void createTabs()
    {
        int index = 0;
        setOrientation(HORIZONTAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Each full tab is a quarter of the width and 48 dp high, and spacers are half a quarter.
        // With width 1080 and all four tabs this is 4 x 270 = 1080; with a spacer and three tabs
        // it is 135 + 810 = 945.
        int w0 = width / 4;
        int h0 = (int)(GraphDefs.density * 48 + 0.5f);

        // tabFirst is always created, so release can use it, but it is only added, as an invisible
        // spacer, when hasFirstTab is false.
        tabFirst = new GraphTabView(IxdadexConnectApplication.getContext(), 0, tabType);
        if (!hasFirstTab) {
            tabFirst.setLayoutParams(new LinearLayout.LayoutParams(w0 / 2, h0));
            tabFirst.setVisibility(INVISIBLE);
            addView(tabFirst);
        }

        // In mode 0 tabSecond is an invisible spacer with no click listener; otherwise it is a
        // full tab reporting index 0, or 4 in mode 2.
        if (mode == 0) {
            tabSecond = new GraphTabView(IxdadexConnectApplication.getContext(), 0, tabType);
            tabSecond.setLayoutParams(new LinearLayout.LayoutParams(w0 / 2, h0));
            tabSecond.setVisibility(INVISIBLE);
        } else {
            if (mode == 2) {
                index = 4;
            }
            final int idx = index;
            tabSecond = new GraphTabView(IxdadexConnectApplication.getContext(), index, tabType);
            tabSecond.setLayoutParams(new LinearLayout.LayoutParams(w0, h0));
            tabSecond.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    onTabSelected(idx);
                }
            });
        }
        addView(tabSecond);

        tabThird = new GraphTabView(IxdadexConnectApplication.getContext(), 1, tabType);
        tabThird.setLayoutParams(new LinearLayout.LayoutParams(w0, h0));
        tabThird.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onTabSelected(1);
            }
        });
        addView(tabThird);

        tabFourth = new GraphTabView(IxdadexConnectApplication.getContext(), 2, tabType);
        tabFourth.setLayoutParams(new LinearLayout.LayoutParams(w0, h0));
        tabFourth.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onTabSelected(2);
            }
        });
        addView(tabFourth);

        tabFifth = new GraphTabView(IxdadexConnectApplication.getContext(), 3, tabType);
        // tabFifth, reporting index 3, is laid out and clickable only when hasFirstTab is true.
        if (hasFirstTab) {
            tabFifth.setLayoutParams(new LinearLayout.LayoutParams(w0, h0));
            tabFifth.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    onTabSelected(3);
                }
            });
            addView(tabFifth);
        }

        // The third tab (index 1) starts selected.
        setSelectedTab(1);
    }

    /**
     * Notify Tab Click.
     *
     * @param index tab index
     * @param doubleTapped if <code>true</code> Double Tapped.
     */
    private void notifyTabClick(int index, boolean doubleTapped)
    {
        if (tabClickListener != null) {
            tabClickListener.onTabClick(index, doubleTapped);
        }
    }

    /**
     * On Tab Selected.
     *
     * @param index tab index
     */
    private void onTabSelected(int index)
    {
        // doubleTapped is true when the tapped index is already selected; selectedTab itself is
        // not updated here.
        notifyTabClick(index, (selectedTab == index));
    }

    /**
     * Set Tab Type.
     * @param type graph type
     */
    public void setTabType(int type)
    {
        // Repeating the current type does nothing; otherwise the band index of the second to fifth
        // tabs is updated.
        if (type != tabType) {
            tabType = type;
            tabSecond.setBandIndex(tabType);
            tabThird.setBandIndex(tabType);
            tabFourth.setBandIndex(tabType);
            tabFifth.setBandIndex(tabType);
        }
    }

    /**
     * Releases resources.
     */
    public void release()
    {
        // Releases the paints of all five tabs and drops them, so setTabType and setSelectedTab
        // must not be called afterwards.
        tabFirst.releasePaints();
        tabSecond.releasePaints();
        tabThird.releasePaints();
        tabFourth.releasePaints();
        tabFifth.releasePaints();
        tabFirst = null;
        tabSecond = null;
        tabThird = null;
        tabFourth = null;
        tabFifth = null;
    }

    /**
     * Set selected tab.
     * @param tab Tab index
     */
    public void setSelectedTab(int tab)
    {
        // Indexes 0 and 4 both highlight tabSecond, matching the index it reports, and 1 to 3
        // highlight the third to fifth tabs. The highlighted tab gets mode 1 and the others 0. Any
        // other value is only stored, leaving the tabs as they were.
        switch (tab) {
            case 0:
            case 4:
                tabSecond.setMode(1);
                tabThird.setMode(0);
                tabFourth.setMode(0);
                tabFifth.setMode(0);
                selectedTab = tab;
                break;

            case 1:
                tabSecond.setMode(0);
                tabThird.setMode(1);
                tabFourth.setMode(0);
                tabFifth.setMode(0);
                selectedTab = tab;
                break;

            case 2:
                tabSecond.setMode(0);
                tabThird.setMode(0);
                tabFourth.setMode(1);
                tabFifth.setMode(0);
                selectedTab = tab;
                break;

            case 3:
                tabSecond.setMode(0);
                tabThird.setMode(0);
                tabFourth.setMode(0);
                tabFifth.setMode(1);
                selectedTab = tab;
                break;

            default:
                selectedTab = tab;
        }
    }

    /**
     * Set OnTabClickListener.
     *
     * @param listener instance of OnTabClickListener
     */
    public void setOnTabClickListener(OnTabClickListener listener)
    {
        // Replaces any earlier listener; with null, taps are not reported.
        tabClickListener = listener;
    }
}
