/*
 * Robolectric tests for the text-tattoo flow, run from the editor screen. The type helper clicks
 * the text button and builds the text screen from the intent the editor started. It then enters
 * text, presses done and, only if the screen finished, hands its result back to the editor. Tests
 * then check the stickers this adds. The intent field is set by each type call and read
 * afterwards, so type must run before any use of it.
 */
package com.om.tattoomyphoto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.SeekBar;

import com.om.tattoomyphoto.R;
import com.om.tattoomyphoto.msl.demo.view.ResizableStickerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class TextTest extends EditorTestBase {
    /**
     * Last intent the editor started for the text screen; tests read its size extras and reuse it
     * to send a cancel result back.
     */
    private Intent intent;

    /** Text, type, done: returns the text screen after its done. */
    private TextEditActivity type(String text) {
        click(R.id.lay_textTattoo);
        intent = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals("defaultfont.ttf", intent.getStringExtra("fontName"));
        TextEditActivity screen = Robolectric.buildActivity(TextEditActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.edit_text)).setText(text);
        screen.findViewById(R.id.btn_done).performClick();
        // Only a finishing screen has a result to deliver; with rejected text the screen stays
        // open and the editor receives nothing here.
        if (screen.isFinishing())
            shadowOf(editor).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        settle();
        return screen;
    }

    @Test
    public void typedTextBecomesSticker() throws Exception {
        openEditor(photo(600, 400));
        type("Forever 1999");
        ResizableStickerView sticker = sticker(0);
        Bitmap drawn = PiercingActivity.bitmHold;
        assertSame(drawn, sticker.getComponentInfo().getBITMAP());
        // Drawn in the box it is shown in, so not stretched: its ink stays wider than tall.
        assertEquals(intent.getIntExtra("wi", 0), drawn.getWidth());
        assertEquals(intent.getIntExtra("he", 0), drawn.getHeight());
        // Bounds start inverted so the first opaque pixel sets all four; a fully transparent
        // bitmap leaves right below left and fails the next check.
        int left = drawn.getWidth(), right = 0, top = drawn.getHeight(), bottom = 0;
        for (int x = 0; x < drawn.getWidth(); x++)
            for (int y = 0; y < drawn.getHeight(); y++)
                if (Color.alpha(drawn.getPixel(x, y)) > 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
        // Ink more than four times wider than tall, as one line of text should be.
        assertTrue(right - left > 4 * (bottom - top));
        // Ink centre must lie within 4 px of the bitmap centre, e.g. width 600 gives 296 to 304.
        assertEquals(drawn.getWidth() / 2f, (left + right) / 2f, 4);
        assertTrue(sticker.getBorderVisbilty());
        assertEquals(editor.main_rel.getWidth() / 2f, sticker.getX() + sticker.getWidth() / 2f, 1f);
        type("Mom");
        assertEquals(2, editor.txt_stkr_rel.getChildCount());

        // It takes opacity, hue and colour like any other sticker.
        ResizableStickerView text = sticker(1);
        ((SeekBar) view(R.id.alpha_seekBar)).setProgress(77);
        ((SeekBar) view(R.id.hue_seekBar)).setProgress(200);
        assertEquals(77, text.getAlphaProg());
        assertEquals(200, text.getHueProg());
        editor.updateColor(Color.GREEN);
        assertEquals(Color.GREEN, text.getColor());
        // The first sticker keeps full opacity, so the seek bars are expected to change only the
        // sticker just added.
        assertEquals(255, sticker.getAlphaProg());
    }

    @Test
    public void emptyTextOrBackAddsNothing() throws Exception {
        openEditor(photo(600, 400));
        TextEditActivity screen = type(" ");
        assertFalse(screen.isFinishing());
        assertEquals(screen.getString(R.string.empty_text), ShadowToast.getTextOfLatestToast());
        screen.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        // Pressing back delivers nothing by itself, so the cancel is passed to the editor by hand
        // with the same intent.
        shadowOf(editor).receiveResult(intent, Activity.RESULT_CANCELED, null);
        assertEquals(0, editor.txt_stkr_rel.getChildCount());
    }
}
