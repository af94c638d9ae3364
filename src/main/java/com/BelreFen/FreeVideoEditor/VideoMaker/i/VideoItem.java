/*
 * Carries one video's media id, date added, path, name, subtitle, checked flag and duration.
 * writeToParcel and the Parcel constructor must handle the fields in the same order and with
 * matching types, because a Parcel is read back in sequence. CREATOR is the static field Android
 * looks up to rebuild instances from a Parcel.
 */
package com.BelreFen.FreeVideoEditor.VideoMaker.i;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Video entry that can be passed in a Parcel. The value -1 marks an unset media id, date or
 * duration.
 */
public class VideoItem implements Parcelable {
    /**
     * Android finds this public static CREATOR by name when it unparcels a VideoItem; newArray
     * sizes arrays for typed array reads.
     */
    public static final Creator<VideoItem> CREATOR = new Creator<VideoItem>() {
        @Override
        public VideoItem createFromParcel(Parcel in) {
            return new VideoItem(in);
        }

        @Override
        public VideoItem[] newArray(int size) {
            return new VideoItem[size];
        }
    };
    private int mediaId = -1;
    private long dateAdded = -1;
    /**
     * Text fields start empty rather than null for items built with the no-argument constructor.
     */
    private String path = "";
    private String name = "";
    private String subtitle = "";
    private boolean checked = false;
    private long duration = -1;

    public VideoItem() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. Adding or reordering a field in one place
     * without the other shifts every later value.
     */
    protected VideoItem(Parcel in) {
        mediaId = in.readInt();
        dateAdded = in.readLong();
        path = in.readString();
        name = in.readString();
        subtitle = in.readString();
        // The boolean travels as one byte; any nonzero value reads back as true.
        checked = in.readByte() != 0;
        duration = in.readLong();
    }

    public void setMediaId(int mediaId) {
        this.mediaId = mediaId;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mediaId);
        dest.writeLong(dateAdded);
        dest.writeString(path);
        dest.writeString(name);
        dest.writeString(subtitle);
        // Writes 1 for true and 0 for false, which the Parcel constructor turns back into a
        // boolean.
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeLong(duration);
    }
}
