package com.om.tattoomyphoto.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.om.tattoomyphoto.R;

/**
 * Shows the editor's snapshot (PiercingActivity.bitmHold); a tap answers the colour of the pixel
 * under it, with the way and sticker position it was given.
 */
public class PickColorImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_color);
        Bitmap bitmap = PiercingActivity.bitmHold;
        ImageView image = findViewById(R.id.pick_image);
        image.setImageBitmap(bitmap);
        image.setOnTouchListener((view, event) -> {
            if (event.getActionMasked() != MotionEvent.ACTION_UP || bitmap == null)
                return true;
            // The touch is mapped back through the image's fit onto the bitmap.
            float[] point = {event.getX(), event.getY()};
            Matrix inverse = new Matrix();
            image.getImageMatrix().invert(inverse);
            inverse.mapPoints(point);
            int x = (int) point[0];
            int y = (int) point[1];
            if (x < 0 || y < 0 || x >= bitmap.getWidth() || y >= bitmap.getHeight())
                return true;
            Intent result = new Intent();
            result.putExtra("pixel", bitmap.getPixel(x, y));
            result.putExtra("way", getIntent().getStringExtra("way"));
            result.putExtra("visiblePosition", getIntent().getIntExtra("visiPosition", 0));
            setResult(RESULT_OK, result);
            finish();
            return true;
        });
    }
}
