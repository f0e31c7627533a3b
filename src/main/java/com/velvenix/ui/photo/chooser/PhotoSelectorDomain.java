/*
 * Runs content resolver queries against the external images table on the caller's thread. The rows
 * become PhotoModel paths, or are counted per bucket into AlbumModel rows.
 */
package com.velvenix.ui.photo.chooser;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads photos from the media store, newest first. Results are handed to the listener before the
 * call returns.
 */
public class PhotoSelectorDomain {

    /**
     * Column 0 is the file path and column 1 the bucket name; query and updateAlbum read them by
     * these indexes.
     */
    private static final String[] PROJECTION = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
    /**
     * Newest added first, so the grid order and the album order both follow the date added.
     */
    private static final String ORDER = MediaStore.Images.Media.DATE_ADDED + " DESC";

    private Context mContext;

    public PhotoSelectorDomain(Context context) {
        mContext = context;
    }

    /**
     * All photos.
     */
    public void getReccent(OnLocalReccentListener listener) {
        listener.onPhotoLoaded(query(null, null));
    }

    /**
     * The photos of one bucket.
     */
    public void getAlbum(String name, OnLocalReccentListener listener) {
        // The bucket name is bound as a selection argument, not pasted into the selection text.
        listener.onPhotoLoaded(query(MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?", new String[]{name}));
    }

    /**
     * Row 0 is recent photos with the total count, then one album per bucket in the order of its
     * newest photo.
     */
    public void updateAlbum(OnLocalAlbumListener listener) {
        // LinkedHashMap keeps each bucket at the place of its first, newest row: dates 300 in
        // bucket X, then 200, 100 and 50 in bucket Y give X with 1, then Y with 3.
        Map<String, Integer> counts = new LinkedHashMap<>();
        int total = 0;
        Cursor cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null, ORDER);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String bucket = cursor.getString(1);
                Integer count = counts.get(bucket);
                counts.put(bucket, count == null ? 1 : count + 1);
                total++;
            }
            cursor.close();
        }
        ArrayList<AlbumModel> albums = new ArrayList<>();
        // The first row counts every photo and stands for getReccent; with no cursor it reads 0
        // and is the only row.
        albums.add(new AlbumModel("最近照片", total));
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            albums.add(new AlbumModel(entry.getKey(), entry.getValue()));
        }
        listener.onAlbumLoaded(albums);
    }

    private ArrayList<PhotoModel> query(String selection, String[] selectionArgs) {
        ArrayList<PhotoModel> photos = new ArrayList<>();
        Cursor cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, selection, selectionArgs, ORDER);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                photos.add(new PhotoModel(cursor.getString(0)));
            }
            cursor.close();
        }
        return photos;
    }
}
