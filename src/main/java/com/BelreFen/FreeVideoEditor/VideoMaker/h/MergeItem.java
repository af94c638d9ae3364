/*
 * Holds one merge clip: its file path, duration, start and end times, and a selected flag.
 * MergeAdapter.selectItem sets that flag, and binding reads it to pick the row's look.
 */
package com.BelreFen.FreeVideoEditor.VideoMaker.h;

public class MergeItem {
    private String path;
    private long duration;
    private long startTime;
    private long endTime;
    /**
     * Starts false, so a new item shows its marker and a transparent background until selectItem
     * marks it.
     */
    private boolean selected = false;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public boolean isSelected() {
        return selected;
    }
}
