package com.dalteno.slankclockwidget;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

/**
 * The four pages of ActivityMain, in the order of its tabs.
 */
public class ViewPager2Adapter extends FragmentStateAdapter {

    ViewPager2Adapter(FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        switch (position) {
            case 0:
                return new FragmentClock();
            case 1:
                return new FragmentWallpaper();
            case 2:
                return new FragmentWallpaperLive();
            default:
                return new FragmentHelp();
        }
    }

    @Override
    public int getItemCount() {
        return 4;
    }

    /**
     * Its own class, so that a page restored by the fragment manager still shows the help texts.
     */
    public static class FragmentHelp extends Fragment {
        public FragmentHelp() {
            super(R.layout.fragment_help);
        }
    }
}
