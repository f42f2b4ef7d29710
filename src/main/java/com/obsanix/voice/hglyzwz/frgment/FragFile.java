/*
 * Builds a three-tab pager: first a list of stored records of type 2, then one of type 1, then a
 * VideoFrag page. The pager adapter hands out fragments from the array filled in initData and
 * takes its tab titles and page count from the static titles array, so both arrays must keep the
 * same length and order. tabLayout and viewpager are filled in by FragFile_ViewBinding.
 */
package com.obsanix.voice.hglyzwz.frgment;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.obsanix.voice.hglyzwz.R;
import com.obsanix.voice.hglyzwz.base.BaseFragment;

public class FragFile extends BaseFragment {

    TabLayout tabLayout;
    ViewPager viewpager;

    private Fragment[] fragments;

    @Override
    protected void initData(View view) {
        int currTabIndex = 0;
        fragments = new Fragment[3];
        fragments[0] = FragFileCategory.newInstance(2);
        fragments[1] = FragFileCategory.newInstance(1);
        fragments[2] = new VideoFrag();
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
        viewpager.setAdapter(viewPagerAdapter);
        tabLayout.setupWithViewPager(viewpager);
        // With only three pages, a limit of 3 keeps every page in memory once created, so
        // switching tabs does not rebuild the lists.
        viewpager.setOffscreenPageLimit(3);
        viewpager.setCurrentItem(currTabIndex);
        tabLayout.setupWithViewPager(viewpager);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.frg_file;
    }

    @Override
    protected void initListener() {

    }

    /**
     * Index i is both the tab title and fragments[i], and getCount uses this length, so a title
     * added without a fragment would index past the fragments array.
     */
    private static final String[] titles = {"我的录音", "实时转写", "录屏"};

    class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }
    }
}
