package com.velvenix.ui.photo.chooser;

import java.util.ArrayList;

/**
 * Told the whole selection after each change.
 */
public interface OnPhotoChooseListener {

    void onChoose(ArrayList<PhotoModel> selectedImgs);
}
