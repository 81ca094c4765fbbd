package garvolor.bmd.videosoundeditor.Adpater;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import garvolor.bmd.videosoundeditor.GARVOLOR_MyPagerAdapter;

import java.util.ArrayList;

/**
 * The pager adapter with a title for each page.
 */
public class GARVOLOR_ViewPagerAdapter extends GARVOLOR_MyPagerAdapter {

    ArrayList<String> titles = new ArrayList<>();

    public GARVOLOR_ViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(Fragment fragment, String title) {
        addFragment(fragment);
        titles.add(title);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
