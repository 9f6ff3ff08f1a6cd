/*
 * Feeds a ViewPager's fragments and tab titles from two parallel lists, which updatePages can swap
 * for new ones before asking the pager to refresh, while FragmentStatePagerAdapter handles saving
 * fragment state.
 */
package com.draralor.vitaphone.activity.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * fragment的适配器
 *
 */
public class FragmentTabAdapter extends FragmentStatePagerAdapter {

    private int pageCount;
    private List<Fragment> fragments;
    private List<String> titles;

    public FragmentTabAdapter(FragmentManager fm, List<Fragment> fs,List<String> titles) {
        super(fm);
        this.fragments = fs;
        this.titles = titles;
    }

    public void updatePages(List<Fragment> fragments, List<String> titles){
        this.fragments = fragments;
        this.titles = titles;
        notifyDataSetChanged();
    }
    
    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    @Override
    public int getCount()
    {
        return this.fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles is indexed with the same position as fragments, so it needs at least as many
        // entries as there are pages.
        return titles.get(position);
    }
}
