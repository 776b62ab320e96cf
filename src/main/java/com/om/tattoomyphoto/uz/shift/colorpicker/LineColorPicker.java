package com.om.tattoomyphoto.uz.shift.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of colour cells. A touch selects the cell under it and, on release, tells the listener;
 * the setters only mark a cell. The selected cell is drawn inset by a frame of its own colour's
 * contrast.
 */
public class LineColorPicker extends View {

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] colors = {Color.WHITE};
    private int selectedColor = Color.WHITE;
    private OnColorChangedListener onColorChangedListener;

    public LineColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        invalidate();
    }

    /** Marks the cell of that colour, if the palette has one; getColor answers it either way. */
    public void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public void setSelectedColorPosition(int position) {
        setSelectedColor(colors[position]);
    }

    public int getColor() {
        return selectedColor;
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        onColorChangedListener = listener;
    }

    private float cellWidth() {
        return (float) getWidth() / colors.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = cellWidth();
        float inset = getHeight() / 6f;
        for (int i = 0; i < colors.length; i++) {
            float left = i * cellWidth;
            if (colors[i] == selectedColor) {
                paint.setColor(Color.luminance(colors[i]) > 0.5f ? Color.BLACK : Color.WHITE);
                canvas.drawRect(left, 0, left + cellWidth, getHeight(), paint);
                paint.setColor(colors[i]);
                canvas.drawRect(left + inset, inset, left + cellWidth - inset, getHeight() - inset, paint);
            } else {
                paint.setColor(colors[i]);
                canvas.drawRect(left, 0, left + cellWidth, getHeight(), paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int index = (int) (event.getX() / cellWidth());
        index = Math.max(0, Math.min(colors.length - 1, index));
        setSelectedColor(colors[index]);
        if (event.getActionMasked() == MotionEvent.ACTION_UP && onColorChangedListener != null)
            onColorChangedListener.onColorChanged(selectedColor);
        return true;
    }
}
