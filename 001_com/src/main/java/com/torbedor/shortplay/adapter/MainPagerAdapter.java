/*
 * Feeds ViewPager2 from a list of prebuilt fragments. The list is created in the constructor,
 * filled through addFragment, and read by position in getFragment and createFragment. Out-of-range
 * positions return null instead of throwing.
 */
package com.torbedor.shortplay.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.List;

public class MainPagerAdapter extends FragmentStateAdapter {

    public List<Fragment> fragments;

    public MainPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
    }

    /**
     * Inserts at index and shifts later fragments right. ArrayList throws if index exceeds the
     * size, and the adapter is not notified of the change here.
     */
    public void addFragment(int index,Fragment fragment) {
        if (fragments == null) {
            return;
        }
        fragments.add(index,fragment);
    }

    public Fragment getFragment(int position) {
        if (fragments == null || position < 0 || position >= fragments.size()) {
            return null;
        }
        return fragments.get(position);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        if (fragments == null || position < 0 || position >= fragments.size()) {
            return null;
        }
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
