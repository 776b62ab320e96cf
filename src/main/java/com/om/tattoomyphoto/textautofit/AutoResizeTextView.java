/*
 * On each layout the text is measured from the size read at construction, going down 1 px at a
 * time until its width fits the content area and its line spacing fits the height, or until 6 px
 * is reached.
 */
package com.om.tattoomyphoto.textautofit;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A one-line TextView that shrinks its text size until the text fits its bounds.
 */
public class AutoResizeTextView extends AppCompatTextView {
    private static final float MIN_TEXT_SIZE = 6f;
    private final float maxTextSize;

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = bottom - top - getCompoundPaddingTop() - getCompoundPaddingBottom();
        if (width <= 0 || height <= 0)
            return;
        TextPaint paint = new TextPaint(getPaint());
        String text = getText().toString();
        float size = maxTextSize;
        paint.setTextSize(size);
        while (size > MIN_TEXT_SIZE && (paint.measureText(text) > width
                || paint.getFontMetrics(null) > height)) {
            size -= 1;
            paint.setTextSize(size);
        }
        // setTextSize asks for another layout; because that layout computes the same size, this
        // check stops it from repeating.
        if (size != getTextSize())
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
