/*
 * Robolectric tests for the editor's layer panel, which opens from btn_layControls and shows one
 * row per sticker. Each way of closing it (tapping lay_container, done, or back) must hide the
 * panel and bring the button back. Tapping a row selects that sticker, and the lock icon in a row
 * stops dragging and later allows it again. The editor, view lookup, clicks and drags come from
 * EditorTestBase.
 */
package com.om.tattoomyphoto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.view.View;
import android.view.ViewGroup;

import com.om.tattoomyphoto.R;
import com.om.tattoomyphoto.msl.demo.view.ResizableStickerView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.Duration;

@Config(qualifiers = "w640dp-h800dp")
public class LayersTest extends EditorTestBase {

    private ViewGroup rows() {
        // The container that holds one child row for each sticker.
        return view(R.id.layer_list);
    }

    private void openLayers() {
        // Opening the panel hides the button that opened it, so both visibilities are checked
        // together.
        click(R.id.btn_layControls);
        assertEquals(View.VISIBLE, view(R.id.lay_container).getVisibility());
        assertEquals(View.GONE, view(R.id.btn_layControls).getVisibility());
    }

    private void assertClosed() {
        // Closing is animated, so the main looper is run 250 ms ahead before the visibilities are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertEquals(View.GONE, view(R.id.lay_container).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.btn_layControls).getVisibility());
    }

    @Test
    public void layersListsStickersAndSlidesOut() throws Exception {
        openEditor(photo(600, 400));
        openLayers();
        // No sticker has been added yet, so the list has no rows.
        assertEquals(0, rows().getChildCount());
        click(R.id.lay_container);
        assertClosed();

        addSticker("tattoo_circle", "black");
        addSticker("tattoo_square", "black");
        addSticker("piercing_red_stud", "colored");
        openLayers();
        assertEquals(3, rows().getChildCount());
        click(R.id.img_done);
        assertClosed();
        openLayers();
        editor.onBackPressed();
        assertClosed();
    }

    @Test
    public void rowTapSelectsThatSticker() throws Exception {
        openEditor(photo(600, 400));
        ResizableStickerView bottom = addSticker("tattoo_circle", "black");
        ResizableStickerView top = addSticker("piercing_red_stud", "colored");
        openLayers();
        // With two stickers, row 1 selects the first one added, so the list puts the newer sticker
        // in row 0.
        rows().getChildAt(1).performClick();
        assertTrue(bottom.getBorderVisbilty());
        assertFalse(top.getBorderVisbilty());
        assertEquals(View.VISIBLE, view(R.id.lay_StkrMain).getVisibility());
        // Selecting from a row also closes the panel.
        assertClosed();
    }

    @Test
    public void lockedStickerDoesNotMove() throws Exception {
        openEditor(photo(600, 400));
        ResizableStickerView sticker = addSticker("tattoo_circle", "black");
        openLayers();
        rows().getChildAt(0).findViewById(R.id.layer_lock).performClick();
        assertEquals("LOCKED", sticker.getLockUnlockStatus());
        click(R.id.lay_container);
        assertClosed();
        float x = sticker.getX();
        // The drag goes 30 px right from (100,100), but a locked sticker keeps its x exactly,
        // hence the zero tolerance.
        drag(sticker, 100, 100, 30, 0);
        assertEquals(x, sticker.getX(), 0f);
        // It stays locked through edit mode and deselection.
        sticker.setBorderVisibility(true);
        // Two clicks enter and leave edit mode, then lay_touchremove deselects; the lock must hold
        // through all three.
        click(R.id.lay_editStkr);
        click(R.id.lay_editStkr);
        click(R.id.lay_touchremove);
        drag(sticker, 100, 100, 30, 0);
        assertEquals(x, sticker.getX(), 0f);

        openLayers();
        rows().getChildAt(0).findViewById(R.id.layer_lock).performClick();
        assertEquals("UNLOCKED", sticker.getLockUnlockStatus());
        click(R.id.lay_container);
        assertClosed();
        drag(sticker, 100, 100, 30, 0);
        // Once unlocked, the same drag moves the sticker the full 30 px.
        assertEquals(x + 30, sticker.getX(), 0.01f);
    }
}
