/*
 * TextView that, when inflated from XML with a fontName attribute, loads a typeface from the app's
 * assets. The single-argument constructor keeps the default typeface.
 */
package com.BelreFen.FreeVideoEditor.VideoMaker.gallerynew.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.BelreFen.FreeVideoEditor.VideoMaker.R;

public class CustomTextView extends TextView {
    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
        int size = array.getIndexCount();


        for (int i = 0; i < size; ++i) {
            int attr = array.getIndex(i);
            switch (attr) {
                case R.styleable.CustomTextView_fontName:
                    String fontName = array.getString(attr);
                    // A fontName of X loads fonts/X.ttf. Typeface.createFromAsset throws if that
                    // asset is absent.
                    setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontName + ".ttf"));
                    break;
            }
        }
        // Returns the TypedArray to the system once all attributes are read.
        array.recycle();
    }
}
