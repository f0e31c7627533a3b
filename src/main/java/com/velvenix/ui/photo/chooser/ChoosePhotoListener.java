package com.velvenix.ui.photo.chooser;

import java.util.ArrayList;

/**
 * What the chooser pages ask of the dialog that hosts them.
 */
public interface ChoosePhotoListener {

    int getChoosePhotoLimit();

    int getThemeColor();

    int getThemeTextColor();

    /**
     * Null means recent photos.
     */
    void switchToChoosePhotoListFragment(String albumName);

    void switchToChoosePhotoScanFragment(ArrayList<PhotoModel> selectedImgs);

    /**
     * The selection changed on the preview page.
     */
    void onChange();

    void onListBackClick();

    void onAlbumBackClick();

    void onPhotoScanClick();

    void onChoosePhotoClick(ArrayList<String> photos);

    void onCancelClick();
}
