package com.BelreFen.FreeVideoEditor.VideoMaker.music;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The bottom bar's button: a triangle while it offers play, two bars while it offers pause.
 */
public class PlayPauseView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private boolean showingPause;

    public PlayPauseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // colorPrimary: the bottom bar it sits on is white
        paint.setColor(0xFF3F51B5);
    }

    public void showPlay() {
        showingPause = false;
        invalidate();
    }

    public void showPause() {
        showingPause = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The sign fills the middle half of the view.
        float w = getWidth(), h = getHeight();
        float left = w / 4, top = h / 4, right = w * 3 / 4, bottom = h * 3 / 4;
        if (showingPause) {
            float bar = (right - left) / 3;
            canvas.drawRect(left, top, left + bar, bottom, paint);
            canvas.drawRect(right - bar, top, right, bottom, paint);
        } else {
            path.reset();
            path.moveTo(left, top);
            path.lineTo(right, h / 2);
            path.lineTo(left, bottom);
            path.close();
            canvas.drawPath(path, paint);
        }
    }
}
