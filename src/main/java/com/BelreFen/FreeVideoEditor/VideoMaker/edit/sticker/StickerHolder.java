package com.BelreFen.FreeVideoEditor.VideoMaker.edit.sticker;

import android.graphics.Bitmap;

/**
 * A sticker view with the bitmap it shows.
 */
public class StickerHolder {

    public final StickerView view;
    public final Bitmap bitmap;

    public StickerHolder(StickerView view, Bitmap bitmap) {
        this.view = view;
        this.bitmap = bitmap;
    }
}
