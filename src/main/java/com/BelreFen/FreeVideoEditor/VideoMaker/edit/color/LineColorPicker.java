package com.BelreFen.FreeVideoEditor.VideoMaker.edit.color;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of colour segments. A tap selects the tapped segment's colour and reports it.
 */
public class LineColorPicker extends View {

    private final Paint paint = new Paint();
    private int[] colors = new int[0];
    private int selectedColor;
    private OnColorChangedListener listener;

    public LineColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        invalidate();
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = (float) getWidth() / colors.length, h = getHeight();
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            // The selected colour stands full height, the others leave the top quarter empty
            canvas.drawRect(i * w, colors[i] == selectedColor ? 0 : h / 4, (i + 1) * w, h, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_UP) {
            // A finger lifted past either end takes the end segment
            int i = Math.max(0, Math.min(colors.length - 1, (int) (e.getX() * colors.length / getWidth())));
            setSelectedColor(colors[i]);
            listener.onColorChanged(selectedColor);
        }
        return true;
    }
}
