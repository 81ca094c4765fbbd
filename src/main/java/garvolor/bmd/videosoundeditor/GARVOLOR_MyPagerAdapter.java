/*
 * Feeds a ViewPager pages from a list filled by addFragment; the page index is the insertion order
 * and getCount is the list size, so every page should be added before the adapter is attached.
 */
package garvolor.bmd.videosoundeditor;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class GARVOLOR_MyPagerAdapter extends FragmentPagerAdapter {

    ArrayList<Fragment> allfr = new ArrayList<>();

    public GARVOLOR_MyPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return allfr.get(position);
    }

    @Override
    public int getCount() {
        return allfr.size();
    }

    public void addFragment(Fragment f) {
        allfr.add(f);
    }
}
