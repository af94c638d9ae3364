package com.BelreFen.FreeVideoEditor.VideoMaker.gallery.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * One picked image: media store id, name, file path, pick count and the file it was listed from.
 */
public class MediaItem implements Parcelable {
    private long id;
    private String name;
    private String path;
    private boolean selected;
    private int count;
    private String sourcePath;

    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        public MediaItem createFromParcel(Parcel in) {
            return new MediaItem(in.readLong(), in.readString(), in.readString(), in.readByte() != 0, in.readInt(), in.readString());
        }

        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };

    public MediaItem(long id, String name, String path, boolean selected, int count, String sourcePath) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.selected = selected;
        this.count = count;
        this.sourcePath = sourcePath;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    // Pointed at the cache copy once the picture has been prepared.
    public void setPath(String path) {
        this.path = path;
    }

    // The listed file; stays the same when the path moves to a copy.
    public Uri getUri() {
        return Uri.fromFile(new File(sourcePath));
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeInt(count);
        dest.writeString(sourcePath);
    }
}
