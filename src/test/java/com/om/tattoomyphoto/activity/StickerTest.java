/*
 * Robolectric tests for handling stickers in the editor. A new sticker is centred and selected,
 * and touches select a single sticker and load its alpha and colour into the panel. Drags and the
 * arrow buttons move a sticker, and the corner handles rotate, scale, duplicate and delete it. The
 * alpha, hue and palette controls change only the selected sticker, and edit mode zooms main_rel
 * so mesh anchors can warp the picture. Pixel checks draw the sticker's ImageStretchingView into a
 * bitmap; onScreen, touch and drag come from EditorTestBase.
 */
package com.om.tattoomyphoto.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.om.tattoomyphoto.R;
import com.om.tattoomyphoto.msl.demo.view.ImageStretchingView;
import com.om.tattoomyphoto.msl.demo.view.ResizableStickerView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.Duration;

@Config(qualifiers = "w640dp-h800dp")
public class StickerTest extends EditorTestBase {

    private static ImageStretchingView picture(ResizableStickerView sticker) {
        // The sticker's first child is the view that draws its picture.
        return (ImageStretchingView) sticker.getChildAt(0);
    }

    /** What the sticker's picture draws, at its centre. */
    private static int drawnCentre(ResizableStickerView sticker) {
        View picture = picture(sticker);
        // Draws only the picture view into a bitmap of its size, so the pixel shows the alpha, hue
        // and colour as drawn.
        Bitmap bitmap = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        picture.draw(new Canvas(bitmap));
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private void tapCentre(View view) {
        // A drag of zero distance acts as a tap at the centre.
        drag(view, view.getWidth() / 2f, view.getHeight() / 2f, 0, 0);
    }

    @Test
    public void addPlacesSelectedSquareCentred() throws Exception {
        openEditor(photo(600, 400));
        ResizableStickerView first = addSticker("tattoo_circle", "black");
        int side = dimen(R.dimen.mesh_container_width);
        assertEquals(side, first.getWidth());
        assertEquals(side, first.getHeight());
        // Centring uses integer halves; for example, a 600×400 main_rel with a 200 side puts the
        // sticker at (200,100).
        assertEquals(editor.main_rel.getWidth() / 2 - side / 2, first.getX(), 0f);
        assertEquals(editor.main_rel.getHeight() / 2 - side / 2, first.getY(), 0f);
        assertTrue(first.getBorderVisbilty());
        assertEquals(View.VISIBLE, view(R.id.lay_StkrMain).getVisibility());
        assertEquals(View.GONE, view(R.id.footer_main).getVisibility());

        // Adding a second sticker moves the selection to it.
        ResizableStickerView second = addSticker("piercing_red_stud", "colored");
        assertFalse(first.getBorderVisbilty());
        assertTrue(second.getBorderVisbilty());
    }

    @Test
    public void addClampsToPhotoHeight() throws Exception {
        // The photo is eight times wider than tall, so the fitted height is below the sticker's
        // side; the sticker is clamped to main_rel's height and sits at y 0.
        openEditor(photo(1600, 200));
        ResizableStickerView sticker = addSticker("tattoo_circle", "black");
        assertEquals(editor.main_rel.getHeight(), sticker.getHeight());
        assertEquals(0, sticker.getY(), 0f);
    }

    @Test
    public void touchSelectsAloneAndLoadsPanel() throws Exception {
        openEditor(photo(600, 400));
        ResizableStickerView first = addSticker("piercing_red_stud", "colored");
        ((SeekBar) view(R.id.alpha_seekBar)).setProgress(90);
        editor.updateColor(Color.RED);
        // Moves the first sticker 200 px left, so the second one, placed at the centre, does not
        // cover it.
        drag(first, 100, 100, -200, 0);
        ResizableStickerView second = addSticker("piercing_gold_ring", "colored");
        // A newly added sticker starts the seek bar at the full 255.
        assertEquals(255, ((SeekBar) view(R.id.alpha_seekBar)).getProgress());

        tapCentre(first);
        assertTrue(first.getBorderVisbilty());
        assertFalse(second.getBorderVisbilty());
        // Tapping the first sticker loads its alpha of 90 and its red back into the panel.
        assertEquals(90, ((SeekBar) view(R.id.alpha_seekBar)).getProgress());
        assertEquals(Color.RED, editor.stkrColorSet);

        // A point 5 px in from main_rel's top-right corner, clear of both stickers.
        float[] barePhoto = onScreen(editor.main_rel, editor.main_rel.getWidth() - 5, 5);
        touch(MotionEvent.ACTION_DOWN, barePhoto[0], barePhoto[1]);
        touch(MotionEvent.ACTION_UP, barePhoto[0], barePhoto[1]);
        settle();
        assertFalse(first.getBorderVisbilty());
        assertEquals(View.GONE, view(R.id.lay_StkrMain).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.footer_main).getVisibility());

        tapCentre(second);
        assertTrue(second.getBorderVisbilty());
        // lay_touchremove clears the selection and hides the panel.
        click(R.id.lay_touchremove);
        assertFalse(second.getBorderVisbilty());
        assertEquals(View.GONE, view(R.id.lay_StkrMain).getVisibility());
    }

