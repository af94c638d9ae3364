/*
 * Keeps one optional view reference for a presenter: callers attach a view, check isViewAttached
 * before using it, and detach it to drop the reference.
 */
package com.BelreFen.FreeVideoEditor.VideoMaker.g.b;

import com.BelreFen.FreeVideoEditor.VideoMaker.gallerynew.ui.GalleryListener;

public class BasePresenter<T extends GalleryListener> {
    private T view;

    public void detachView() {
        this.view = null;
    }

    public void attachView(T view) {
        this.view = view;
    }

    public T getView() {
        return this.view;
    }

    protected boolean isViewAttached() {
        return this.view != null;
    }
}
