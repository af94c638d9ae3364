package com.BelreFen.FreeVideoEditor.VideoMaker.edit.color;

public interface OnColorChangedListener {
    void onColorChanged(int color);
}