    @Test
    public void dragAndArrowsMove() throws Exception {
        openEditor(photo(600, 400));
        ResizableStickerView sticker = addSticker("tattoo_circle", "black");
        float x = sticker.getX();
        float y = sticker.getY();
        drag(sticker, 100, 100, 40, -30);
        assertEquals(x + 40, sticker.getX(), 0.01f);
        assertEquals(y - 30, sticker.getY(), 0.01f);

        click(R.id.lay_controls);
        View right = view(R.id.btnRightS);
        float[] button = onScreen(right, right.getWidth() / 2f, right.getHeight() / 2f);
        touch(MotionEvent.ACTION_DOWN, button[0], button[1]);
        // A press steps 1 px right at once.
        assertEquals(x + 41, sticker.getX(), 0.01f);
        // Held: again after 200 ms, then every 25 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // In the 300 ms, repeats at 200, 225, 250, 275 and 300 ms add 5 more, giving x + 46.
        assertEquals(x + 46, sticker.getX(), 0.01f);
        touch(MotionEvent.ACTION_UP, button[0], button[1]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Releasing stops the repeats.
        assertEquals(x + 46, sticker.getX(), 0.01f);

        for (int id : new int[]{R.id.btnLeftS, R.id.btnDownS, R.id.btnDownS, R.id.btnUpS}) {
            float[] point = onScreen(view(id), 10, 10);
            touch(MotionEvent.ACTION_DOWN, point[0], point[1]);
            touch(MotionEvent.ACTION_UP, point[0], point[1]);
        }
        // Each tap steps 1 px: left brings x from 46 to 45; down twice and up once give a net +1,
        // so y goes from −30 to −29.
        assertEquals(x + 45, sticker.getX(), 0.01f);
        assertEquals(y - 29, sticker.getY(), 0.01f);
    }

    @Test
    public void handlesRotateScaleDeleteAndDuplicate() throws Exception {
        openEditor(photo(600, 400));
        ResizableStickerView sticker = addSticker("tattoo_circle", "black");
        // Each handle is a square two mesh margins wide in a corner, so touches aim at half that
        // distance in from the edges.
        int handle = meshMargin() * 2;
        float[] centre = onScreen(sticker, sticker.getWidth() / 2f, sticker.getHeight() / 2f);

        // Rotate: the top-right handle is carried a quarter turn round the centre.
        float[] topRight = onScreen(sticker, sticker.getWidth() - handle / 2f, handle / 2f);
        float dx = topRight[0] - centre[0];
        float dy = topRight[1] - centre[1];
        touch(MotionEvent.ACTION_DOWN, topRight[0], topRight[1]);
        // Turning the offset (dx, dy) into (−dy, dx) moves the finger a quarter turn round the
        // centre on screen.
        touch(MotionEvent.ACTION_MOVE, centre[0] - dy, centre[1] + dx);
        touch(MotionEvent.ACTION_UP, centre[0] - dy, centre[1] + dx);
        settle();
        assertEquals(90, sticker.getRotation(), 0.5f);
        // Rotation is reset so the scale handle is found at unrotated coordinates.
        sticker.setRotation(0);
        settle();

        // Scale: the bottom-right handle carried twice as far from the centre doubles the size.
        int side = sticker.getWidth();
        float[] bottomRight = onScreen(sticker, side - handle / 2f, side - handle / 2f);
        touch(MotionEvent.ACTION_DOWN, bottomRight[0], bottomRight[1]);
        // 2·p − c lies on the same line twice as far from the centre, which makes the scale factor
        // 2.
        touch(MotionEvent.ACTION_MOVE, 2 * bottomRight[0] - centre[0], 2 * bottomRight[1] - centre[1]);
        touch(MotionEvent.ACTION_UP, 2 * bottomRight[0] - centre[0], 2 * bottomRight[1] - centre[1]);
        settle();
        assertEquals(2 * side, sticker.getWidth(), 1);
        assertEquals(2 * side, sticker.getHeight(), 1);
        float[] newCentre = onScreen(sticker, sticker.getWidth() / 2f, sticker.getHeight() / 2f);
        // Scaling keeps the centre in place within a pixel.
        assertEquals(centre[0], newCentre[0], 1f);
        assertEquals(centre[1], newCentre[1], 1f);

        // Duplicate: the bottom-left handle adds a copy that looks the same.
        editor.updateColor(Color.BLUE);
        ((SeekBar) view(R.id.alpha_seekBar)).setProgress(120);
        float[] bottomLeft = onScreen(sticker, handle / 2f, sticker.getHeight() - handle / 2f);
        touch(MotionEvent.ACTION_DOWN, bottomLeft[0], bottomLeft[1]);
        touch(MotionEvent.ACTION_UP, bottomLeft[0], bottomLeft[1]);
        settle();
        assertEquals(2, editor.txt_stkr_rel.getChildCount());
        ResizableStickerView copy = sticker(1);
        // The copy takes the blue and the alpha of 120 set just before, the same mesh, and draws
        // the same centre pixel.
        assertEquals(Color.BLUE, copy.getColor());
        assertEquals(120, copy.getAlphaProg());
        assertArrayEquals(picture(sticker).getMeshArray(), picture(copy).getMeshArray(), 0f);
        assertEquals(drawnCentre(sticker), drawnCentre(copy));

        // Delete: the copy's top-left handle removes it and closes the panel.
        float[] topLeft = onScreen(copy, handle / 2f, handle / 2f);
        touch(MotionEvent.ACTION_DOWN, topLeft[0], topLeft[1]);
        touch(MotionEvent.ACTION_UP, topLeft[0], topLeft[1]);
        settle();
        assertEquals(1, editor.txt_stkr_rel.getChildCount());
        // The original remains as child 0.
        assertEquals(sticker, sticker(0));
        assertEquals(View.GONE, view(R.id.lay_StkrMain).getVisibility());
    }

    @Test
    public void opacityColourAndHueReachSelectedOnly() throws Exception {
        openEditor(photo(600, 400));
        ResizableStickerView other = addSticker("piercing_red_stud", "colored");
        ResizableStickerView sticker = addSticker("piercing_red_stud", "colored");
        // The centre pixel before any change, kept for comparison.
        int before = drawnCentre(sticker);

        ((SeekBar) view(R.id.alpha_seekBar)).setProgress(100);
        assertEquals(100, sticker.getAlphaProg());
        assertEquals(255, other.getAlphaProg());
        // The drawn alpha follows the seek bar within 2.
        assertEquals(100, Color.alpha(drawnCentre(sticker)), 2);

        ((SeekBar) view(R.id.hue_seekBar)).setProgress(180);
        assertEquals(180, sticker.getHueProg());
        // The other sticker keeps its starting hue of 1.
        assertEquals(1, other.getHueProg());
        int hued = drawnCentre(sticker);
        // A hue of 180 moves the stud's colour towards green: less red, more green.
        assertTrue(Color.red(hued) < Color.red(before) && Color.green(hued) > Color.green(before));

        click(R.id.lay_color);
        View palette = view(R.id.picker1);
        // A point 9.5/13 of the way across the palette; the check below expects it to give
        // #4caf50.
        float[] green = onScreen(palette, palette.getWidth() * 9.5f / 13, palette.getHeight() / 2f);
        touch(MotionEvent.ACTION_DOWN, green[0], green[1]);
        touch(MotionEvent.ACTION_UP, green[0], green[1]);
        settle();
        assertEquals(Color.parseColor("#4caf50"), sticker.getColor());
        // Picking from the palette switches the colour type to white, while the other sticker
        // keeps white and draws as before.
        assertEquals("white", sticker.getColorType());
        assertEquals(Color.WHITE, other.getColor());
        assertNotEquals(hued, drawnCentre(sticker));
        assertEquals(before, drawnCentre(other));
    }

    @Test
    public void editZoomsWarpsAndUndoes() throws Exception {
        openEditor(photo(600, 400));
        ResizableStickerView other = addSticker("tattoo_square", "black");
        drag(other, 100, 100, -200, 0);
        ResizableStickerView sticker = addSticker("tattoo_circle", "black");
        ImageStretchingView picture = picture(sticker);

        click(R.id.lay_editStkr);
        // Edit mode zooms main_rel above 1 and turns on the anchor circles.
        assertTrue(editor.main_rel.getScaleX() > 1);
        assertTrue(picture.getDrawCircleEnable());
        assertTrue(sticker.getEditClickIs());
        // The watermark is hidden while editing.
        assertEquals(View.GONE, view(R.id.watermark_rel).getVisibility());

        // The middle anchor dragged right and down bends the mesh that way.
        int[] anchors = picture.getAnchorIndexArray();
        float[] mesh = picture.getMeshArray().clone();
        // The anchor array indexes into the mesh array: entries 8 and 9 give the middle anchor's x
        // and y, and 0 and 1 give the first anchor's.
        float[] anchor = onScreen(picture, mesh[anchors[8]], mesh[anchors[9]]);
        touch(MotionEvent.ACTION_DOWN, anchor[0], anchor[1]);
        touch(MotionEvent.ACTION_MOVE, anchor[0] + 30, anchor[1] + 20);
        touch(MotionEvent.ACTION_UP, anchor[0] + 30, anchor[1] + 20);
        settle();
        float[] warped = picture.getMeshArray();
        // The middle anchor moved right and down relative to anchor 0, so both its gaps grow.
        assertTrue(warped[anchors[8]] - warped[anchors[0]] > mesh[anchors[8]] - mesh[anchors[0]]);
        assertTrue(warped[anchors[9]] - warped[anchors[1]] > mesh[anchors[9]] - mesh[anchors[1]]);

        // Meanwhile the other sticker can't be dragged.
        float otherX = other.getX();
        drag(other, 20, 100, 30, 0);
        assertEquals(otherX, other.getX(), 0f);

        // A second click leaves edit mode and drops the zoom.
        click(R.id.lay_editStkr);
        assertEquals(1f, editor.main_rel.getScaleX(), 0f);
        assertFalse(picture.getDrawCircleEnable());
        assertFalse(sticker.getEditClickIs());

        tapCentre(sticker);
        click(R.id.lay_editStkr);
        click(R.id.lay_touchremove);
        // Deselecting with lay_touchremove also ends edit mode and resets the zoom.
        assertEquals(1f, editor.main_rel.getScaleX(), 0f);

        tapCentre(sticker);
        click(R.id.lay_editStkr);
        // Done in edit mode only ends editing: the zoom resets, no share screen starts, and the
        // other sticker can be dragged again.
        click(R.id.img_done);
        assertEquals(1f, editor.main_rel.getScaleX(), 0f);
        assertNull(shadowOf(editor).getNextStartedActivity());
        drag(other, 20, 100, 30, 0);
        assertEquals(otherX + 30, other.getX(), 0.01f);
    }
}
