/*
 * Robolectric tests for saving and premium. Done draws main_rel with its stickers and watermark to
 * a PNG in the storage folder, broadcasts a media scan and starts ShareActivity with the file's
 * path. If the folder can't be written, a dialog shows save_err instead. ShareActivity sends the
 * file to a chooser as a FileProvider content URI. The premium tests run the watermark tap, the
 * purchase on PremiumActivity and the result coming back, and show the watermark goes only once
 * BillingStandIn.setPaidForTests(true) is set; the @After hook sets it back to false.
 */
package com.om.tattoomyphoto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.om.tattoomyphoto.R;
import com.om.tattoomyphoto.billing.BillingStandIn;
import com.om.tattoomyphoto.main.PreferenceHelper;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class SaveTest extends EditorTestBase {

    @After
    public void unpaid() {
        // Resets the paid flag so one test's setting can't carry into the next.
        BillingStandIn.setPaidForTests(false);
    }

    /** Done, then waits for the share screen or the error dialog. */
    private void done() {
        click(R.id.img_done);
        // The outcome of done is waited for rather than read at once: either a started activity or
        // a dialog with a txt_free view ends the wait.
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null
                || ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.txt_free) != null);
    }

    /** Saves; returns the saved picture. */
    private Bitmap save() {
        done();
        // This takes the intent off the queue, so later queue reads won't see it again.
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        return BitmapFactory.decodeFile(share.getStringExtra("path"));
    }

    /** The saved picture's pixel inside the on-screen watermark's place. */
    private int atWatermark(Bitmap saved) {
        View watermark = view(R.id.watermark_rel);
        // Samples a point a tenth of the way in and halfway down the watermark; for example, a
        // 100×40 view at (450,330) gives pixel (460,350). The saved bitmap is the size of
        // main_rel, so view coordinates map straight onto it.
        return saved.getPixel((int) watermark.getX() + watermark.getWidth() / 10, (int) watermark.getY() + watermark.getHeight() / 2);
    }

    @Test
    public void doneSavesPhotoWithStickersAndWatermark() throws Exception {
        openEditor(photo(600, 400));
        addSticker("tattoo_square", "black");
        click(R.id.lay_editStkr);
        click(R.id.img_done);
        // While in edit mode, done only leaves edit mode: nothing starts and the zoom is back to
        // 1.
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertEquals(1f, editor.main_rel.getScaleX(), 0f);

        Bitmap saved = save();
        File folder = new File(Environment.getExternalStorageDirectory(), editor.getString(R.string.storage_folderName));
        File[] files = folder.listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().matches("Photo_\\d+\\.png"));
        assertEquals(editor.main_rel.getWidth(), saved.getWidth());
        assertEquals(editor.main_rel.getHeight(), saved.getHeight());
        // The centre is under the sticker, so it differs from the plain photo colour.
        assertNotEquals(PHOTO, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
        assertNotEquals(PHOTO, atWatermark(saved));
        // Pixel (2,2) is clear of the sticker and the watermark, so it keeps the photo colour.
        assertEquals(PHOTO, saved.getPixel(2, 2));
        Intent scan = shadowOf(editor.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(files[0]), scan.getData());
    }

    @Test
    public void unsavableShowsSaveError() throws Exception {
        openEditor(photo(600, 400));
        // A plain file created where the folder belongs makes the save fail.
        new File(Environment.getExternalStorageDirectory(), editor.getString(R.string.storage_folderName)).createNewFile();
        done();
        assertEquals(editor.getString(R.string.save_err), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_free)).getText().toString());
    }

    @Test
    public void shareSendsPictureThroughFileProvider() throws Exception {
        openEditor(photo(600, 400));
        save();
        // The single file that save() wrote.
        File saved = new File(Environment.getExternalStorageDirectory(), editor.getString(R.string.storage_folderName)).listFiles()[0];
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class,
                new Intent(editor, ShareActivity.class).putExtra("path", saved.getPath())).setup().get();
        assertTrue(((ImageView) share.findViewById(R.id.share_image)).getDrawable() != null);
        share.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.om.tattoomyphoto.fileprovider", uri.getAuthority());
        // The shared URI ends in the saved file's name.
        assertTrue(uri.getPath().endsWith(saved.getName()));
    }

    /** Watermark tap, buy, and the premium screen's answer back in the editor. */
    private void buyPremium() {
        view(R.id.watermark_rel).performClick();
        // The watermark tap starts PremiumActivity for a result, and its intent is reused to build
        // that activity.
        Intent intent = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(PremiumActivity.class.getName(), intent.getComponent().getClassName());
        // Clearing the queue lets save() find the share intent rather than this one.
        shadowOf(editor).clearNextStartedActivities();
        PremiumActivity premium = Robolectric.buildActivity(PremiumActivity.class, intent).setup().get();
        premium.findViewById(R.id.btn_buy).performClick();
        assertTrue(premium.isFinishing());
        // Hands PremiumActivity's result code and intent back to the editor, as a real return
        // would.
        shadowOf(editor).receiveResult(intent, shadowOf(premium).getResultCode(), shadowOf(premium).getResultIntent());
        settle();
    }

    @Test
    public void onlyPaidPremiumRemovesWatermark() throws Exception {
        openEditor(photo(600, 400));
        buyPremium();
        // With payment off, buying still finishes the screen, but the user stays non-premium and
        // the watermark stays in the saved picture.
        assertEquals(false, PreferenceHelper.getInstance().getIsPremiumUser());
        assertEquals(View.VISIBLE, view(R.id.watermark_rel).getVisibility());
        assertNotEquals(PHOTO, atWatermark(save()));

        BillingStandIn.setPaidForTests(true);
        buyPremium();
        // With payment on, the same flow sets premium and ads-disabled, hides the watermark and
        // leaves the photo colour at its place.
        assertTrue(PreferenceHelper.getInstance().getIsPremiumUser());
        assertTrue(PreferenceHelper.getInstance().getIsAdsDisabled());
        assertEquals(View.GONE, view(R.id.watermark_rel).getVisibility());
        assertEquals(PHOTO, atWatermark(save()));
    }
}
