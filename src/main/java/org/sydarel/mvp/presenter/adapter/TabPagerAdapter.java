/*
 * Supplies fragments and their tab titles to a ViewPager. The page count comes from titles, so
 * fragments must hold at least as many entries, matched by index.
 */
package org.sydarel.mvp.presenter.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {

    private List<String> titles;
    private List<Fragment> fragments;

    public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int index) {
        return fragments.get(index);
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // The modulo wraps the index; with 3 titles, position 4 gives the title at index 1.
        return titles.get(position % titles.size());
    }
}
