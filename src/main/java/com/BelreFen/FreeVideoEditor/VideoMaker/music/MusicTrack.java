/*
 * Holds the columns read for one song, in the order SongLoader's query passes them to the
 * constructor; the id is what MusicPlayer compares to tell tracks apart.
 */
package com.BelreFen.FreeVideoEditor.VideoMaker.music;

/**
 * One song from the media store. The duration is kept as the store gives it: milliseconds, as text.
 */
public class MusicTrack {
    private long id;
    private String title;
    private String artist;
    private long albumId;
    private String path;
    private String fileName;
    private String duration;

    public MusicTrack(long id, String title, String artist, long albumId, String path, String fileName, String duration) {
        this.id = id;
        this.title = title;
        this.artist = artist;
        this.albumId = albumId;
        this.path = path;
        this.fileName = fileName;
        this.duration = duration;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public long getAlbumId() {
        return albumId;
    }

    public String getPath() {
        return path;
    }

    /**
     * Only the path can change; MusicPlayer reads it just when it builds a new MediaPlayer, not
     * when it resumes.
     */
    public void setPath(String path) {
        this.path = path;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * SongLoader.formatDuration takes a long, so parse this text first.
     */
    public String getDuration() {
        return duration;
    }
}
