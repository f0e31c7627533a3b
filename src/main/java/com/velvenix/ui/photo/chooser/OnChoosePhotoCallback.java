package com.velvenix.ui.photo.chooser;

import java.util.ArrayList;

/**
 * Receives the paths of the chosen photos.
 */
public interface OnChoosePhotoCallback {

    void onResult(ArrayList<String> photos);
}
