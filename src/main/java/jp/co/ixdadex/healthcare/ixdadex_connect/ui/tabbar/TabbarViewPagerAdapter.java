/*
 * Serves a given fragment list to ViewPager2, one page per list entry in list order.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.tabbar;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

public class TabbarViewPagerAdapter extends FragmentStateAdapter {
    private final List<? extends Fragment> fragments;

    public TabbarViewPagerAdapter(Fragment fragment, List<? extends Fragment> fragmentList) {
        super(fragment);
        this.fragments = fragmentList;
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Returns the instance already in the list rather than creating one, so each position maps
        // to the same fragment object.
        return fragments.get(position);
    }
}
