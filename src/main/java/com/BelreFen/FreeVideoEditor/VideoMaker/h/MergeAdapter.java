/*
 * Shows merge clips in a RecyclerView, each row with its 1-based position, a formatted duration
 * and a Glide thumbnail loaded from the clip path. Row clicks are passed as positions to the
 * OnMergeItemClickListener given at construction. selectItem then flags one item and redraws every
 * row, and binding turns that flag into a highlighted background with the marker hidden. The
 * adapter keeps the caller's list reference, not a copy, so the selection state lives in the
 * MergeItem objects that the caller also holds.
 */
package com.BelreFen.FreeVideoEditor.VideoMaker.h;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import com.BelreFen.FreeVideoEditor.VideoMaker.R;
import com.BelreFen.FreeVideoEditor.VideoMaker.catalog.TimeFormat;

import java.util.List;

public class MergeAdapter extends RecyclerView.Adapter<MergeAdapter.ViewHolder> {
    /**
     * Same list object the caller passed in; selectItem changes the flags on its items in place.
     */
    List<MergeItem> items;
    private Context context;
    private RequestManager requestManager;
    private OnMergeItemClickListener listener;

    public MergeAdapter(Context context, List<MergeItem> items, OnMergeItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        // One Glide RequestManager is obtained per adapter and reused for every thumbnail load in
        // onBindViewHolder.
        requestManager = Glide.with(context);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        MergeItem item = items.get(position);
        // Shown 1-based, so the row at position 0 reads "1".
        holder.positionText.setText(String.valueOf(position + 1));
        // Both branches set the background and the marker, because a recycled holder still shows
        // whatever state its previous row left behind.
        if (item.isSelected()) {
            holder.itemLayout.setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, R.color.colorTextButton));
            holder.markerImage.setVisibility(View.GONE);
        } else {
            holder.markerImage.setVisibility(View.VISIBLE);
            holder.itemLayout.setBackgroundColor(Color.TRANSPARENT);
        }


        holder.durationText.setVisibility(View.VISIBLE);
        holder.durationText.setText(TimeFormat.formatMinutesSeconds(item.getDuration()));
        // Loading into the same ImageView on each bind replaces any earlier request for that view,
        // so a recycled row does not keep the previous clip's thumbnail.
        requestManager
                .load(item.getPath())
                .into(holder.thumbnailImage);
        // The listener gets the position captured at bind time. selectItem's full refresh rebinds
        // every row, which keeps these captured positions current. The listener must be non-null,
        // or a click throws.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.video_merge_item, viewGroup, false);
        return new ViewHolder(v);
    }

    /**
     * Caches the view lookups from video_merge_item, so binding does not search the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnailImage;
        ImageView markerImage;
        TextView durationText;
        RelativeLayout itemLayout;
        TextView positionText;

        ViewHolder(View view) {
            super(view);
            markerImage = (ImageView) view.findViewById(R.id.iv_marker_image_merge);
            thumbnailImage = (ImageView) view.findViewById(R.id.iv_thumb_image_merge);
            durationText = (TextView) view.findViewById(R.id.tv_duration_merge);
            itemLayout = (RelativeLayout) view.findViewById(R.id.layout_item_merge);
            positionText = view.findViewById(R.id.tv_pos);
        }
    }

    /**
     * When selectedPosition is in range, exactly one item ends up selected. An out-of-range value,
     * such as -1, clears every selection.
     */
    public void selectItem(int selectedPosition) {
        for (int i = 0; i < items.size(); i++) {
            MergeItem item = items.get(i);
            if (i == selectedPosition) {
                item.setSelected(true);
            } else {
                item.setSelected(false);
            }
        }
        // A full refresh redraws every row, including the one that lost its selection, so all
        // backgrounds and markers match the new flags.
        notifyDataSetChanged();
    }


}
