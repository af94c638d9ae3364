package com.BelreFen.FreeVideoEditor.VideoMaker.i;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.k0;
import androidx.recyclerview.widget.RecyclerView;

import c.b.a.j;

import com.BelreFen.FreeVideoEditor.VideoMaker.R;
import com.BelreFen.FreeVideoEditor.VideoMaker.StudioVideoActivity;
import com.BelreFen.FreeVideoEditor.VideoMaker.c.BaseActivity;
import com.BelreFen.FreeVideoEditor.VideoMaker.j.FileUtils;
import com.BelreFen.FreeVideoEditor.VideoMaker.j.TimeFormat;

import java.util.List;

/**
 * Lists saved videos, each with a menu for share and delete. selectedPosition stays -1 until a
 * row's menu button is tapped, and both menu actions read it.
 */
public class MyVideoAdapter extends RecyclerView.g<MyVideoAdapter.ViewHolder> {
    private List<VideoItem> items;
    private Context context;
    private j requestManager;
    private int selectedPosition = -1;

    public MyVideoAdapter(Context context, List<VideoItem> items) {
        this.context = context;
        this.items = items;
        requestManager = c.b.a.c_2.e(context);
    }


    @Override
    public int a() {
        return items.size();
    }

    @Override
    public void b(final ViewHolder holder, final int position) {
        VideoItem item = items.get(position);

        String title = item.getName();
        // Every occurrence of the literal ".mp4" is removed. Other extensions and upper-case
        // ".MP4" stay visible.
        holder.titleText.setText(title.replace(".mp4", ""));
        holder.countText.setText(TimeFormat.formatMinutesSeconds(item.getDuration()));
        requestManager
                .a(item.getPath())
                .a(holder.thumbnailImage);

        holder.overflowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before the menu opens, because the menu callbacks carry no row position
                // of their own.
                selectedPosition = position;
                showPopupMenu(holder.overflowButton);
            }
        });
    }

    @Override
    public ViewHolder b(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.my_video_item, viewGroup, false);
        return new ViewHolder(v);
    }

    private void showPopupMenu(View view) {
        k0 popupMenu = new k0(context, view);
        MenuInflater inflater = popupMenu.b();
        inflater.inflate(R.menu.menu_myvideo, popupMenu.a());
        popupMenu.a(new MenuItemClickListener());
        popupMenu.c();
    }

    private class MenuItemClickListener implements k0.d_2 {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.delete_menu:
                    showDeleteDialog();
                    return true;
                // The cast requires the context to be a BaseActivity. The last argument joins a
                // prefix with the package name.
                case R.id.share_menu:
                    ((BaseActivity) context).shareVideo(items.get(selectedPosition).getPath(),
                            context.getString(R.string.app_name), c.e.a.a_2.a + context.getPackageName());
                    return true;
                default:
            }
            // Unknown menu ids return false, which leaves the click unhandled.
            return false;
        }
    }

    private void showDeleteDialog() {
        c.a.a.f.d_2 builder = new c.a.a.f.d_2(context);
        builder.f(R.string.delete);
        builder.a(R.string.delete_content);
        builder.e(R.string.ok);
        builder.d(R.string.cancel);
        builder.c(new c.a.a.f.n() {
            @Override
            public void a(c.a.a.f dialog, c.a.a.b_2 action) {
                // The file is deleted before the row is removed, while selectedPosition still
                // points at the same item.
                FileUtils.deleteFile(items.get(selectedPosition).getPath());
                items.remove(selectedPosition);
                d();
                // This cast requires the context to be a StudioVideoActivity once the last video
                // is gone.
                if (items.size() == 0) {
                    ((StudioVideoActivity) context).showEmptyView();
                }
            }
        });
        builder.a(new c.a.a.f.n() {
            @Override
            public void a(c.a.a.f dialog, c.a.a.b_2 action) {
                dialog.dismiss();
            }
        });
        builder.d();
    }

    public class ViewHolder extends RecyclerView.d0 {
        private TextView titleText;
        private TextView countText;
        private ImageView thumbnailImage;
        private ImageView overflowButton;

        public ViewHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(R.id.title);
            countText = (TextView) view.findViewById(R.id.count);
            thumbnailImage = (ImageView) view.findViewById(R.id.thumbnail);
            overflowButton = (ImageView) view.findViewById(R.id.overflow);

        }
    }

}
