/*
 * Base adapter for media-item lists that holds an optional MediaItem list and reports zero items
 * until one is set. On each bind it attaches the click and long-click listeners, if they are set,
 * and then hands the holder to the subclass's bindItem. Subclasses supply onCreateViewHolder and
 * bindItem. The listener fields are package-private, so classes in this package set them directly.
 */
package com.BelreFen.FreeVideoEditor.VideoMaker.gallery.picker;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.FreeVideoEditor.VideoMaker.gallery.model.MediaItem;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseImageAdapter<T, H extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    OnItemClickListener itemClickListener;
    OnItemLongClickListener itemLongClickListener;
    protected List<MediaItem> items;
    private Context context;

    public BaseImageAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    public void setItems(ArrayList<MediaItem> items) {
        this.items = items;
        // The whole list is redrawn, since no finer change is known.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured at bind time, not one read when the tap
                    // happens.
                    itemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }
        if (itemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemLongClickListener.onItemLongClick(holder.itemView, position);
                    // Returning false leaves the long click unconsumed, so the view's default
                    // long-click handling still runs.
                    return false;
                }
            });
        }
        // An unchecked cast: the subclass's onCreateViewHolder must return H, or this fails with
        // ClassCastException.
        bindItem((H) holder, position);
    }

    public abstract void bindItem(H holder, int position);

    public Context getContext() {
        return context;
    }

    /**
     * Returns null when no list has been set; a position out of range throws.
     */
    public MediaItem getItem(int position) {
        if (items == null) {
            return null;
        }
        return items.get(position);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }
}
