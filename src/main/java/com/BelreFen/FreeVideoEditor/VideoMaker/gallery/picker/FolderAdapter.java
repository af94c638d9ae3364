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

import c.b.a.i;

import com.BelreFen.FreeVideoEditor.VideoMaker.R;
import com.BelreFen.FreeVideoEditor.VideoMaker.gallery.listener.FolderListener;
import com.BelreFen.FreeVideoEditor.VideoMaker.gallery.model.Folder;
import com.BelreFen.FreeVideoEditor.VideoMaker.gallery.model.MediaItem;

import java.util.List;

/**
 * Lists gallery folders, each with its first image as cover, its name and its image count.
 */
public class FolderAdapter extends RecyclerView.g<FolderAdapter.FolderViewHolder> {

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
    public int a() {
        // setFolders must be called before the list is laid out, or this throws on a null list.
        return folders.size();
    }

    @Override
    public void b(FolderViewHolder holder, int position) {

        // The cover uses get(0), so every folder must hold at least one image.
        final Folder folder = folders.get(position);
        ((i) ((i) c.b.a.c_2.e(context)
                .a(((MediaItem) folder.getImages().get(0)).getUri())
                .b(R.drawable.empty_photo))
                .a(R.drawable.empty_photo))
                .a(holder.image);

        // The mask drops the alpha byte so the colour fits a #RRGGBB font tag, e.g. 0xFF3F51B5
        // gives "#3F51B5".
        String colorPrimaryDarkHex = String.format("#%06X", 0xFFFFFF & androidx.core.content.a_2.a(context, R.color.colorPrimaryDark));
        String colorPrimaryHex = String.format("#%06X", 0xFFFFFF & androidx.core.content.a_2.a(context, R.color.colorPrimary));
        String black = "<font color='#2b2b2b'>";
        String sname = "<i>" + black + folder.getName() + "</font></i>";
        String items = "<b><font color='" + colorPrimaryDarkHex + "'>" + folders.get(position).getImages().size() + "</font></b>"
                + black + " Images" + "</font>";

        // Html.fromHtml(String, int) exists only from API 24; flag 0 is legacy mode. Older devices
        // use the one-argument form.
        if (Build.VERSION.SDK_INT >= 24) {
            holder.name.setText(Html.fromHtml(sname, 0));
            holder.count.setText(Html.fromHtml(items, 0));

        } else {
            holder.name.setText(Html.fromHtml(sname));
            holder.count.setText(Html.fromHtml(items));
        }

        holder.e.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener makes taps do nothing.
                if (listener != null) {
                    listener.onFolderSelected(folder);
                }
            }
        });
    }

    public void setFolders(List<Folder> folders) {
        this.folders = folders;
        d();
    }

    @Override
    public FolderViewHolder b(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.imagepicker_item_folder, parent, false);
        return new FolderViewHolder(view);
    }

    public static class FolderViewHolder extends RecyclerView.d0 {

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
