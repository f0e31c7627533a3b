/*
 * Shows the photos handed to instance in a ViewPager, with a position title and one check box
 * bound to the page in view. Unchecking flips the PhotoModel's own flag and calls onChange, so the
 * grid sharing the same objects sees the change. Photos stay in the pager after being unchecked
 * and can be checked again. instance must run before the view is built, because the theme and
 * every click go through the static listener, and onDestroy clears that listener and the instance.
 */
package com.velvenix.ui.photo.chooser;

import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.ui.R;

import java.util.ArrayList;

/**
 * Preview page of the selected photos, one at a time. Like its siblings it is a single instance
 * with a static listener.
 */
public class ChoosePhotoScanFragment extends BaseFragment {

    /**
     * Static, so the single instance and its pages read whatever the last instance call stored;
     * only the listener and the instance are cleared on destroy, the list is kept.
     */
    static ChoosePhotoListener mPhotoListener;
    static ArrayList<PhotoModel> mSelectedImgs;
    static ChoosePhotoScanFragment choosePhotoScanFragment;
    private TextView mTitle;
    private CheckBox mCheck;

    /**
     * Returns the same instance until it is destroyed, and each call rebinds the photos and the
     * listener.
     */
    public static ChoosePhotoScanFragment instance(ArrayList<PhotoModel> selectedImgs, ChoosePhotoListener choosePhotoListener) {
        if (choosePhotoScanFragment == null) {
            choosePhotoScanFragment = new ChoosePhotoScanFragment();
        }
        // Rebinding on each call lets a kept instance preview a new selection.
        mSelectedImgs = selectedImgs;
        mPhotoListener = choosePhotoListener;
        return choosePhotoScanFragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets go of the shared instance and listener, as the other pages do.
        if (choosePhotoScanFragment == this) {
            choosePhotoScanFragment = null;
            mPhotoListener = null;
        }
    }

    public void changeTheme(View contentView) {
        // Colours come from the listener, so it must have been set by instance before
        // onCreateView.
        contentView.findViewById(R.id.title_layout).setBackgroundColor(mPhotoListener.getThemeColor());
        ((TextView) contentView.findViewById(R.id.title_left_txt)).setTextColor(mPhotoListener.getThemeTextColor());
        ((TextView) contentView.findViewById(R.id.title_title)).setTextColor(mPhotoListener.getThemeTextColor());
    }

    @Override
    public void initView(View contentView) {
        changeTheme(contentView);
        mTitle = contentView.findViewById(R.id.title_title);
        mCheck = contentView.findViewById(R.id.choosephoto_scan_check);
        contentView.findViewById(R.id.title_left_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPhotoListener.onPhotoScanClick();
            }
        });

        final ViewPager viewPager = contentView.findViewById(R.id.vp_scan);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The count is fixed by the list handed in, so unchecking a photo leaves the title
                // at, say, 2/2 rather than shrinking it.
                return mSelectedImgs.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes at half width and height, finer than the grid's quarter.
                options.inSampleSize = 2;
                imageView.setImageBitmap(BitmapFactory.decodeFile(mSelectedImgs.get(position).getPath(), options));
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        mCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PhotoModel photo = mSelectedImgs.get(viewPager.getCurrentItem());
                // showPage sets the box from code, which also fires this listener; when the box
                // already matches the photo's flag nothing changes and onChange is not called.
                if (photo.isSelected() != isChecked) {
                    photo.setSelected(isChecked);
                    mPhotoListener.onChange();
                }
            }
        });
        // Shows 1/n for the first page; it needs at least one photo, as get(0) is read.
        showPage(0);
    }

    private void showPage(int position) {
        // The title is 1-based: page index 1 of 2 photos reads 2/2.
        mTitle.setText((position + 1) + "/" + mSelectedImgs.size());
        mCheck.setChecked(mSelectedImgs.get(position).isSelected());
    }

    @Override
    public int setContentLayoutId() {
        return R.layout.choosephoto_scan;
    }
}
