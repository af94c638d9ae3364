package com.BelreFen.FreeVideoEditor.VideoMaker.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.BelreFen.FreeVideoEditor.VideoMaker.edit.cropper.GestureImageView;

/**
 * The photo in a GestureImageView with a thirds grid drawn over it.
 */
public class CropperView extends FrameLayout {

    private final GestureImageView mImageView;
    private final ThirdsGridView mGridView;

    public CropperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImageView = new GestureImageView(context);
        mGridView = new ThirdsGridView(context);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mGridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageBitmap(Bitmap bitmap) {
        mImageView.setImageBitmap(bitmap);
    }

    public void fillImage() {
        mImageView.fitImage(true);
    }

    public void fitImageInside() {
        mImageView.fitImage(false);
    }

    public GestureImageView getmImageView() {
        return mImageView;
    }

    public ThirdsGridView getmGridView() {
        return mGridView;
    }

    /**
     * Lines at the thirds of the view, drawn only while showGrid is set (off at first).
     */
    public static class ThirdsGridView extends View {

        private final Paint paint = new Paint();
        private boolean showGrid;

        ThirdsGridView(Context context) {
            super(context);
            paint.setColor(Color.WHITE);
        }

        public void setShowGrid(boolean showGrid) {
            this.showGrid = showGrid;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (!showGrid) return;
            float w = getWidth(), h = getHeight();
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(w * i / 3, 0, w * i / 3, h, paint);
                canvas.drawLine(0, h * i / 3, w, h * i / 3, paint);
            }
        }
    }
}
