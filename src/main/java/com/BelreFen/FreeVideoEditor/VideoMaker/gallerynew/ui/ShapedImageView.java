package com.BelreFen.FreeVideoEditor.VideoMaker.gallerynew.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Photo cell of the sort grid; the picture is loaded into it by Glide.
 */
public class ShapedImageView extends ImageView {
    public ShapedImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
