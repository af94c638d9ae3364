/*
 * Adds a fixed gap after list items: below them for orientation 0, to the right of them for
 * orientation 1.
 */
package com.BelreFen.FreeVideoEditor.VideoMaker.gallery.picker;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int space;
    private int orientation;

    public SpaceItemDecoration(int space, int orientation) {
        // Any other value returns early and leaves both fields at 0, so no gap is ever added.
        if (orientation != 1 && orientation != 0) {
            new RuntimeException("mode have to  TYPE_VERTICAL or TYPE_VERTICAL");
            return;
        }
        this.space = space;
        this.orientation = orientation;
    }

    // every item except the last one gets the spacing
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Needs an adapter attached to the parent; the last position is read from it on every
        // call.
        if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1) {
            if (orientation == 0) {
                outRect.bottom = space;
            } else {
                outRect.right = space;
            }
        }
    }
}
