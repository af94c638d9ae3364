package com.BelreFen.FreeVideoEditor.VideoMaker.edit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * GridView cells of the given width (square) showing drawable ids.
 */
public class StickerGridAdapter extends BaseAdapter {

    private final Context context;
    private final int width;
    private int[] items;

    public StickerGridAdapter(Context context, int[] items, int width) {
        this.context = context;
        this.items = items;
        this.width = width;
    }

    public void setItems(int[] items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = (ImageView) convertView;
        if (view == null) {
            view = new ImageView(context);
            view.setLayoutParams(new AbsListView.LayoutParams(width, width));
        }
        Glide.with(context).load(items[position]).into(view);
        return view;
    }
}
