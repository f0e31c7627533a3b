/*
 * One photo by file path with a mutable selected flag, false at first; the grid and the preview
 * share these objects to share the selection.
 */
package com.velvenix.ui.photo.chooser;

public class PhotoModel {

    private String path;
    private boolean selected;

    public PhotoModel(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
