/*
 * Receives the save or discard choice made in a confirm dialog.
 */
package com.BelreFen.FreeVideoEditor.VideoMaker.dialog;

public interface ConfirmListener {
    void onSave();

    void onDiscard();
}
