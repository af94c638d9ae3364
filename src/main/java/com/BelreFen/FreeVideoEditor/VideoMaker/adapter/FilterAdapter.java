/*
 * Shows a grid of square thumbnail cells, one per drawable id in themeIds. Picking a cell sets or
 * clears the activity's border image. Position 0 is a "none" cell that clears the border. Every
 * other cell shows its drawable plus a preview read from .0.jpg in the images folder when that
 * file exists. On click it copies a matching PNG from assets into a hidden file and passes that
 * file's path to the activity. The target folder is fixed for the whole adapter by
 * useDefaultFolder.
 */
package com.BelreFen.FreeVideoEditor.VideoMaker.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.applib.ads.callback.ImageProcessCallback;

import com.BelreFen.FreeVideoEditor.VideoMaker.AppConstants;
import com.BelreFen.FreeVideoEditor.VideoMaker.R;
import com.BelreFen.FreeVideoEditor.VideoMaker.VideoMakerActivity;
import com.BelreFen.FreeVideoEditor.VideoMaker.catalog.FileUtils;

import java.io.File;
import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {

    private VideoMakerActivity activity;
    /**
     * Drawable resource ids, one per cell; the id at index 0 is never loaded, because that
     * position always acts as the "none" cell.
     */
    private List<Integer> themeIds;
    private RequestManager glide;
    /**
     * Side length in pixels, applied to both width and height of every cell's container.
     */
    private int itemSize = 0;
    /**
     * True copies the border into FileUtils' default folder, false into its secondary folder.
     */
    private boolean useDefaultFolder = true;


    public FilterAdapter(VideoMakerActivity activity, List<Integer> themeIds, int itemSize, boolean useDefaultFolder) {
        this.activity = activity;
        this.themeIds = themeIds;
        this.itemSize = itemSize;
        this.useDefaultFolder = useDefaultFolder;
        // Glide requests are tied to the activity, so pending loads follow its lifecycle.
        glide = Glide.with(activity);
    }

    @Override
    public int getItemCount() {
        return themeIds.size();
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, final int position) {
        final int themeId = themeIds.get(position);

        // Set on every bind because holders are recycled, so each reused cell is resized to
        // itemSize again.
        holder.container.getLayoutParams().height = itemSize;
        holder.container.getLayoutParams().width = itemSize;

        if (position == 0) {
            // A recycled holder may still show the preview from a non-zero position; clearing it
            // leaves the none cell with only its icon.
            glide.clear(holder.thumbImage);

            glide.load(R.drawable.icon_none)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(holder.filterThumb);
        }
        else {
            // Loads the theme drawable by resource id, falling back to ic_load on error.
            glide.load(themeId)
                    .error(R.drawable.ic_load)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(holder.filterThumb);
            // The same hidden preview file is used for every non-zero cell; if it is absent, no
            // preview load is started.
            final String imageFile = FileUtils.getImagesDir() + "/.0.jpg";
            if (new File(imageFile).exists()) {
                glide.load(imageFile)
                        .error(R.drawable.ic_load)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(holder.thumbImage);
            }
        }

        String borderFolder;
        if (useDefaultFolder)
            borderFolder = FileUtils.getDefaultFolder();
        else
            borderFolder = FileUtils.getSecondaryFolder();
        // One output file is shared by all cells, so each pick overwrites the previously copied
        // border.
        final String outputPath = borderFolder + "/." + AppConstants.BORDER_FILE_NAME;

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (position == 0) {
                    activity.setBorderImage(null);
                }
                else {
                    // The asset is found by the drawable's entry name; for example, a drawable
                    // named frame1 maps to theme/frame1.png.
                    final String assetPath = "theme/" + activity.getResources().getResourceEntryName(themeId) + ".png";
                    // The copy is done in onProcess and the path is handed over in onFinished; the
                    // activity's runInBackground decides when each runs.
                    activity.runInBackground(new ImageProcessCallback() {
                        @Override
                        public void onFinished() {
                            activity.setBorderImage(outputPath);
                        }

                        @Override
                        public void onProcess(boolean success) {
                            FileUtils.copyAsset(activity, assetPath, outputPath);
                        }
                    });
                }
            }
        });
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter, parent, false);
        final FilterViewHolder filterViewHolder = new FilterViewHolder(view);
        return filterViewHolder;
    }

    /**
     * Caches the container and the two image views so binding does not repeat findViewById.
     */
    public class FilterViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout container;
        private ImageView thumbImage;
        private ImageView filterThumb;

        public FilterViewHolder(View view) {
            super(view);

            container = (RelativeLayout) view.findViewById(R.id.llMainFilter);
            thumbImage = (ImageView) view.findViewById(R.id.imgThumbImage);
            filterThumb = (ImageView) view.findViewById(R.id.imgThumbFilter);
        }
    }
}
