package com.moviemaker.mylibs.progressview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the GeometricProgressView library: a polygon of N corners cut into N pieces
 * (triangles from the centre, or kites), turning once every two seconds, pieces shaded from light
 * to full colour.
 */
public class GeometricProgressView extends View {
    public enum Type { TRIANGLE, KITE }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int color = Color.BLACK;
    private int angles = 6;
    private Type type = Type.TRIANGLE;

    public GeometricProgressView(Context context, AttributeSet attrs) {
        // This stub passes the XML attributes only to View, so colour, corner count and type start
        // as black, 6 and TRIANGLE until the setters run; the library's view reads its own layout
        // attributes for these.
        super(context, attrs);
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public void setNumberOfAngles(int angles) {
        this.angles = angles;
        invalidate();
    }

    public void setType(Type type) {
        this.type = type;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        double turn = (SystemClock.uptimeMillis() % 2000) / 2000.0 * 2 * Math.PI;
        float[] xs = new float[angles];
        float[] ys = new float[angles];
        for (int i = 0; i < angles; i++) {
            double a = turn + 2 * Math.PI * i / angles;
            xs[i] = cx + radius * (float) Math.cos(a);
            ys[i] = cy + radius * (float) Math.sin(a);
        }
        for (int i = 0; i < angles; i++) {
            int next = (i + 1) % angles;
            path.reset();
            path.moveTo(cx, cy);
            if (type == Type.TRIANGLE) {
                path.lineTo(xs[i], ys[i]);
                path.lineTo(xs[next], ys[next]);
            } else {
                int prev = (i + angles - 1) % angles;
                path.lineTo((xs[prev] + xs[i]) / 2, (ys[prev] + ys[i]) / 2);
                path.lineTo(xs[i], ys[i]);
                path.lineTo((xs[i] + xs[next]) / 2, (ys[i] + ys[next]) / 2);
            }
            path.close();
            paint.setColor(color);
            paint.setAlpha(255 * (i + 1) / angles);
            canvas.drawPath(path, paint);
        }
        // Draws again on the next frame while shown.
        postInvalidateOnAnimation();
    }
}
