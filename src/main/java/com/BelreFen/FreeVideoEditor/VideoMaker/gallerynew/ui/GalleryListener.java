/*
 * An empty interface: implementing it requires and adds no methods.
 */
package com.BelreFen.FreeVideoEditor.VideoMaker.gallerynew.ui;

public interface GalleryListener {
}
