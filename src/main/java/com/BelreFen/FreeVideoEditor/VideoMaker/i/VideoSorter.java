/*
 * Orders a list of videos in place by their dateAdded values.
 */
package com.BelreFen.FreeVideoEditor.VideoMaker.i;

import java.util.ArrayList;

public class VideoSorter {
    // Bubble sort in place, newest date added first
    public static void sortByDateDescending(ArrayList<VideoItem> items) {
        // A null or empty list is left as it is.
        if (items == null || items.size() == 0) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            // After pass i, the i oldest dates sit at the end, so each pass stops i earlier. Equal
            // dates are never swapped, so they keep their order.
            for (int j = 1; j < items.size() - i; j++) {
                if (items.get(j - 1).getDateAdded() < items.get(j).getDateAdded()) {
                    VideoItem item = items.get(j - 1);
                    items.set(j - 1, items.get(j));
                    items.set(j, item);
                }
            }
        }
    }
}
