/*
 * Feeds the photo grid from a list of PhotoModel whose selected flags are the selection itself, so
 * the chosen set is found by scanning the list rather than kept apart. Each cell decodes its photo
 * from the file path and mirrors the flag in a check box. A tap toggles the flag, and refresh
 * redraws the grid and reports the full selection to the listener.
 */
package com.velvenix.ui.photo.chooser;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.common.ui.R;

import java.util.ArrayList;

/**
 * Photo grid cells. A tap selects or deselects the photo; a limit above 0 refuses a selection past
 * it, and -1 means no limit.
 */
public class ChoosePhotoAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<PhotoModel> mData = new ArrayList<>();
    /**
     * A limit of 0 or below also lets every tap through, since the check only applies when the
     * limit is above 0.
     */
    private int mChoosePhotoLimit = -1;
    private OnPhotoChooseListener mOnPhotoChooseListener;

    public ChoosePhotoAdapter(Context context) {
        mContext = context;
    }

    public void setChoosePhotoLimit(int choosePhotoLimit) {
        mChoosePhotoLimit = choosePhotoLimit;
    }

    public void setData(ArrayList<PhotoModel> data) {
        // The list is kept, not copied, so flags set here are seen by anyone holding the same
        // PhotoModel objects.
        mData = data;
        notifyDataSetChanged();
    }

    public void setOnPhotoChooseListener(OnPhotoChooseListener onPhotoChooseListener) {
        mOnPhotoChooseListener = onPhotoChooseListener;
    }

    public ArrayList<PhotoModel> getSelectedImgs() {
        ArrayList<PhotoModel> selectedImgs = new ArrayList<>();
        for (PhotoModel photo : mData) {
            if (photo.isSelected()) {
                selectedImgs.add(photo);
            }
        }
        return selectedImgs;
    }

    /**
     * Paths come in grid order, not the order of taps: selecting the third cell and then the first
     * yields the first path, then the third.
     */
    public ArrayList<String> getSelectedPhotos() {
        ArrayList<String> photos = new ArrayList<>();
        for (PhotoModel photo : getSelectedImgs()) {
            photos.add(photo.getPath());
        }
        return photos;
    }

    /**
     * Redraws the cells and tells the listener the selection, after it changed elsewhere.
     */
    public void refresh() {
        notifyDataSetChanged();
        if (mOnPhotoChooseListener != null) {
            mOnPhotoChooseListener.onChoose(getSelectedImgs());
        }
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.choosephoto_item, parent, false);
        }
        final PhotoModel photo = mData.get(position);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at a quarter of the width and height, a sixteenth of the pixels.
        options.inSampleSize = 4;
        ((ImageView) convertView.findViewById(R.id.photo_img)).setImageBitmap(BitmapFactory.decodeFile(photo.getPath(), options));
        ((CheckBox) convertView.findViewById(R.id.photo_check)).setChecked(photo.isSelected());
        // The listener is set again on every bind because a recycled cell must point at its new
        // photo.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a new selection is refused: with limit 3 and three photos chosen, tapping a
                // fourth does nothing, while tapping a chosen one still clears it.
                if (!photo.isSelected() && mChoosePhotoLimit > 0 && getSelectedImgs().size() >= mChoosePhotoLimit) {
                    return;
                }
                photo.setSelected(!photo.isSelected());
                refresh();
            }
        });
        return convertView;
    }
}
