/*
 * One row of the album list: a display name and a photo count, both fixed when it is built.
 */
package com.velvenix.ui.photo.chooser;

public class AlbumModel {

    private String name;
    private int count;

    public AlbumModel(String name, int count) {
        this.name = name;
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }
}
