/*
 * Groups media items under a bucket id and display name, and can be written to and rebuilt from a
 * Parcel. MediaLoader creates one per distinct bucket and appends items through the list that
 * getImages returns.
 */
package com.BelreFen.FreeVideoEditor.VideoMaker.g.d;

import android.os.Parcel;
import android.os.Parcelable;

import com.BelreFen.FreeVideoEditor.VideoMaker.gallery.model.MediaItem;

import java.util.ArrayList;

public class Folder implements Parcelable {
    private String bucketId;
    private String bucketName;
    private ArrayList<MediaItem> images;
    public static final Creator<Folder> CREATOR = new Creator<Folder>() {
        public Folder createFromParcel(Parcel in) {
            return new Folder(in);
        }

        public Folder[] newArray(int size) {
            return new Folder[size];
        }
    };

    /**
     * Reads in the same order writeToParcel writes: id, name, then the typed item list.
     */
    protected Folder(Parcel in) {
        this.bucketId = in.readString();
        this.bucketName = in.readString();
        this.images = in.createTypedArrayList(MediaItem.CREATOR);
    }

    public Folder(String bucketId, String bucketName) {
        this.bucketName = bucketName;
        this.bucketId = bucketId;

        this.images = new ArrayList();
    }

    public String getBucketId() {
        return this.bucketId;
    }

    public String getBucketName() {
        return this.bucketName;
    }

    /**
     * Returns the backing list itself, so items a caller adds become part of this folder.
     */
    public ArrayList<MediaItem> getImages() {
        return this.images;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.bucketId);
        dest.writeString(this.bucketName);
        dest.writeTypedList(this.images);
    }
}
