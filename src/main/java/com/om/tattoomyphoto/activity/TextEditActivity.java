package com.om.tattoomyphoto.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.om.tattoomyphoto.R;

/**
 * The user types a text; done draws it with the given font, colour, alpha (0-100), shadow and
 * background (colour with alpha 0-255) into a bitmap of the given wi x he box, hands that over in
 * PiercingActivity.bitmHold and returns the style extras.
 */
public class TextEditActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_edit);
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        EditText editText = findViewById(R.id.edit_text);
        editText.setText(extras.getString("text", ""));
        findViewById(R.id.btn_done).setOnClickListener(v -> {
            String text = editText.getText().toString();
            if (text.trim().isEmpty()) {
                Toast.makeText(this, R.string.empty_text, Toast.LENGTH_SHORT).show();
                return;
            }
            PiercingActivity.bitmHold = drawText(text, extras);
            Intent result = new Intent();
            result.putExtras(extras);
            result.putExtra("text", text);
            setResult(RESULT_OK, result);
            finish();
        });
    }

    private Bitmap drawText(String text, Bundle extras) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(48 * getResources().getDisplayMetrics().density);
        String fontName = extras.getString("fontName", "");
        if (!fontName.isEmpty())
            paint.setTypeface(Typeface.createFromAsset(getAssets(), fontName));
        paint.setColor(extras.getInt("tColor", Color.WHITE));
        paint.setAlpha(extras.getInt("tAlpha", 100) * 255 / 100);
        int shadow = extras.getInt("shadowProg", 0);
        if (shadow > 0)
            paint.setShadowLayer(shadow, 0, 0, extras.getInt("shadowColor", Color.BLACK));
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float padding = paint.getTextSize() / 4 + shadow;
        int width = extras.getInt("wi"), height = extras.getInt("he");
        // The sticker shows the bitmap in the wi x he box, so the text is scaled down, never up,
        // to fit that box and keeps its own proportions.
        float scale = Math.min(1, Math.min(width / (paint.measureText(text) + padding * 2),
                height / (metrics.descent - metrics.ascent + padding * 2)));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int background = extras.getInt("bgColor", Color.BLACK);
        canvas.drawColor(Color.argb(extras.getInt("bgAlpha", 0), Color.red(background), Color.green(background), Color.blue(background)));
        canvas.scale(scale, scale, width / 2f, height / 2f);
        canvas.drawText(text, width / 2f, (height - metrics.ascent - metrics.descent) / 2, paint);
        return bitmap;
    }
}
