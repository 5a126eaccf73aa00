/*
 * Supplies a pager with fragments and matching tab titles, where one position indexes both lists.
 */
package adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class PlayedPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;
    private ArrayList<String> titles;

    public PlayedPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments, ArrayList<String> titles) {
        // Only the visible page's fragment reaches the resumed state.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are looked up by the same position as fragments, so titles needs at least as many
        // entries as fragments, or this call throws IndexOutOfBoundsException.
        return titles.get(position);
    }
}
