/*
 * Feeds a ListView or GridView-style AdapterView with video cells, each showing a thumbnail, the
 * name without ".mp4" and a formatted duration. The constructor copies the given list into the
 * adapter's own ArrayList. New cells are inflated, sized to a square of thumbnailSize and tagged
 * with a ViewHolder. Recycled cells are reused through that tag, and getView rebinds their content
 * on every call.
 */
package com.BelreFen.FreeVideoEditor.VideoMaker.i;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.BelreFen.FreeVideoEditor.VideoMaker.R;
import com.BelreFen.FreeVideoEditor.VideoMaker.catalog.TimeFormat;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class SelectVideoAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Own copy filled in the constructor, so later changes to the caller's list are not seen here.
     */
    private ArrayList<VideoItem> items = new ArrayList<>();
    /**
     * Layout size applied to both the width and the height of each cell's container, which makes
     * every cell square.
     */
    private int thumbnailSize;

    public SelectVideoAdapter(Context context, List<VideoItem> items, int thumbnailSize) {
        this.items.addAll(items);
        this.context = context;
        this.inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.thumbnailSize = thumbnailSize;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids follow positions rather than videos.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        VideoItem item = items.get(position);
        // Only a freshly inflated cell is sized and tagged. A recycled cell already has its size
        // and its ViewHolder from that first pass.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.select_video_item, null);
            holder = new ViewHolder(convertView);
            holder.container.getLayoutParams().width = thumbnailSize;
            holder.container.getLayoutParams().height = thumbnailSize;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Loaded on every call, so a recycled cell shows the new item's thumbnail instead of its
        // old one.
        Glide.with(context)
                .load(item.getPath())
                .into(holder.thumbnailImage);
        holder.nameText.setText(item.getName().replace(".mp4", ""));
        holder.durationText.setText(TimeFormat.formatMinutesSeconds(item.getDuration()));
        return convertView;
    }

    class ViewHolder {
        ImageView thumbnailImage;
        TextView nameText;
        TextView durationText;
        RelativeLayout container;

        public ViewHolder(View view) {
            container = (RelativeLayout) view.findViewById(R.id.rlMainVideoView);
            thumbnailImage = (ImageView) view.findViewById(R.id.thumbnail);
            nameText = (TextView) view.findViewById(R.id.tv_video_name);
            durationText = (TextView) view.findViewById(R.id.tv_video_duration);
        }
    }
}
