/*
 * Receives the photos getReccent or getAlbum read, newest first.
 */
package com.velvenix.ui.photo.chooser;

import java.util.List;

public interface OnLocalReccentListener {

    void onPhotoLoaded(List<PhotoModel> photos);
}
