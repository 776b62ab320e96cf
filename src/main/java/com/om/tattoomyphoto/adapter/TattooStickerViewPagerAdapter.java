package com.om.tattoomyphoto.adapter;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.om.tattoomyphoto.R;

/** Tattoo categories; tattoos are "black": a colour shows through their alpha. */
public class TattooStickerViewPagerAdapter extends StickerViewPagerAdapter {
    public TattooStickerViewPagerAdapter(Context context, FragmentManager fm) {
        super(context, fm, R.array.tattoo_categories, new String[][]{
                {"tattoo_circle", "tattoo_triangle"},
                {"tattoo_square", "tattoo_diamond"}}, "black");
    }
}
