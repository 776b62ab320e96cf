/*
 * Robolectric tests for the tattoo and piercing pickers. A picker button shows lay_sticker with
 * tabs over a ViewPager of sticker grids, and tapping a grid item closes the picker and adds a
 * selected sticker of that picker's colour type. pick() checks the tab titles against the string
 * arrays, checks that tabs and pager stay in step both ways, then taps item 1 of page 1. The
 * second test checks that an open picker swallows drags on the photo and that back closes it
 * without adding a sticker.
 */
package com.om.tattoomyphoto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.om.tattoomyphoto.R;
import com.om.tattoomyphoto.adapter.StickerViewPagerAdapter;
import com.om.tattoomyphoto.msl.demo.view.ResizableStickerView;

import org.junit.Test;

public class PickerTest extends EditorTestBase {

    private TextView tab(int tabsId, int index) {
        // The tab strip's first child holds the tab views, so index picks a tab by position.
        return (TextView) ((ViewGroup) ((ViewGroup) view(tabsId)).getChildAt(0)).getChildAt(index);
    }

    private static GridView page(ViewPager pager) {
        // The grid comes from the fragment the adapter holds for the current item, so the pager
        // must have settled on that page first.
        return (GridView) ((StickerViewPagerAdapter) pager.getAdapter()).currentFragment(pager.getCurrentItem()).getView();
    }

    /** Opens a picker, checks its tabs and pages, then taps a sticker of its second page. */
    private ResizableStickerView pick(int buttonId, int tabsId, int pagerId, String[] titles, String type) {
        click(buttonId);
        ViewPager pager = view(pagerId);
        assertEquals(View.VISIBLE, view(R.id.lay_sticker).getVisibility());
        assertTrue(pager.isShown());
        assertEquals(titles[0], tab(tabsId, 0).getText().toString());
        assertEquals(titles[1], tab(tabsId, 1).getText().toString());
        assertTrue(tab(tabsId, 0).isSelected());

        // Tapping tab 1 turns the pager, and settle lets the page change finish before it is
        // checked.
        tab(tabsId, 1).performClick();
        settle();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(tab(tabsId, 1).isSelected() && !tab(tabsId, 0).isSelected());
        // The other direction: moving the pager back to page 0 with smooth scrolling must move the
        // tab selection too.
        pager.setCurrentItem(0, true);
        settle();
        assertTrue(tab(tabsId, 0).isSelected() && !tab(tabsId, 1).isSelected());
        pager.setCurrentItem(1);
        settle();

        GridView grid = page(pager);
        // Position 1 with id 1 taps the second item of the grid on page 1.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        settle();
        assertEquals(View.GONE, view(R.id.lay_sticker).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.btn_layControls).getVisibility());
        // The newly placed sticker is the last child of txt_stkr_rel.
        ResizableStickerView sticker = sticker(editor.txt_stkr_rel.getChildCount() - 1);
        assertTrue(sticker.getBorderVisbilty());
        assertEquals(type, sticker.getColorType());
        return sticker;
    }

    @Test
    public void pickersPlaceTattooAndPiercing() throws Exception {
        openEditor(photo(600, 400));
        pick(R.id.lay_Tattoo, R.id.tattoo_tabs, R.id.tattooPager,
                editor.getResources().getStringArray(R.array.tattoo_categories), "black");
        // Item 1 on page 1 of the tattoo picker gives this resource id.
        assertEquals("tattoo_diamond", sticker(0).getComponentInfo().getRES_ID());
        pick(R.id.lay_peircing, R.id.peircing_tabs, R.id.peircingPager,
                editor.getResources().getStringArray(R.array.peircing_categories), "colored");
        assertEquals("piercing_blue_stud", sticker(1).getComponentInfo().getRES_ID());
    }

    @Test
    public void openPickerConsumesTouchesAndBackClosesIt() throws Exception {
        openEditor(photo(600, 400));
        ResizableStickerView sticker = addSticker("tattoo_circle", "black");
        click(R.id.lay_Tattoo);
        assertEquals(View.GONE, view(R.id.btn_layControls).getVisibility());
        float x = sticker.getX();
        // The drag starts at the centre of main_rel, where the sticker sits, and goes 30 px right.
        drag(editor.main_rel, editor.main_rel.getWidth() / 2f, editor.main_rel.getHeight() / 2f, 30, 0);
        assertEquals(x, sticker.getX(), 0f);

        // A result that arrives meanwhile goes to the page on show.
        editor.onActivityResult(1, android.app.Activity.RESULT_CANCELED, null);

        editor.onBackPressed();
        assertEquals(View.GONE, view(R.id.lay_sticker).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.btn_layControls).getVisibility());
        // Only the sticker added before the picker opened is left.
        assertEquals(1, editor.txt_stkr_rel.getChildCount());
    }
}
