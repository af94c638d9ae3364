package com.BelreFen.FreeVideoEditor.VideoMaker.edit.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bitmap placed by a matrix over the photo. A drag moves it; in edit state a frame shows with a
 * delete handle (top-left) and a scale and rotate handle (bottom-right). Touches off the bitmap
 * fall through to the views below.
 */
public class StickerView extends View {

    public interface OperationListener {
        void onRemove();

        /** A touch on a sticker that is not in edit. */
        void onSelect(StickerView stickerView);

        /** After such a touch: the sticker asks to be put back on top of the others. */
        void onBringToFront(StickerView stickerView);
    }

    private static final int NONE = 0, DRAG = 1, TURN = 2, DELETE = 3;

    private final boolean fitToView;
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private Bitmap bitmap;
    private boolean inEdit, placed, selecting;
    private int mode = NONE;
    private float lastX, lastY;
    private OperationListener listener;

    public StickerView(Context context) {
        this(context, true);
    }

    /**
     * fitToView true starts the bitmap at half the view's width; false keeps its own pixel size
     * (text stickers are drawn at the size typed).
     */
    public StickerView(Context context, boolean fitToView) {
        super(context);
        this.fitToView = fitToView;
        radius = 12 * getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(radius / 6);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        placed = false;
        place();
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    // Centres the bitmap once the view has a size
    private void place() {
        if (placed || bitmap == null || getWidth() == 0) return;
        float s = fitToView ? getWidth() / 2f / bitmap.getWidth() : 1;
        matrix.setScale(s, s);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * s) / 2, (getHeight() - bitmap.getHeight() * s) / 2);
        placed = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        place();
    }

    // Top-left, top-right, bottom-right and bottom-left corners in view coordinates
    private float[] corners() {
        float[] p = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(p);
        return p;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        canvas.drawBitmap(bitmap, matrix, null);
        if (!inEdit) return;
        float[] p = corners();
        paint.setColor(Color.WHITE);
        for (int i = 0; i < 8; i += 2) {
            canvas.drawLine(p[i], p[i + 1], p[(i + 2) % 8], p[(i + 3) % 8], paint);
        }
        paint.setColor(Color.RED);
        canvas.drawCircle(p[0], p[1], radius, paint);
        paint.setColor(Color.BLUE);
        canvas.drawCircle(p[4], p[5], radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (bitmap == null) return false;
        float x = e.getX(), y = e.getY();
        float[] p = corners();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                selecting = false;
                if (inEdit && near(x, y, p[0], p[1])) {
                    mode = DELETE;
                } else if (inEdit && near(x, y, p[4], p[5])) {
                    mode = TURN;
                } else if (contains(x, y)) {
                    mode = DRAG;
                    if (!inEdit) {
                        selecting = true;
                        listener.onSelect(this);
                    }
                } else {
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == TURN) {
                    // Scales and turns about the centre as the handle moves away from it and round it
                    float cx = (p[0] + p[4]) / 2, cy = (p[1] + p[5]) / 2;
                    float s = (float) (Math.hypot(x - cx, y - cy) / Math.hypot(lastX - cx, lastY - cy));
                    matrix.postScale(s, s, cx, cy);
                    matrix.postRotate((float) Math.toDegrees(Math.atan2(y - cy, x - cx) - Math.atan2(lastY - cy, lastX - cx)), cx, cy);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                int done = mode;
                mode = NONE;
                if (done == DELETE && near(x, y, p[0], p[1])) {
                    listener.onRemove();
                } else if (selecting) {
                    listener.onBringToFront(this);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    private boolean near(float x, float y, float px, float py) {
        return Math.hypot(x - px, y - py) <= radius * 2;
    }

    private boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] q = {x, y};
        inverse.mapPoints(q);
        return q[0] >= 0 && q[1] >= 0 && q[0] <= bitmap.getWidth() && q[1] <= bitmap.getHeight();
    }
}
