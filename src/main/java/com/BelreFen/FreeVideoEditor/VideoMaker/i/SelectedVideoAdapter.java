/*
 * Shows chosen videos as center-cropped thumbnails, each with a close icon. Tapping the icon
 * removes that video from the list and redraws every row. The adapter keeps the caller's list
 * reference, so each removal also changes the list the caller holds.
 */
package com.BelreFen.FreeVideoEditor.VideoMaker.i;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.BelreFen.FreeVideoEditor.VideoMaker.R;

import java.util.List;

public class SelectedVideoAdapter extends RecyclerView.Adapter<SelectedVideoAdapter.ViewHolder> {
    /**
     * Same list object the caller passed in; close taps remove from it directly.
     */
    List<VideoItem> items;
    private Context context;

    public SelectedVideoAdapter(Context context, List<VideoItem> items) {
        this.context = context;
        this.items = items;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        VideoItem item = items.get(position);
        Glide.with(context)
                .load(item.getPath())
                .centerCrop().into(holder.selectImage);
        // Removes by the position captured at bind time. The full refresh that follows rebinds
        // every row, so each close icon captures its new position.
        holder.closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                items.remove(position);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.video_item_select, viewGroup, false);
        return new ViewHolder(v);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView selectImage;
        ImageView closeImage;

        ViewHolder(View view) {
            super(view);
            selectImage = (ImageView) view.findViewById(R.id.iv_video_select);
            closeImage = (ImageView) view.findViewById(R.id.iv_video_close);
        }
    }

}
