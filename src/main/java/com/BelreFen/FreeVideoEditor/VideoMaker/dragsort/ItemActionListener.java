/*
 * Callback for a tap on an item's action view and for deleting that item.
 */
package com.BelreFen.FreeVideoEditor.VideoMaker.dragsort;

import android.view.View;

public interface ItemActionListener<T> {
    void onItemAction(View view, T item);

    void onItemDelete(T item);
}
