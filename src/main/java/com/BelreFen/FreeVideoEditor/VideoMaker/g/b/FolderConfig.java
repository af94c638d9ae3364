/*
 * Holds settings for a media picker: a selection limit, a grid column count, flags for
 * multi-select, camera and videos, three texts and a list of media items. It can be passed between
 * components as a Parcelable. The public constructor fills in defaults. The Parcel constructor and
 * writeToParcel must handle the fields in the same order, because Parcel reads are positional.
 */
package com.BelreFen.FreeVideoEditor.VideoMaker.g.b;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.BelreFen.FreeVideoEditor.VideoMaker.gallery.model.MediaItem;

import java.util.ArrayList;

public class FolderConfig implements Parcelable {
    private int maxSelection;
    private int columnCount;
    private boolean showVideos;
    private ArrayList<MediaItem> items;
    private String title;
    private String subtitle;
    private String emptyMessage;
    private boolean multiSelect;
    private boolean showCamera;
    /**
     * Android calls this creator to rebuild an instance through the Parcel constructor, or to
     * allocate an array of the requested size.
     */
    public static final Creator<FolderConfig> CREATOR = new Creator<FolderConfig>() {
        public FolderConfig createFromParcel(Parcel in) {
            return new FolderConfig(in);
        }

        public FolderConfig[] newArray(int size) {
            return new FolderConfig[size];
        }
    };

    /**
     * The defaults are two columns, at most 50 selections, single select, videos and camera shown,
     * empty texts and an empty item list.
     */
    public FolderConfig(Context context) {
        this.columnCount = 2;
        this.maxSelection = 50;
        this.showVideos = true;
        this.title = "";
        this.subtitle = "";
        this.items = new ArrayList();
        this.multiSelect = false;
        this.emptyMessage = "";
        this.showCamera = true;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: the item list, three strings,
     * two ints, then three bytes. Reordering either side shifts every later value into the wrong
     * field.
     */
    protected FolderConfig(Parcel in) {
        this.items = in.createTypedArrayList(MediaItem.CREATOR);
        this.title = in.readString();
        this.subtitle = in.readString();
        this.emptyMessage = in.readString();
        this.columnCount = in.readInt();
        this.maxSelection = in.readInt();
        // Each boolean travels as one byte, and any nonzero byte reads back as true.
        this.multiSelect = in.readByte() != 0;
        this.showVideos = in.readByte() != 0;
        this.showCamera = in.readByte() != 0;
    }

    public int getMaxSelection() {
        return this.maxSelection;
    }

    public void setMaxSelection(int maxSelection) {
        this.maxSelection = maxSelection;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public int getColumnCount() {
        return this.columnCount;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public boolean isMultiSelect() {
        return this.multiSelect;
    }

    public boolean isShowCamera() {
        return this.showCamera;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * This write order is the contract that the Parcel constructor mirrors field for field, so a
     * new field must be added at the same position in both.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.items);
        dest.writeString(this.title);
        dest.writeString(this.subtitle);
        dest.writeString(this.emptyMessage);
        dest.writeInt(this.columnCount);
        dest.writeInt(this.maxSelection);
        dest.writeByte((byte) (this.multiSelect ? 1 : 0));
        dest.writeByte((byte) (this.showVideos ? 1 : 0));
        dest.writeByte((byte) (this.showCamera ? 1 : 0));
    }
}
