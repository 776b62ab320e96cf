package com.om.tattoomyphoto.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.om.tattoomyphoto.fragments.StickerFragment;

/**
 * One page a sticker category, titled from a string array; each page a grid of its stickers
 * (drawable names), picked with the given colour type.
 */
public class StickerViewPagerAdapter extends FragmentPagerAdapter {
    private final String[] titles;
    private final String[][] stickers;
    private final String type;
    private final SparseArray<Fragment> fragments = new SparseArray<>();

    public StickerViewPagerAdapter(Context context, FragmentManager fm, int titlesArray, String[][] stickers, String type) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.titles = context.getResources().getStringArray(titlesArray);
        this.stickers = stickers;
        this.type = type;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        return StickerFragment.newInstance(stickers[position], type);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /** The page's fragment, or null while that page is not created. */
    public Fragment currentFragment(int position) {
        return fragments.get(position);
    }
}
