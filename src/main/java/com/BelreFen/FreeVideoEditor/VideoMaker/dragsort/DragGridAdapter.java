/*
 * Shows media items as a grid of square thumbnails, each with its 1-based position, an edit button
 * and a delete button, and reorders them as they are dragged. The list given to the constructor is
 * kept, not copied, and moveItem changes it in place, so getItems returns it in its current order.
 * Edit and delete taps go to the ItemActionListener passed to setListener, which is called without
 * a null check and so must be set before any tap. Thumbnails load through a Glide request manager
 * tied to the activity.
 */
package com.BelreFen.FreeVideoEditor.VideoMaker.dragsort;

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
import com.BelreFen.FreeVideoEditor.VideoMaker.SortAndEditActivity;
import com.BelreFen.FreeVideoEditor.VideoMaker.gallery.model.MediaItem;
import com.BelreFen.FreeVideoEditor.VideoMaker.gallerynew.ui.ShapedImageView;

import java.util.ArrayList;

public class DragGridAdapter extends RecyclerView.Adapter<DragGridAdapter.DragViewHolder> {

    private ItemActionListener<MediaItem> listener;
    private ArrayList<MediaItem> items = new ArrayList<>();
    private SortAndEditActivity activity;
    private RequestManager glide;
    /**
     * Width and height, in pixels, given to each cell's container so every cell is square.
     */
    private int itemSize;

    public DragGridAdapter(SortAndEditActivity activity, ArrayList<MediaItem> items, int itemSize) {
        this.items = items;
        this.activity = activity;
        this.itemSize = itemSize;
        // Glide.with(activity) ties the image loads to the activity's lifecycle, so they stop when
        // it is destroyed.
        this.glide = Glide.with(activity);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setListener(ItemActionListener<MediaItem> listener) {
        this.listener = listener;
    }

    @Override
    public DragViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_grid_drag, parent, false);
        DragViewHolder dragViewHolder = new DragViewHolder(view);
        dragViewHolder.container.getLayoutParams().width = itemSize;
        dragViewHolder.container.getLayoutParams().height = itemSize;
        return new DragViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DragViewHolder holder, int position) {
        final MediaItem item = items.get(position);
        String path = item.getPath();
        // Both the memory and the disk cache are skipped, so each bind reads the file at this path
        // again instead of showing a cached copy.
        glide.load(path)
                .skipMemoryCache(true)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                .into(holder.image);

        // The label comes from the position at bind time and is 1-based: position 0 shows "1".
        holder.positionText.setText(String.valueOf(position + 1));

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is captured at bind time, so the listener gets the entry this holder
                // last showed.
                listener.onItemDelete(item);
            }
        });

        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.onEditClick(v, item);
            }
        });
    }

    /**
     * Moves the entry; the ones between shift by one, as the grid shows them while dragging.
     */
    public void moveItem(int fromPosition, int toPosition) {
        // Example with [A, B, C, D] and a move from 0 to 2: removing A leaves [B, C, D], and
        // inserting at 2 gives [B, C, A, D]. Both indexes must be in range, or the list throws
        // IndexOutOfBoundsException.
        items.add(toPosition, items.remove(fromPosition));
        // Tells RecyclerView about one move so it can animate it; the cells are not rebound here.
        notifyItemMoved(fromPosition, toPosition);
    }

    public ArrayList<MediaItem> getItems() {
        return items;
    }

    /**
     * An inner, non-static class, so onEditClick can reach the adapter's listener field.
     */
    public class DragViewHolder extends RecyclerView.ViewHolder {

        private ShapedImageView image;
        private ImageView editButton;
        private ImageView deleteButton;
        private TextView positionText;
        private RelativeLayout container;

        private DragViewHolder(View view) {
            super(view);
            editButton = (ImageView) view.findViewById(R.id.imageEdit);
            image = (ShapedImageView) view.findViewById(R.id.item_img);
            deleteButton = (ImageView) view.findViewById(R.id.imgeDelDrop);
            positionText = (TextView) view.findViewById(R.id.posImage);
            container = (RelativeLayout) view.findViewById(R.id.rMainPhoto);
        }

        /**
         * Passes the tapped view along with the item, so the listener can tell where the tap came
         * from.
         */
        void onEditClick(View view, MediaItem item) {
            listener.onItemAction(view, item);
        }
    }

}
