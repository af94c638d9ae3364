/*
 * Display operations a presenter drives: a loading indicator, errors, an empty state, and media
 * item lists with or without their folders.
 */
package com.BelreFen.FreeVideoEditor.VideoMaker.gallerynew.ui;

import com.BelreFen.FreeVideoEditor.VideoMaker.g.d.Folder;
import com.BelreFen.FreeVideoEditor.VideoMaker.gallery.model.MediaItem;

import java.util.List;

public interface GalleryView extends GalleryListener {
    void showLoading(boolean isLoading);

    void showError(Throwable error);

    void showEmpty();

    void showImagesAndFolders(List<MediaItem> items, List<Folder> folders);

    void showImages(List<MediaItem> items);
}
