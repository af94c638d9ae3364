/*
 * Queries the device's external image store on a background thread and hands the rows to a
 * LoadCallback as media items, optionally grouped by bucket into folders. load submits a QueryTask
 * to a lazily created single-thread executor, so queries run one at a time in submission order.
 * The task replaces the shared folders list at the start of each run, and findFolder searches the
 * list that run is building. Callbacks fire on the executor thread, not on the caller's thread.
 */
package com.BelreFen.FreeVideoEditor.VideoMaker.g.b;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.BelreFen.FreeVideoEditor.VideoMaker.g.d.Folder;
import com.BelreFen.FreeVideoEditor.VideoMaker.gallery.model.MediaItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MediaLoader {
    private ExecutorService executor;
    private List<Folder> folders;
    private Context context;
    /**
     * run() reads columns by their index in this array: 0 is the id, 1 the display name, 2 the
     * file path, 3 the bucket id and 4 the bucket name.
     */
    private final String[] projection = new String[]{"_id", "_display_name", "_data", "bucket_id", "bucket_display_name"};

    public MediaLoader(Context context) {
        this.context = context;
    }

    /**
     * Scans linearly by bucket id, so each row's lookup grows with the folder count; it returns
     * null when nothing matches. A null id never equals a stored id, so rows without a bucket id
     * each create a new folder.
     */
    private Folder findFolder(String folderId) {
        for (Folder folder : this.folders) {
            if (folder.getBucketId().equals(folderId)) {
                return folder;
            }
        }
        return null;
    }

    private ExecutorService getExecutor() {
        if (this.executor == null) {
            this.executor = Executors.newSingleThreadExecutor();
        }

        return this.executor;
    }

    /**
     * ExecutorService.shutdown still lets already-submitted tasks finish. Clearing the field makes
     * the next getExecutor call build a fresh executor.
     */
    void shutdown() {
        if (this.executor != null) {
            this.executor.shutdown();
            this.executor = null;
        }

    }

    void load(boolean groupByFolder, LoadCallback callback) {
        this.getExecutor().execute(new MediaLoader.QueryTask(groupByFolder, callback));
    }

    private class QueryTask implements Runnable {
        private boolean groupByFolder;
        private LoadCallback callback;

        QueryTask(boolean groupByFolder, LoadCallback callback) {
            this.groupByFolder = groupByFolder;
            this.callback = callback;
        }

        public void run() {
            // A null selection returns every image row, sorted by date_added ascending.
            Cursor cursor = MediaLoader.this.context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaLoader.this.projection, null, null, "date_added");
            List<MediaItem> items = new ArrayList();
            // Each run replaces the shared list, so a folder result from an earlier load is not
            // reused.
            MediaLoader.this.folders = new ArrayList();

            try {
                if (cursor == null) {
                    // A null cursor is reported only through onError, and onLoaded is not called.
                    this.callback.onError(new NullPointerException());
                } else {
                    // Walk newest first; folders are only grouped when requested
                    if (cursor.moveToLast()) {
                        do {
                            long id = cursor.getLong(cursor.getColumnIndex(MediaLoader.this.projection[0]));
                            String name = cursor.getString(cursor.getColumnIndex(MediaLoader.this.projection[1]));
                            String path = cursor.getString(cursor.getColumnIndex(MediaLoader.this.projection[2]));
                            String folderId = cursor.getString(cursor.getColumnIndex(MediaLoader.this.projection[3]));
                            String folderName = cursor.getString(cursor.getColumnIndex(MediaLoader.this.projection[4]));
                            if (folderName == null) {
                                // When the bucket name is missing, the bucket id is used as the
                                // display name.
                                folderName = folderId;
                            }

                            MediaItem item = new MediaItem(id, name, path, false, 0, path);
                            items.add(item);
                            if (this.groupByFolder) {
                                Folder folder = MediaLoader.this.findFolder(folderId);
                                if (folder == null) {
                                    // Null id or name is stored as an empty string, so later
                                    // getBucketId().equals calls have a non-null receiver.
                                    folder = new Folder(folderId == null ? "" : folderId, folderName == null ? "" : folderName);
                                    MediaLoader.this.folders.add(folder);
                                }

                                folder.getImages().add(item);
                            }
                        } while (cursor.moveToPrevious());
                    }

                    // Folders stays empty unless groupByFolder was set.
                    this.callback.onLoaded(items, MediaLoader.this.folders);
                }
            } finally {
                // The finally block closes the cursor even if a callback throws.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }

            }

        }
    }
}
