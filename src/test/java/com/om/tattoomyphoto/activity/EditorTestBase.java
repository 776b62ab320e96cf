/*
 * Builds PiercingActivity with the path of a one-colour PNG and waits until the photo is loaded or
 * an error dialog shows. The main looper is then run by hand, so posted work and short animations
 * finish before assertions. Stickers are added through the same callback the picker uses and found
 * as children of txt_stkr_rel. Touches are sent from the window's decor view at points mapped
 * through every transform above a view, so gestures reach views in the same way a finger would.
 * openEditor must run first, since every instance helper reads editor.
 */
package com.om.tattoomyphoto.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.om.tattoomyphoto.R;
import com.om.tattoomyphoto.msl.demo.view.ResizableStickerView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Opens the editor on a made photo and drives it through its views, as a user would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class EditorTestBase {
    /** The colour of every photo that photo() makes. */
    protected static final int PHOTO = Color.rgb(200, 170, 150);
    protected PiercingActivity editor;

    /** A PNG of one colour, w x h, in the app's cache. */
    protected static File photo(int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(PHOTO);
        // The name depends only on the size, so a second call with the same size overwrites the
        // same file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + width + "x" + height + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    protected PiercingActivity openEditor(File photo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PiercingActivity.class)
                .putExtra("imagePath", photo.getPath());
        editor = Robolectric.buildActivity(PiercingActivity.class, intent).setup().get();
        // A dialog other than a progress dialog also ends the wait, so a load that fails shows up
        // in the test instead of hanging it.
        waitFor(() -> editor.bitmapUserImage != null && editor.background_img.getDrawable() != null
                || ShadowDialog.getLatestDialog() != null && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        settle();
        return editor;
    }

    protected static void waitFor(BooleanSupplier condition) {
        // The limit is 10 s of wall time; each pass runs due main-looper tasks and then sleeps 10
        // ms so background threads can post their results.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets layout, posted work and 50 ms of animation run. */
    protected static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    protected <T extends View> T view(int id) {
        return editor.findViewById(id);
    }

    protected void click(int id) {
        view(id).performClick();
        settle();
    }

    /** Picks a sticker as the picker does, and returns it. */
    protected ResizableStickerView addSticker(String name, String type) {
        editor.onSnapFilter(name, type, "");
        settle();
        // Assumes onSnapFilter appends the new sticker as the last child of txt_stkr_rel.
        return sticker(editor.txt_stkr_rel.getChildCount() - 1);
    }

    protected ResizableStickerView sticker(int index) {
        return (ResizableStickerView) editor.txt_stkr_rel.getChildAt(index);
    }

    /** A touch at screen point (x, y), dispatched from the window's root as the platform does. */
    protected void touch(int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        editor.getWindow().getDecorView().dispatchTouchEvent(event);
        event.recycle();
    }

    /** Screen point of (dx, dy) inside the view, through every transform above it. */
    protected static float[] onScreen(View view, float dx, float dy) {
        float[] point = {dx, dy};
        // The view's own matrix (translation, rotation, scale) maps the point first, then its left
        // and top are added; each ancestor then takes off its scroll, applies its matrix and adds
        // its position.
        view.getMatrix().mapPoints(point);
        point[0] += view.getLeft();
        point[1] += view.getTop();
        // The loop stops before the top view, whose parent isn't a View, so the point ends in that
        // view's coordinates, which touch() dispatches from.
        for (View parent = (View) view.getParent(); parent.getParent() instanceof View; parent = (View) parent.getParent()) {
            point[0] -= parent.getScrollX();
            point[1] -= parent.getScrollY();
            parent.getMatrix().mapPoints(point);
            point[0] += parent.getLeft();
            point[1] += parent.getTop();
        }
        return point;
    }

    protected void drag(View view, float fromX, float fromY, float byX, float byY) {
        float[] start = onScreen(view, fromX, fromY);
        touch(MotionEvent.ACTION_DOWN, start[0], start[1]);
        // Two moves, halfway and then the full distance, so handlers also see a gesture in
        // progress.
        touch(MotionEvent.ACTION_MOVE, start[0] + byX / 2, start[1] + byY / 2);
        touch(MotionEvent.ACTION_MOVE, start[0] + byX, start[1] + byY);
        touch(MotionEvent.ACTION_UP, start[0] + byX, start[1] + byY);
        settle();
    }

    protected static int dimen(int id) {
        // The dimension is truncated to whole pixels.
        return (int) RuntimeEnvironment.getApplication().getResources().getDimension(id);
    }

    protected int meshMargin() {
        return dimen(R.dimen.mesh_margin);
    }
}
