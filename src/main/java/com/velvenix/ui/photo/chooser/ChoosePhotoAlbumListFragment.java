/*
 * First screen of the photo chooser: it lists local albums and hands every navigation choice to a
 * ChoosePhotoListener, which ChoosePhotoDialog implements. The instance and listener are static,
 * so instance must run before the view is built, and onDestroy clears both. initView themes the
 * title bar, immediately opens the recent-photos list on top, loads albums asynchronously into the
 * adapter, and maps row taps to the matching list screen.
 */
package com.velvenix.ui.photo.chooser;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.ui.R;

import java.util.ArrayList;
import java.util.List;

public class ChoosePhotoAlbumListFragment extends BaseFragment {

    /**
     * Static so that instance can set it before the framework builds the view; initView and every
     * click handler here read it.
     */
    static ChoosePhotoListener mPhotoListener;
    private ChoosePhotoAlbumAdapter mAdapter;
    private PhotoSelectorDomain mPhotoSelectorDomain;
    ListView mListView;
    static ChoosePhotoAlbumListFragment choosePhotoAlbumListFragment;

    /**
     * Returns the same instance until it is destroyed, and each call rebinds the shared listener to
     * the caller.
     */
    public static ChoosePhotoAlbumListFragment instance(ChoosePhotoListener choosePhotoListener) {
        if (choosePhotoAlbumListFragment == null) {
            choosePhotoAlbumListFragment = new ChoosePhotoAlbumListFragment();
        }
        mPhotoListener = choosePhotoListener;
        return choosePhotoAlbumListFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets go of the shared instance and listener, so a closed dialog and its activity can be
        // collected. An older instance leaves the current ones alone.
        if (choosePhotoAlbumListFragment == this) {
            choosePhotoAlbumListFragment = null;
            mPhotoListener = null;
        }
    }

    @Override
    public void initView(View contentView) {
        changeTheme(contentView);

        // Because the dialog adds the list screen to its back stack, going back from that screen
        // reveals this album list.
        mPhotoListener.switchToChoosePhotoListFragment(null);
        contentView.findViewById(R.id.title_left_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPhotoListener.onAlbumBackClick();
            }
        });

        mPhotoSelectorDomain = new PhotoSelectorDomain(getActivity());

        mAdapter = new ChoosePhotoAlbumAdapter(getActivity());
        mListView = contentView.findViewById(R.id.lv_ablum_ar);
        mListView.setDivider(null);
        mListView.setAdapter(mAdapter);
        mPhotoSelectorDomain.updateAlbum(new OnLocalAlbumListener() {

            @Override
            public void onAlbumLoaded(List<AlbumModel> albums) {
                mAdapter.setData((ArrayList<AlbumModel>) albums);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Row 0 stands for recent photos and passes a null album name, which the list
                // screen treats as "load recent"; any other row passes its album's name, e.g. row
                // 2 opens the album at index 2 of the adapter data.
                if (position == 0)
                    mPhotoListener.switchToChoosePhotoListFragment(null);
                else
                    mPhotoListener.switchToChoosePhotoListFragment(mAdapter.getData().get(position).getName());
            }
        });
    }

    public void changeTheme(View contentView) {
        // Colors come from the listener, so the dialog's theme values must be settled before this
        // view is built.
        contentView.findViewById(R.id.title_layout).setBackgroundColor(mPhotoListener.getThemeColor());
        ((TextView) contentView.findViewById(R.id.title_left_txt)).setTextColor(mPhotoListener.getThemeTextColor());
        ((TextView) contentView.findViewById(R.id.title_title)).setTextColor(mPhotoListener.getThemeTextColor());
    }

    @Override
    public int setContentLayoutId() {
        return R.layout.choosephoto_album;
    }
}
