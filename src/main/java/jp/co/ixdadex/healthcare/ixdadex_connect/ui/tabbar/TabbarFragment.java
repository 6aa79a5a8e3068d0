/*
 * Hosts the four main tabs in a ViewPager2 whose swiping is turned off, driven by a
 * BottomNavigationView. The fragment list is built once in onCreate in TabbarEnum order, so enum
 * ordinals double as list and menu indexes. A bottom-nav selection updates the static selectedTab
 * and currentFragment, tells the listener, then moves the pager. A selectTab call made before the
 * view exists is stored and replayed in onViewCreated. onResume reports the current fragment to
 * the listener again, with the reselected flag true.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.tabbar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.List;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.TabContentsFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.TabDevicesFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.TabHomeFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.TabOthersFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class TabbarFragment extends BaseFragment {

    /**
     * Ties each tab to its bottom-nav menu item id. The constant order must match both the
     * fragment list in initFragments and the menu item order, because ordinal is used as an index
     * into each.
     */
    public enum TabbarEnum {
        HOME(R.id.tabHome),
        CONTENTS(R.id.tabContents),
        DEVICES(R.id.tabDevices),
        OTHERS(R.id.tabOthers);

        final int itemId;

        TabbarEnum(int itemId) {
            this.itemId = itemId;
        }

        int getItemId() {
            return itemId;
        }
    }

    /**
     * Static, so the last selection outlives this fragment and is shared by every instance.
     */
    private static TabbarEnum selectedTab = TabbarEnum.HOME;

    private BottomNavigationView bottomNav;

    private OnTabChangedListener tabChangedListener;
    private BaseFragment currentFragment = null;
    private final List<BaseFragment> fragments = new ArrayList<>();
    /**
     * Set when selectTab runs before onViewCreated has found bottomNav, and cleared once replayed.
     */
    private TabbarEnum pendingTab = null;

    public static TabbarEnum getSelectedTab() {
        return selectedTab;
    }

    private void initFragments() {
        fragments.add(TabHomeFragment.newInstance());      // HOME
        fragments.add(TabContentsFragment.newInstance());  // CONTENTS
        fragments.add(TabDevicesFragment.newInstance());   // DEVICES
        fragments.add(TabOthersFragment.newInstance());    // OTHERS
        currentFragment = fragments.get(TabbarEnum.HOME.ordinal());
    }

    private void initViewPager(@NonNull View root) {
        ViewPager2 pager = root.findViewById(R.id.viewpager);
        pager.setAdapter(new TabbarViewPagerAdapter(this, fragments));
        // With swiping off, pages change only through the bottom nav.
        pager.setUserInputEnabled(false);
        // A limit equal to the page count keeps all four pages created while offscreen.
        pager.setOffscreenPageLimit(fragments.size());

        bottomNav = root.findViewById(R.id.bottomNav);
        bottomNav.setItemIconTintList(null);
        // Also runs when selectTab calls setSelectedItemId, so tapped and programmatic selections
        // take the same path.
        bottomNav.setOnNavigationItemSelectedListener(item -> {
            if (item.getItemId() == TabbarEnum.HOME.getItemId()) {
                selectedTab = TabbarEnum.HOME;
            } else if (item.getItemId() == TabbarEnum.CONTENTS.getItemId()) {
                selectedTab = TabbarEnum.CONTENTS;
            } else if (item.getItemId() == TabbarEnum.DEVICES.getItemId()) {
                selectedTab = TabbarEnum.DEVICES;
            } else if (item.getItemId() == TabbarEnum.OTHERS.getItemId()) {
                selectedTab = TabbarEnum.OTHERS;
            }
            // An id matching no constant leaves selectedTab unchanged, so currentFragment becomes
            // the previous tab's fragment.
            currentFragment = getFragment(selectedTab.ordinal());
            if (tabChangedListener != null) {
                tabChangedListener.onTabChanged(currentFragment, false);
            }
            // Uses the menu item's order attribute, not the enum ordinal, so the menu's order
            // values must run 0 to 3 in enum order.
            pager.setCurrentItem(item.getOrder(), false);
            return true;
        });
    }

    public static TabbarFragment newInstance(OnTabChangedListener listener) {
        TabbarFragment fragment = new TabbarFragment();
        fragment.setListener(listener);
        return fragment;
    }

    private void setListener(OnTabChangedListener listener) {
        tabChangedListener = listener;
    }

    /**
     * select the specified tab
     */
    public boolean selectTab(@NonNull TabbarEnum tab) {
        boolean result;
        // False means the view is not created yet, and the selection will be applied in
        // onViewCreated.
        if (bottomNav != null) {
            bottomNav.setSelectedItemId(tab.getItemId());
            result = true;
        } else {
            pendingTab = tab;
            result = false;
        }

        // remember the selected tab regardless of the bottomNav status.
        selectedTab = tab;
        return result;
    }

    public BaseFragment getCurrentFragment() {
        return currentFragment;
    }

    public BaseFragment getFragment(int position) {
        return fragments.get(position);
    }

    public void setBadge(TabbarFragment.TabbarEnum tab, boolean flag) {
        if (bottomNav != null) {
            // Finds the menu item by position using the enum ordinal, then gets or creates the
            // badge by that item's id.
            MenuItem menuItem = bottomNav.getMenu().getItem(tab.ordinal());
            BadgeDrawable badge = this.bottomNav.getOrCreateBadge(menuItem.getItemId());

            final int size = Utility.getPixelDimension(context, R.dimen.mainTabBarBadgeSize);
            badge.setBounds(0, 0, size, size);
            final int margin = Utility.getPixelDimension(context, R.dimen.mainTabBarBadgeMargin);
            badge.setHorizontalOffset(margin);
            badge.setVerticalOffset(margin);
            badge.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.red_021));
            // Hiding only toggles visibility, and the badge stays attached. Before the view exists
            // the call does nothing and, unlike selectTab, is not remembered.
            badge.setVisible(flag);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here, before onViewCreated, because the pager adapter created there needs the
        // filled list.
        initFragments();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tabbar, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (tabChangedListener != null) {
            // true marks a resume rather than a tab switch, which passes false.
            tabChangedListener.onTabChanged(currentFragment, true);
        }
    }

    @Override
    public void onViewCreated(@NonNull View root, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        initViewPager(root);

        // if there is a pending tab, select it now
        if (pendingTab != null) {
            // Replayed after initViewPager so that bottomNav is set and the call goes through
            // setSelectedItemId.
            selectTab(pendingTab);
            pendingTab = null;
        }
    }

    public interface OnTabChangedListener {
        void onTabChanged(BaseFragment fragment, boolean currentFragmentReselected);
    }

    /** Callers' name for setBadge. */
    public void setBadgeVisible(TabbarEnum tab, boolean visible) {
        setBadge(tab, visible);
    }
}
