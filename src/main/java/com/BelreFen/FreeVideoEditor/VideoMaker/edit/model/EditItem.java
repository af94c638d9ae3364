package com.BelreFen.FreeVideoEditor.VideoMaker.edit.model;

/**
 * One group of drawables (stickers, patterns or themes): its asset name prefix, tab icon and ids.
 */
public class EditItem {
    public String name;
    private int icon;
    private int[] items;

    public EditItem(String name, int icon, int[] items) {
        this.name = name;
        this.icon = icon;
        this.items = items;
    }

    public int getIcon() {
        return icon;
    }

    public int[] getItems() {
        return items;
    }
}
