/*
 * Receives the album rows PhotoSelectorDomain.updateAlbum builds, recent photos first.
 */
package com.velvenix.ui.photo.chooser;

import java.util.List;

public interface OnLocalAlbumListener {

    void onAlbumLoaded(List<AlbumModel> albums);
}
