/*
 * Lists image folders, each with a thumbnail of its first image, its bucket name in italics and
 * its image count, styled through small HTML snippets. A tap on a row passes that Folder to the
 * FolderListener, if one was given. setFolders must run before RecyclerView asks for the count,
 * since getItemCount reads the list with no null check. Each folder must hold at least one image,
 * because the thumbnail reads index 0.
 */
package com.BelreFen.FreeVideoEditor.VideoMaker.gallery.picker;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.BelreFen.FreeVideoEditor.VideoMaker.R;
import com.BelreFen.FreeVideoEditor.VideoMaker.g.c.FolderListener;
import com.BelreFen.FreeVideoEditor.VideoMaker.g.d.Folder;

import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {

    private LayoutInflater inflater;
    private Context context;
    private final FolderListener listener;
    private List<Folder> folders;

    public FolderAdapter(Context context, FolderListener listener) {
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // Throws NullPointerException if setFolders has not been called yet.
        return folders.size();
    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, int position) {

        final Folder folder = folders.get(position);
        // The first image's URI serves as the folder cover, and empty_photo is shown while it
        // loads and if loading fails.
        Glide.with(context)
                .load(folder.getImages().get(0).getUri())
                .error(R.drawable.empty_photo)
                .placeholder(R.drawable.empty_photo)
                .into(holder.image);

        // The mask drops the alpha byte and %06X pads to six upper-case hex digits: a color
        // 0xFF123456 becomes "#123456".
        String colorPrimaryDarkHex = String.format("#%06X", 0xFFFFFF & androidx.core.content.ContextCompat.getColor(context, R.color.colorPrimaryDark));
        String black = "<font color='#2b2b2b'>";
        String sname = "<i>" + black + folder.getBucketName() + "</font></i>";
        // Example: a folder with 12 images gives a bold "12" in the primary dark color, then "
        // Images" in the fixed text color.
        String items = "<b><font color='" + colorPrimaryDarkHex + "'>" + folders.get(position).getImages().size() + "</font></b>"
                + black + " Images" + "</font>";

        // Html.fromHtml(String, int) exists only from API 24. Older devices use the one-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.name.setText(Html.fromHtml(sname, Html.FROM_HTML_MODE_LEGACY));
            holder.count.setText(Html.fromHtml(items, Html.FROM_HTML_MODE_LEGACY));

        } else {
            holder.name.setText(Html.fromHtml(sname));
            holder.count.setText(Html.fromHtml(items));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, taps are ignored.
                if (listener != null) {
                    listener.onFolderSelected(folder);
                }
            }
        });
    }

    public void setFolders(List<Folder> folders) {
        this.folders = folders;
        notifyDataSetChanged();
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.imagepicker_item_folder, parent, false);
        return new FolderViewHolder(view);
    }

    public static class FolderViewHolder extends RecyclerView.ViewHolder {

        private TextView count;
        private TextView name;
        private ImageView image;

        public FolderViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            count = (TextView) itemView.findViewById(R.id.tv_number);
        }
    }

}
