package com.om.tattoomyphoto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.om.tattoomyphoto.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

public class StartTest extends EditorTestBase {

    /** MainActivity: choose a photo; the editor opens it, fitted between header and footer. */
    private void startsAndFits(int width, int height) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_choose).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        assertEquals("image/*", chooser.getType());
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(width, height))));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(PiercingActivity.class.getName(), started.getComponent().getClassName());
        File copy = new File(started.getStringExtra("imagePath"));
        // The photo is copied under the app's files directory rather than read from where it was
        // picked.
        assertTrue(copy.getPath().startsWith(main.getFilesDir().getPath()));

        openEditor(copy);
        Bitmap shown = ((BitmapDrawable) editor.background_img.getDrawable()).getBitmap();
        float areaWidth = editor.screenWidth;
        float areaHeight = editor.screenHeight;
        // The editor area is the height left once header and footer are taken from 470, within
        // half a pixel.
        assertEquals(areaHeight, 470 - dimen(R.dimen.header_height) - dimen(R.dimen.footer_height), 0.5f);
        // The smaller ratio makes the whole photo fit. For example, in a 360×300 area an 800×400
        // photo gives min(0.45, 0.75) = 0.45, so it shows at 360×180.
        float scale = Math.min(areaWidth / width, areaHeight / height);
        assertEquals(Math.round(width * scale), shown.getWidth());
        assertEquals(Math.round(height * scale), shown.getHeight());
        // main_rel takes exactly the size of the shown bitmap.
        assertEquals(shown.getWidth(), editor.main_rel.getWidth());
        assertEquals(shown.getHeight(), editor.main_rel.getHeight());
    }

    @Test
    public void startOpensWidePhotoFitted() throws Exception {
        startsAndFits(800, 400);
    }

    @Test
    public void startOpensTallPhotoFitted() throws Exception {
        startsAndFits(300, 900);
    }

    @Test
    public void undecodablePhotoShowsError() throws Exception {
        // The broken file goes in the same folder that photo() writes to.
        File broken = new File(photo(1, 1).getParent(), "broken.jpg");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            out.write("not an image".getBytes());
        }
        openEditor(broken);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(editor.getString(R.string.error_msg), ((TextView) dialog.findViewById(R.id.txt_free)).getText().toString());
        // No watermark is shown when the photo can't load.
        assertEquals(View.GONE, view(R.id.watermark_rel).getVisibility());
    }

    @Test
    public void watermarkSitsBottomRightAndFlips() throws Exception {
        openEditor(photo(600, 400));
        View watermark = view(R.id.watermark_rel);
        assertEquals(View.VISIBLE, watermark.getVisibility());
        Bitmap photo = ((BitmapDrawable) editor.background_img.getDrawable()).getBitmap();
        float margin = editor.getResources().getDimension(R.dimen.pir_watermark_margin);
        assertNotNull(editor.watermarkBitmap);
        // The watermark's top-left corner sits one margin in from the photo's bottom-right corner,
        // less the watermark's own size.
        assertEquals(photo.getWidth() - editor.watermarkBitmap.getWidth() - margin, watermark.getX(), 0.5f);
        assertEquals(photo.getHeight() - editor.watermarkBitmap.getHeight() - margin, watermark.getY(), 0.5f);
        assertEquals(editor.getString(R.string.tap_to_remove), editor.watermark_text.getText().toString());
        // After 600 ms the tap_to_remove text is fully shown and the icon hidden; 1600 ms later
        // the two have swapped.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(1f, editor.watermark_text.getAlpha(), 0f);
        assertEquals(0f, editor.watermark_image.getAlpha(), 0f);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(0f, editor.watermark_text.getAlpha(), 0f);
        assertEquals(1f, editor.watermark_image.getAlpha(), 0f);
        // A finished editor flips no more.
        editor.finish();
        // After finish, another 1600 ms leaves the image at alpha 1 rather than swapping back.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(1f, editor.watermark_image.getAlpha(), 0f);
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        openEditor(photo(400, 400));
        click(R.id.img_back);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(editor.getString(R.string.unsave), ((TextView) dialog.findViewById(R.id.header_text)).getText().toString());
        // "yes" on the unsave dialog only dismisses it and keeps the editor open.
        dialog.findViewById(R.id.yes).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(editor.isFinishing());
        assertEquals(null, shadowOf(editor).getNextStartedActivity());

        editor.onBackPressed();
        // "no" leaves: it starts MainActivity and finishes the editor.
        ShadowDialog.getLatestDialog().findViewById(R.id.no).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(editor.isFinishing());
    }
}
