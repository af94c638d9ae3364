package com.BelreFen.FreeVideoEditor.VideoMaker.music;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Reads the device's songs from the media store on a background thread and hands them to the
 * listener on the UI thread.
 */
public class SongLoader {

    public enum SongFilter {
        All
    }

    public interface SongsListener {
        void onSongsLoaded(ArrayList<MusicTrack> songs);
    }

    private static SongLoader instance;
    private static SongsListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static SongLoader getInstance() {
        if (instance == null) {
            instance = new SongLoader();
        }
        return instance;
    }

    public static void setListener(SongsListener songsListener) {
        listener = songsListener;
    }

    /**
     * The filter and id pick a part of the library; All (the only one) takes every song, so id is not
     * read. A non-empty text keeps the songs whose title contains it.
     */
    public void load(Context context, long id, SongFilter filter, String text) {
        final Context appContext = context.getApplicationContext();
        final String selection = text == null || text.isEmpty() ? null : MediaStore.Audio.Media.TITLE + " LIKE ?";
        final String[] args = selection == null ? null : new String[]{"%" + text + "%"};
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<MusicTrack> songs = new ArrayList<>();
                String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.DATA,
                        MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DURATION};
                Cursor cursor = appContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        projection, selection, args, MediaStore.Audio.Media.TITLE);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        songs.add(new MusicTrack(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
                                cursor.getLong(3), cursor.getString(4), cursor.getString(5), cursor.getString(6)));
                    }
                    cursor.close();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSongsLoaded(songs);
                    }
                });
            }
        }).start();
    }

    // m:ss
    public static String formatDuration(long ms) {
        return String.format(Locale.US, "%d:%02d", ms / 60000, ms / 1000 % 60);
    }
}
