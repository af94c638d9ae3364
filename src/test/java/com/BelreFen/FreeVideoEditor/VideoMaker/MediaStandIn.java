package com.BelreFen.FreeVideoEditor.VideoMaker;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Test helper (Robolectric): stands in for the device's media from the real files in a folder. A
 * provider for authority "media" answers the media store's image, audio and video queries, and
 * MediaPlayer / MediaMetadataRetriever learn each media file's duration, and the retriever a video's
 * size and whether it has sound (from ffprobe).
 */
public class MediaStandIn {
    private static final List<String> IMAGES = Arrays.asList("jpg", "jpeg", "png");
    private static final List<String> AUDIO = Arrays.asList("mp3", "m4a", "wav", "aac");
    private static final Pattern TERM = Pattern.compile("(\\w+)\\s*(=|LIKE)\\s*\\?", Pattern.CASE_INSENSITIVE);

    /**
     * Registers the media store over the files in folder and its subfolders (each folder is a
     * bucket and an album); a null folder is a device without media. Call it in each test.
     */
    public static void install(File folder) {
        Store store = Robolectric.setupContentProvider(Store.class, "media");
        if (folder != null) {
            add(store, folder);
        }
    }

    /** Lets MediaPlayer and MediaMetadataRetriever know one more file, e.g. a video the app wrote. */
    public static void register(String path) {
        register(path, probe(path));
    }

    /** Makes a test video (ffmpeg testsrc with a tone) of the given size ("160x120") and length. */
    public static File video(File file, String size, double seconds) {
        try {
            Process process = new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i",
                    "testsrc=size=" + size + ":rate=25:duration=" + seconds, "-f", "lavfi", "-i", "sine=duration=" + seconds,
                    "-preset", "ultrafast", "-pix_fmt", "yuv420p", "-y", file.getPath()).inheritIO().start();
            if (process.waitFor() != 0) {
                throw new IllegalStateException("ffmpeg failed on " + file);
            }
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("ffmpeg failed on " + file, e);
        }
        return file;
    }

    private static void add(Store store, File dir) {
        File[] files = dir.listFiles();
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                add(store, file);
                continue;
            }
            String name = file.getName(), path = file.getAbsolutePath();
            int dot = name.lastIndexOf('.');
            String ext = name.substring(dot + 1).toLowerCase();
            boolean image = IMAGES.contains(ext), audio = AUDIO.contains(ext);
            if (!image && !audio && !ext.equals("mp4")) {
                continue;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("_id", (long) (store.images.size() + store.audio.size() + store.video.size() + 1));
            row.put("_data", path);
            row.put("_display_name", name);
            row.put("title", name.substring(0, dot));
            row.put("date_added", file.lastModified() / 1000);
            row.put("date_modified", file.lastModified() / 1000);
            row.put("date_taken", file.lastModified());
            // As on a device: the bucket id is the hash of the folder's lower-cased path.
            int bucketId = file.getParent().toLowerCase().hashCode();
            row.put("bucket_id", bucketId);
            row.put("bucket_display_name", file.getParentFile().getName());
            if (image) {
                store.images.add(row);
                continue;
            }
            Map<String, String> info = probe(path);
            row.put("duration", register(path, info));
            if (audio) {
                if (info.containsKey("TAG:title")) {
                    row.put("title", info.get("TAG:title"));
                }
                row.put("artist", info.getOrDefault("TAG:artist", "<unknown>"));
                row.put("album_id", (long) bucketId);
                store.audio.add(row);
            } else {
                store.video.add(row);
            }
        }
    }

    private static long register(String path, Map<String, String> info) {
        long ms = Math.round(Double.parseDouble(info.get("duration")) * 1000);
        ShadowMediaPlayer.MediaInfo media = new ShadowMediaPlayer.MediaInfo((int) ms, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), media);
        // A player given Uri.fromFile(path) is looked up by the Uri's text.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(new File(path))), media);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
        if (info.containsKey("video")) {
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, info.get("width"));
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, info.get("height"));
        }
        // As on a device: "yes" with a sound track, null without.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, info.containsKey("audio") ? "yes" : null);
        return ms;
    }

    // duration (seconds), the title/artist tags and the video size, as "key=value" lines; each
    // stream's kind ("video", "audio") is kept as a key of its own
    private static Map<String, String> probe(String path) {
        Map<String, String> info = new HashMap<>();
        try {
            Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries",
                    "format=duration:format_tags=title,artist:stream=codec_type,width,height", "-of", "default=nw=1", path).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            for (String line; (line = reader.readLine()) != null; ) {
                int eq = line.indexOf('=');
                String key = line.substring(0, eq), value = line.substring(eq + 1);
                info.put(key.equals("codec_type") ? value : key, value);
            }
            process.waitFor();
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("ffprobe failed on " + path, e);
        }
        return info;
    }

    /**
     * A retriever that, as a device's, reads any media file it is pointed at by path, such as the
     * files the app writes and reads back in one run (@Config(shadows = MediaStandIn.Retriever.class)).
     */
    @Implements(MediaMetadataRetriever.class)
    public static class Retriever extends ShadowMediaMetadataRetriever {
        @Implementation
        @Override
        protected void setDataSource(String path) {
            Map<String, String> info = new File(path).isFile() ? probe(path) : new HashMap<>();
            if (info.containsKey("duration")) {
                register(path, info);
            }
            super.setDataSource(path);
        }
    }

    /** The media store: content://media/external/{images,audio,video}/media. */
    public static class Store extends ContentProvider {
        final List<Map<String, Object>> images = new ArrayList<>(), audio = new ArrayList<>(), video = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            String kind = uri.getPathSegments().get(1);
            List<Map<String, Object>> rows = new ArrayList<>(kind.equals("images") ? images : kind.equals("audio") ? audio : video);
            // Selections of "column = ?" / "column LIKE ?" terms joined by AND
            if (selection != null) {
                String[] terms = selection.split("(?i)\\s+AND\\s+");
                for (int i = 0; i < terms.length; i++) {
                    Matcher m = TERM.matcher(terms[i].trim());
                    if (!m.matches()) {
                        throw new IllegalArgumentException("MediaStandIn does not understand: " + selection);
                    }
                    String column = m.group(1), arg = args[i];
                    boolean like = m.group(2).equalsIgnoreCase("LIKE");
                    Pattern pattern = Pattern.compile(("\\Q" + arg + "\\E").replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q"),
                            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
                    rows.removeIf(row -> {
                        String value = String.valueOf(row.get(column));
                        return like ? !pattern.matcher(value).matches() : !value.equals(arg);
                    });
                }
            }
            // Sort orders of "column [ASC|DESC]" parts joined by commas
            if (sortOrder != null) {
                Comparator<Map<String, Object>> order = null;
                for (String part : sortOrder.split(",")) {
                    String[] words = part.trim().split("\\s+");
                    Comparator<Map<String, Object>> next = Comparator.comparing(
                            row -> (Comparable) row.get(words[0]), Comparator.nullsFirst(Comparator.naturalOrder()));
                    if (words[words.length - 1].equalsIgnoreCase("DESC")) {
                        next = next.reversed();
                    }
                    order = order == null ? next : order.thenComparing(next);
                }
                rows.sort(order);
            }
            if (projection == null) {
                projection = rows.isEmpty() ? new String[0] : rows.get(0).keySet().toArray(new String[0]);
            }
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Map<String, Object> row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            throw new UnsupportedOperationException("MediaStandIn answers queries only");
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            throw new UnsupportedOperationException("MediaStandIn answers queries only");
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            throw new UnsupportedOperationException("MediaStandIn answers queries only");
        }
    }
}
