/*
 * Fills the base sticker pager with the piercing category titles and two pages of two drawable
 * names each. Every sticker on these pages is picked with the colour type colored.
 */
package com.om.tattoomyphoto.adapter;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.om.tattoomyphoto.R;

/** Piercing categories; piercings are "colored". */
public class PeircingStickerViewPagerAdapter extends StickerViewPagerAdapter {
    public PeircingStickerViewPagerAdapter(Context context, FragmentManager fm) {
        super(context, fm, R.array.peircing_categories, new String[][]{
                {"piercing_gold_ring", "piercing_silver_ring"},
                {"piercing_red_stud", "piercing_blue_stud"}}, "colored");
    }
}
