/*
 * Follows the real path from MainActivity's choose button, through the picker answer, to the
 * editor opened on the copy MainActivity passes on. It saves a screenshot after each step.
 */
package com.om.tattoomyphoto.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import com.om.tattoomyphoto.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Not a test: the README's start command. Starts the app under Robolectric with the photo named
 * by -Dphoto, follows into the editor and writes a PNG of each screen under target/screens/.
 */
public class StartApp extends EditorTestBase {

    @Test
    public void start() throws Exception {
        File photo = new File(System.getProperty("photo", ""));
        File screens = new File("target/screens");
        // Creates target/screens and any missing parent folders before any screenshot is written
        // there.
        screens.mkdirs();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        screenshot(main, new File(screens, "1_main.png"));
        main.findViewById(R.id.btn_choose).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        // Answers the picker as if this file were chosen, so MainActivity starts the editor with
        // an imagePath extra.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The editor opens on the path MainActivity put in the intent, not on the original file.
        openEditor(new File(shadowOf(main).getNextStartedActivity().getStringExtra("imagePath")));
        screenshot(editor, new File(screens, "2_editor.png"));
        click(R.id.lay_Tattoo);
        screenshot(editor, new File(screens, "3_tattoo_picker.png"));
        addSticker("tattoo_circle", "black");
        screenshot(editor, new File(screens, "4_sticker.png"));
        System.out.println("Screens written to " + screens.getAbsolutePath());
    }

    private static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the screen must be laid out first;
        // createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
