/*
 * Lists saved videos with a title, a duration and a Glide thumbnail. Each row's overflow button
 * records its position and opens a popup menu. Share passes the video path to
 * BaseActivity.shareVideo. Delete asks for confirmation, removes the file and the list entry, and
 * tells StudioVideoActivity to show its empty view when no videos remain. selectedPosition is the
 * state the bind-time click hands to the later menu and dialog callbacks, so an overflow tap must
 * come before either action.
 */
package com.BelreFen.FreeVideoEditor.VideoMaker.i;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import com.BelreFen.FreeVideoEditor.VideoMaker.R;
import com.BelreFen.FreeVideoEditor.VideoMaker.StudioVideoActivity;
import com.BelreFen.FreeVideoEditor.VideoMaker.base.BaseActivity;
import com.BelreFen.FreeVideoEditor.VideoMaker.catalog.FileUtils;
import com.BelreFen.FreeVideoEditor.VideoMaker.catalog.TimeFormat;

import java.util.List;

public class MyVideoAdapter extends RecyclerView.Adapter<MyVideoAdapter.ViewHolder> {
    private List<VideoItem> items;
    private Context context;
    private RequestManager requestManager;
    /**
     * -1 until an overflow button is tapped. The menu and dialog callbacks read the row from here,
     * so they act on the row whose button was tapped last.
     */
    private int selectedPosition = -1;

    public MyVideoAdapter(Context context, List<VideoItem> items) {
        this.context = context;
        this.items = items;
        requestManager = Glide.with(context);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        VideoItem item = items.get(position);

        String title = item.getName();
        // replace removes every ".mp4" in the name, not only a trailing one; "clip.mp4" shows as
        // "clip".
        holder.titleText.setText(title.replace(".mp4", ""));
        holder.durationText.setText(TimeFormat.formatMinutesSeconds(item.getDuration()));
        requestManager
                .load(item.getPath())
                .into(holder.thumbnailImage);

        // Captures the bind-time position. The full refresh after a delete rebinds every row, so
        // the later rows get their shifted positions.
        holder.overflowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                showPopupMenu(holder.overflowButton);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.my_video_item, viewGroup, false);
        return new ViewHolder(v);
    }

    /**
     * The popup is anchored to the tapped overflow button and its items come from menu_myvideo.
     */
    private void showPopupMenu(View view) {
        PopupMenu popupMenu = new PopupMenu(context, view);
        MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(R.menu.menu_myvideo, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new MenuItemClickListener());
        popupMenu.show();
    }

    private class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Returns true for the two handled ids and false for any other id, which leaves that
            // id unhandled.
            switch (item.getItemId()) {
                case R.id.delete_menu:
                    showDeleteDialog();
                    return true;
                // The context must be a BaseActivity here, or the cast throws. The third argument
                // is the store URL prefix followed by this app's package name.
                case R.id.share_menu:
                    ((BaseActivity) context).shareVideo(items.get(selectedPosition).getPath(),
                            context.getString(R.string.app_name), com.applib.ads.AdConfig.storeUrlPrefix + context.getPackageName());
                    return true;
                default:
            }
            return false;
        }
    }

    private void showDeleteDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(R.string.delete);
        builder.content(R.string.delete_content);
        builder.positiveText(R.string.ok);
        builder.negativeText(R.string.cancel);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction action) {
                // The file is deleted before the entry is removed, because the path is looked up
                // through selectedPosition, and that index points at a different item once the
                // list shrinks.
                FileUtils.deleteFile(items.get(selectedPosition).getPath());
                items.remove(selectedPosition);
                // Rebinds all rows so each overflow listener captures its new position after the
                // removal.
                notifyDataSetChanged();
                // The context must be a StudioVideoActivity when the last video is deleted, or the
                // cast throws.
                if (items.size() == 0) {
                    ((StudioVideoActivity) context).showEmptyView();
                }
            }
        });
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction action) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Maps the my_video_item views: title, count (which shows the duration), thumbnail and
     * overflow button.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private TextView durationText;
        private ImageView thumbnailImage;
        private ImageView overflowButton;

        public ViewHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(R.id.title);
            durationText = (TextView) view.findViewById(R.id.count);
            thumbnailImage = (ImageView) view.findViewById(R.id.thumbnail);
            overflowButton = (ImageView) view.findViewById(R.id.overflow);

        }
    }

}
