/*
 * Shows the selected images as thumbnails, each with a close button that asks PickImageActivity to
 * remove that image. bindItem tags the close button with its MediaItem, and the listener set once
 * per holder reads that tag, so a tap removes whichever item was bound last. The list comes from
 * BaseImageAdapter through setItems.
 */
package com.BelreFen.FreeVideoEditor.VideoMaker.gallery.picker;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.BelreFen.FreeVideoEditor.VideoMaker.PickImageActivity;
import com.BelreFen.FreeVideoEditor.VideoMaker.R;
import com.BelreFen.FreeVideoEditor.VideoMaker.gallery.model.MediaItem;

public class SelectedPhotoAdapter extends BaseImageAdapter<Uri, SelectedPhotoAdapter.SelectedPhotoViewHolder> {
    /**
     * Used both for Glide loads and for the removal callback.
     */
    PickImageActivity activity;

    class SelectedPhotoViewHolder extends RecyclerView.ViewHolder {
        ImageView photoView;
        ImageView removeButton;

        public SelectedPhotoViewHolder(View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.selected_photo);
            removeButton = itemView.findViewById(R.id.iv_close);
            removeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The tag is set in bindItem, so a tap on a holder that was never bound gives
                    // null here.
                    MediaItem item = (MediaItem) v.getTag();
                    activity.removeSelectedImage(item);
                }
            });
        }
    }

    /**
     * closeIconRes is accepted but not stored.
     */
    public SelectedPhotoAdapter(PickImageActivity activity, int closeIconRes) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void bindItem(SelectedPhotoViewHolder holder, int position) {
        MediaItem item = getItem(position);
        // centerCrop fills the thumbnail by cropping, and dontAnimate shows the image with no
        // fade.
        Glide.with(activity).load(item.getUri().toString()).dontAnimate().centerCrop().placeholder(R.drawable.empty_photo).into(holder.photoView);
        holder.removeButton.setTag(item);
    }

    @Override
    public SelectedPhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getContext() is the activity passed to the constructor.
        return new SelectedPhotoViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.adapter_selected_photo_thumbnail, parent, false));
    }
}
