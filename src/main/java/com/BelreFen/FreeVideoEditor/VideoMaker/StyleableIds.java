package com.BelreFen.FreeVideoEditor.VideoMaker;

/**
 * The declare-styleable arrays that custom views read (aapt's R.styleable).
 */
public class StyleableIds {
    // Index 0 is fontName.
    public static final int[] CustomTextView = R.styleable.CustomTextView;
}
