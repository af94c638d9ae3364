/*
 * Connects a MediaLoader to an attached GalleryView. loadImages turns on the loading state and
 * starts a background query. The loader's callback arrives on a worker thread, so its result is
 * re-posted to the main looper and delivered only if a view is still attached. showImages filters
 * a ready list by file existence before handing it to the view. destroy stops the loader's
 * executor.
 */
package com.BelreFen.FreeVideoEditor.VideoMaker.g.b;

import android.os.Handler;
import android.os.Looper;

import com.BelreFen.FreeVideoEditor.VideoMaker.g.d.Folder;
import com.BelreFen.FreeVideoEditor.VideoMaker.gallery.model.MediaItem;
import com.BelreFen.FreeVideoEditor.VideoMaker.gallerynew.ui.GalleryView;

import java.io.File;
import java.util.List;

public class GalleryPresenter extends BasePresenter<GalleryView> {
    private MediaLoader loader;
    /**
     * Bound to the main looper, so posted view updates run on the UI thread whichever thread the
     * loader calls back on.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public GalleryPresenter(MediaLoader loader) {
        this.loader = loader;
    }

    /**
     * Does nothing for a null or empty list. Otherwise it removes entries from the caller's list
     * in place and does not copy it.
     */
    public void showImages(List<MediaItem> items) {
        if (items != null && items.size() > 0) {
            // Drop entries whose files no longer exist on disk
            for (int i = 0; i < items.size(); i++) {
                File file = new File(items.get(i).getPath());
                if (!file.exists()) {
                    items.remove(i);
                    // Stepping back re-checks the element that shifted into slot i. For example,
                    // with [a, b, c] and b missing: at i=1, b is removed and c moves to index 1; i
                    // becomes 0, and the loop increment brings it back to 1 to test c.
                    i--;
                }
            }
            this.getView().showImages(items);
        }


    }

    public void loadImages(final boolean groupByFolder) {
        // Without an attached view no query is started and no loading state is shown.
        if (this.isViewAttached()) {
            this.getView().showLoading(true);
            this.loader.load(groupByFolder, new LoadCallback() {
                public void onLoaded(final List<MediaItem> items, final List<Folder> folders) {
                    GalleryPresenter.this.mainHandler.post(new Runnable() {
                        public void run() {
                            // The view can be detached while the query runs, so attachment is
                            // checked again on the main thread before any call.
                            if (GalleryPresenter.this.isViewAttached()) {
                                GalleryPresenter.this.getView().showImagesAndFolders(items, folders);
                                // If a folder list came back, emptiness is judged by the folders;
                                // only a null folder list falls back to the items. The empty
                                // branch calls showEmpty instead of showLoading(false).
                                if (folders != null ? folders.isEmpty() : items.isEmpty()) {
                                    GalleryPresenter.this.getView().showEmpty();
                                } else {
                                    GalleryPresenter.this.getView().showLoading(false);
                                }

                            }
                        }
                    });
                }

                public void onError(final Throwable error) {

                    GalleryPresenter.this.mainHandler.post(new Runnable() {
                        public void run() {
                            if (GalleryPresenter.this.isViewAttached()) {
                                GalleryPresenter.this.getView().showError(error);
                            }
                        }
                    });
                }
            });
        }
    }


    /**
     * MediaLoader creates its executor lazily, so a later loadImages call builds a new one.
     */
    public void destroy() {
        this.loader.shutdown();
    }
}
