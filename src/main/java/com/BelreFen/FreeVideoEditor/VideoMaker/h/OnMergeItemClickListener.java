/*
 * Callback that receives the zero-based list position of a clicked merge row.
 */
package com.BelreFen.FreeVideoEditor.VideoMaker.h;

public interface OnMergeItemClickListener {
    void onItemClick(int position);
}
