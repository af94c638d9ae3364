/*
 * Shows a grid of picker images where one image can be picked more than once. The selection lives
 * in the list given to the constructor, shared with the caller and not copied, and an image counts
 * as selected if any entry has the same URI. selectImage raises the image's count, adds one more
 * entry, redraws its cell and reports the image to the hosting PickImageActivity; deselectImage
 * lowers the count and removes one entry. A bound cell is dimmed and shows a check mark and its
 * count while selected. Taps go from the holder to the ItemClickListener with the adapter
 * position.
 */
package com.BelreFen.FreeVideoEditor.VideoMaker.gallery.picker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import com.BelreFen.FreeVideoEditor.VideoMaker.PickImageActivity;
import com.BelreFen.FreeVideoEditor.VideoMaker.R;
import com.BelreFen.FreeVideoEditor.VideoMaker.g.c.ItemClickListener;
import com.BelreFen.FreeVideoEditor.VideoMaker.gallery.model.MediaItem;

import java.util.ArrayList;
import java.util.List;

public class ImagePickerAdapter extends RecyclerView.Adapter<ImagePickerAdapter.ImageViewHolder> {

    private LayoutInflater inflater;
    private Context context;
    private final ItemClickListener listener;
    private List<MediaItem> selected;
    /**
     * The adapter's own list; setImages replaces its contents rather than keeping the caller's
     * list.
     */
    private List<MediaItem> images = new ArrayList<>();

    public ImagePickerAdapter(Context context, List<MediaItem> selected, ItemClickListener listener) {
        this.context = context;
        this.selected = selected;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Compares by URI, so a different MediaItem object for the same file still counts as selected.
     * Each call scans the whole selection.
     */
    private boolean isSelected(MediaItem image) {
        for (MediaItem item : selected) {
            if (item.getUri().equals(image.getUri())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {

        MediaItem image = images.get(position);
        RequestBuilder<Drawable> request = Glide.with(context)
                .load(image.getUri())
                .error(R.drawable.empty_photo);
        request.transition(new com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions().crossFade());
        request.placeholder(R.drawable.empty_photo)
                .into(holder.imageView);


        // The cell's root view must be a FrameLayout for the foreground cast to work.
        if (isSelected(image)) {
            holder.alphaView.setAlpha(0.5f);
            ((FrameLayout) holder.itemView).setForeground(androidx.core.content.ContextCompat.getDrawable(context, R.mipmap.ic_done_white));
            holder.countView.setVisibility(View.VISIBLE);
            // Shows how many times this image has been picked.
            holder.countView.setText(String.valueOf(image.getCount()));
        } else {
            // The check mark and count are cleared, so a recycled cell does not keep another
            // image's selected look.
            holder.alphaView.setAlpha(0.0f);
            ((FrameLayout) holder.itemView).setForeground(null);
            holder.countView.setVisibility(View.GONE);
        }

    }

    public void selectImage(MediaItem image) {
        // Example: the first pick sets the count to 1 and adds one entry; a second pick sets it to
        // 2 and adds a second entry for the same image.
        if (isSelected(image)) {
            image.setCount(image.getCount() + 1);
        } else {
            image.setCount(1);
        }

        selected.add(image);
        // The context must be a PickImageActivity, or the cast on the next line throws.
        notifyItemChanged(images.indexOf(image));
        ((PickImageActivity) context).addSelectedImage(image);
    }

    public void setImages(List<MediaItem> images) {
        this.images.clear();
        // Nothing is notified here, so the grid redraws only when the caller notifies the adapter.
        this.images.addAll(images);
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.imagepicker_item_image, parent, false);
        return new ImageViewHolder(view, listener);
    }

    public void deselectImage(MediaItem image) {
        if (isSelected(image)) {
            // The count drops only while the image is selected. remove(Object) then takes out the
            // first entry that equals the image, and only one such entry.
            image.setCount(image.getCount() - 1);
        }

        selected.remove(image);
        notifyItemChanged(images.indexOf(image));
    }

    public MediaItem getImage(int position) {
        return images.get(position);
    }

    public List<MediaItem> getSelected() {
        // Returns a new empty list when there is no selection list; that list is not stored.
        return selected == null ? new ArrayList<MediaItem>() : selected;
    }

    public int getSelectedCount() {
        return selected.size();
    }

    public void clearSelected() {
        // Empties the shared selection list; the counts kept on the items are left as they are.
        selected.clear();
        notifyDataSetChanged();
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView imageView;
        private View alphaView;
        private TextView countView;
        private final ItemClickListener listener;

        ImageViewHolder(View itemView, ItemClickListener listener) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image_view);
            alphaView = itemView.findViewById(R.id.view_alpha);
            countView = (TextView) itemView.findViewById(R.id.tv_count);
            this.listener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a layout update is
            // pending, and that value is passed on unchanged.
            v.setSelected(true);
            listener.onItemClick(v, getAdapterPosition());
        }

    }

}
