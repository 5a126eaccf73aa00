/*
 * Supplies a pager with a fixed list of fragments, where the page position indexes the list.
 */
package adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class ImagePagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;

    public ImagePagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
        // With this behavior only the visible page's fragment reaches the resumed state.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
