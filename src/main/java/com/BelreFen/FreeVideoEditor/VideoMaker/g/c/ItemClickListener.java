/*
 * Single callback receiving a clicked View and an int argument.
 */
package com.BelreFen.FreeVideoEditor.VideoMaker.g.c;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, int i);
}
