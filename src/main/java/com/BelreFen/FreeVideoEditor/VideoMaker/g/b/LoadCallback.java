/*
 * Receives the outcome of an asynchronous media query: items and folders on success, or the error.
 */
package com.BelreFen.FreeVideoEditor.VideoMaker.g.b;

import com.BelreFen.FreeVideoEditor.VideoMaker.g.d.Folder;
import com.BelreFen.FreeVideoEditor.VideoMaker.gallery.model.MediaItem;

import java.util.List;

public interface LoadCallback {
    void onLoaded(List<MediaItem> items, List<Folder> folders);
    void onError(Throwable error);
}
