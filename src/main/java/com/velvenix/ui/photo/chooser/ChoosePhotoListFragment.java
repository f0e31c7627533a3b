/*
 * Grid screen of the photo chooser that shows either one album or recent photos, as chosen by
 * ChoosePhotoDialog.albumName, and tracks the selection through ChoosePhotoAdapter. Like the album
 * screen, it keeps a static instance and listener that instance sets and onDestroy clears. The
 * adapter's choose callback enables the preview and confirm buttons and shows the count. Confirm
 * sends the selected paths to the listener, preview opens the scan screen with the selected
 * models, and refresh lets the dialog's onChange redraw the grid.
 */
package com.velvenix.ui.photo.chooser;

import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.ui.R;

import java.util.ArrayList;
import java.util.List;

public class ChoosePhotoListFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Static so that the listener set in instance is there when the framework builds the view;
     * every click handler here goes through it.
     */
    static ChoosePhotoListener mChoosePhotoListener;
    private GridView mGridView;
    private PhotoSelectorDomain mPhotoSelectorDomain;
    private ChoosePhotoAdapter mPhotoAdapter;
    static ChoosePhotoListFragment choosePhotoListFragment;
    private RelativeLayout mScanRelativeLayout;
    private TextView mScan, mConfirm;

    /**
     * Returns the same instance until it is destroyed, and rebinds the shared listener to the caller.
     */
    public static ChoosePhotoListFragment instance(ChoosePhotoListener choosePhotoListener) {
        if (choosePhotoListFragment == null) {
            choosePhotoListFragment = new ChoosePhotoListFragment();
        }
        mChoosePhotoListener = choosePhotoListener;
        return choosePhotoListFragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets go of the shared instance and listener, so a closed dialog and its activity can be
        // collected. An older instance leaves the current ones alone.
        if (choosePhotoListFragment == this) {
            choosePhotoListFragment = null;
            mChoosePhotoListener = null;
        }
    }

    public void changeTheme(View contentView) {
        contentView.findViewById(R.id.title_layout).setBackgroundColor(mChoosePhotoListener.getThemeColor());
        // The bottom preview and confirm bar takes the same theme color as the title bar.
        contentView.findViewById(R.id.choosephoto_scan_layout).setBackgroundColor(mChoosePhotoListener.getThemeColor());
        ((TextView) contentView.findViewById(R.id.title_left_txt)).setTextColor(mChoosePhotoListener.getThemeTextColor());
        ((TextView) contentView.findViewById(R.id.title_right_txt)).setTextColor(mChoosePhotoListener.getThemeTextColor());
        ((TextView) contentView.findViewById(R.id.title_title)).setTextColor(mChoosePhotoListener.getThemeTextColor());
    }

    @Override
    public void initView(View contentView) {
        changeTheme(contentView);

        // A null albumName keeps the layout's default title, and further down it loads recent
        // photos instead of an album.
        if (ChoosePhotoDialog.albumName != null) {
            ((TextView) contentView.findViewById(R.id.title_title)).setText(ChoosePhotoDialog.albumName);
        }
        contentView.findViewById(R.id.title_left_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChoosePhotoListener.onListBackClick();
            }
        });

        contentView.findViewById(R.id.title_right_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChoosePhotoListener.onCancelClick();
            }
        });

        mScanRelativeLayout = contentView.findViewById(R.id.choosephoto_scan_layout);
        mScan = contentView.findViewById(R.id.choosephoto_scan);
        mConfirm = contentView.findViewById(R.id.choosephoto_confirm);
        mScan.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so these setClickable(false) calls must come
        // after it; the buttons stay inert until a photo is selected.
        mScan.setClickable(false);
        mConfirm.setClickable(false);

        mPhotoSelectorDomain = new PhotoSelectorDomain(getActivity());
        mPhotoAdapter = new ChoosePhotoAdapter(getActivity());
        // The limit is the dialog's shared value, which is -1 unless set through the builder.
        mPhotoAdapter.setChoosePhotoLimit(mChoosePhotoListener.getChoosePhotoLimit());
        mGridView = contentView.findViewById(R.id.gv_photos_ar);
        mGridView.setAdapter(mPhotoAdapter);

        if (ChoosePhotoDialog.albumName != null) {
            mPhotoSelectorDomain.getAlbum(ChoosePhotoDialog.albumName, new OnLocalReccentListener() {
                @Override
                public void onPhotoLoaded(List<PhotoModel> photos) {
                    // A null result from the loader leaves the adapter's current data in place.
                    if (photos != null) {
                        mPhotoAdapter.setData((ArrayList<PhotoModel>) photos);
                    }
                }
            });
        } else {
            mPhotoSelectorDomain.getReccent(new OnLocalReccentListener() {

                @Override
                public void onPhotoLoaded(List<PhotoModel> photos) {
                    if (photos != null) {
                        mPhotoAdapter.setData((ArrayList<PhotoModel>) photos);
                    }
                }
            });
        }
        mPhotoAdapter.setOnPhotoChooseListener(new OnPhotoChooseListener() {
            @Override
            public void onChoose(ArrayList<PhotoModel> selectedImgs) {
                // For example, two selected photos make both buttons theme-colored and clickable
                // and add "(2)" to the confirm label; an empty selection greys them and restores
                // the bare label.
                if (selectedImgs.size() > 0) {
                    mScan.setTextColor(mChoosePhotoListener.getThemeTextColor());
                    mScan.setClickable(true);
                    mConfirm.setTextColor(mChoosePhotoListener.getThemeTextColor());
                    mConfirm.setClickable(true);
                    mConfirm.setText("确定(" + selectedImgs.size() + ")");
                } else {
                    mScan.setTextColor(getResources().getColor(R.color.TextGray));
                    mScan.setClickable(false);
                    mConfirm.setTextColor(getResources().getColor(R.color.TextGray));
                    mConfirm.setClickable(false);
                    mConfirm.setText("确定");
                }
            }
        });
    }

    @Override
    public int setContentLayoutId() {
        return R.layout.choosephoto_list;
    }

    @Override
    public void onClick(View v) {
        // Confirm checks the selection again, so it does nothing when no photos are chosen; scan
        // passes the selected PhotoModel list, while confirm sends the path list.
        if (R.id.choosephoto_confirm == v.getId()) {
            if (mPhotoAdapter.getSelectedPhotos() != null
                    && mPhotoAdapter.getSelectedPhotos().size() > 0) {
                mChoosePhotoListener.onChoosePhotoClick(mPhotoAdapter.getSelectedPhotos());
            }
        } else if (R.id.choosephoto_scan == v.getId()) {
            mChoosePhotoListener.switchToChoosePhotoScanFragment(mPhotoAdapter.getSelectedImgs());
        }
    }

    /**
     * Reached through the dialog's onChange; initView must already have created the adapter.
     */
    public void refresh() {
        mPhotoAdapter.refresh();
    }
}
