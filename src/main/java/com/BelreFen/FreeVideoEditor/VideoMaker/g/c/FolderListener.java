/*
 * Single callback that receives a Folder when one is selected.
 */
package com.BelreFen.FreeVideoEditor.VideoMaker.g.c;

import com.BelreFen.FreeVideoEditor.VideoMaker.g.d.Folder;

public interface FolderListener {
    void onFolderSelected(Folder folder);
}
