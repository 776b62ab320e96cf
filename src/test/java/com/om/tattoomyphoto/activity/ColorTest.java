/*
 * Drives the editor's colour controls through their views: the palette row, the colour dialog's
 * cancel and OK, picking a colour from the photo in a second activity, the reset button, and the
 * tab row that switches panels. Every test opens the editor on a 600 x 400 photo of one colour and
 * adds stickers by name and colour type first.
 */
package com.om.tattoomyphoto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.om.tattoomyphoto.R;
import com.om.tattoomyphoto.msl.demo.view.ResizableStickerView;
import com.om.tattoomyphoto.uz.shift.colorpicker.LineColorPicker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class ColorTest extends EditorTestBase {

    /**
     * Sends down and up at the same point straight to the view, so x and y are in the view's own
     * coordinates, then lets the editor settle.
     */
    private static void tap(View view, float x, float y) {
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    @Test
    public void paletteMarksCellAndSparesUnselected() throws Exception {
        openEditor(photo(600, 400));
        ResizableStickerView sticker = addSticker("piercing_red_stud", "colored");
        click(R.id.lay_color);
        editor.removeImageViewControll();
        LineColorPicker palette = view(R.id.picker1);
        // With 13 cells, 3.5 / 13 of the width is the middle of the fourth cell, which must hold
        // the colour asserted next.
        tap(palette, palette.getWidth() * 3.5f / 13, 5);
        assertEquals(Color.parseColor("#f44336"), palette.getColor());
        // After removeImageViewControll, a palette pick must leave the sticker's colour and type
        // as they were.
        assertEquals(Color.WHITE, sticker.getColor());
        assertEquals("colored", sticker.getColorType());
    }

    @Test
    public void colourDialogOkAndCancel() throws Exception {
        openEditor(photo(600, 400));
        ResizableStickerView sticker = addSticker("piercing_red_stud", "colored");
        // The dialog must open showing this colour as the old one, and cancelling must keep it on
        // the sticker.
        editor.updateColor(Color.RED);
        click(R.id.btn_txtColor1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Color.RED, ((ColorDrawable) dialog.findViewById(yuku.ambilwarna.R.id.ambilwarna_oldColor).getBackground()).getColor());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals(Color.RED, sticker.getColor());

        click(R.id.btn_txtColor1);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        View hue = dialog.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue);
        // A tap mid-way along the hue bar picks a new colour other than red; OK must apply exactly
        // that colour to the sticker.
        tap(hue, hue.getWidth() / 2f, hue.getHeight() / 2f);
        int chosen = ((ColorDrawable) dialog.findViewById(yuku.ambilwarna.R.id.ambilwarna_newColor).getBackground()).getColor();
        assertNotEquals(Color.RED, chosen);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(chosen, sticker.getColor());
    }

    @Test
    public void pickFromPhotoColoursThatSticker() throws Exception {
        openEditor(photo(600, 400));
        ResizableStickerView first = addSticker("piercing_red_stud", "colored");
        ResizableStickerView second = addSticker("piercing_gold_ring", "colored");
        click(R.id.btn_piclColorS);
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        View watermark = view(R.id.watermark_rel);
        // A point just inside the watermark area of the bitmap handed to the picker must still be
        // the photo colour.
        assertEquals(PHOTO, PiercingActivity.bitmHold.getPixel((int) watermark.getX() + 5, (int) watermark.getY() + 5));

        // Leaving the picker without a pick changes nothing.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals(Color.WHITE, second.getColor());

        // The picker is run as its own activity on the intent the editor sent, and its result is
        // fed back by hand.
        ActivityController<PickColorImageActivity> picker = Robolectric.buildActivity(PickColorImageActivity.class, pick).setup();
        View image = picker.get().findViewById(R.id.pick_image);
        // The photo is one colour, so a tap near the left edge must return PHOTO, which must then
        // colour only the last sticker added and set its type to "white".
        tap(image, 3, image.getHeight() / 2f);
        assertEquals(Activity.RESULT_OK, shadowOf(picker.get()).getResultCode());
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker.get()).getResultIntent());
        assertEquals(PHOTO, second.getColor());
        assertEquals("white", second.getColorType());
        assertEquals(Color.WHITE, first.getColor());
    }

    @Test
    public void resetRestoresHueAndPalette() throws Exception {
        openEditor(photo(600, 400));
        LineColorPicker palette = view(R.id.picker1);
        SeekBar hue = view(R.id.hue_seekBar);
        ResizableStickerView tattoo = addSticker("tattoo_circle", "black");
        // Reset must bring the hue back to 1 on both the sticker and the seek bar, and set the
        // palette to black for a "black" sticker and to white for a "colored" one.
        hue.setProgress(90);
        click(R.id.btnCancel);
        assertEquals(1, tattoo.getHueProg());
        assertEquals(1, hue.getProgress());
        assertEquals(Color.BLACK, palette.getColor());

        ResizableStickerView piercing = addSticker("piercing_red_stud", "colored");
        editor.updateColor(Color.BLUE);
        click(R.id.btnCancel);
        assertEquals(Color.WHITE, palette.getColor());
        assertEquals("colored", piercing.getColorType());
    }

    @Test
    public void tabRowShowsAndMarksItsPanel() throws Exception {
        openEditor(photo(600, 400));
        addSticker("tattoo_circle", "black");
        int[] tabs = {R.id.lay_controls, R.id.lay_color, R.id.lay_opacty};
        int[] panels = {R.id.controlsStkr, R.id.colorStkr, R.id.opacityStkr};
        int[] labels = {R.id.txt1, R.id.txt2, R.id.txt3};
        int primary = editor.getColor(R.color.colorPrimary);
        // Each tab must show only its own panel and give only its own label the primary colour,
        // leaving the others white.
        for (int t = 0; t < tabs.length; t++) {
            click(tabs[t]);
            for (int p = 0; p < panels.length; p++) {
                assertEquals(p == t ? View.VISIBLE : View.GONE, view(panels[p]).getVisibility());
                assertEquals(p == t ? primary : Color.WHITE, ((TextView) view(labels[p])).getCurrentTextColor());
            }
        }
    }
}
