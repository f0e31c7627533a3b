package com.velvenix.ui.photo.chooser;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Page of the photo chooser: inflates the layout named by setContentLayoutId and hands the view to
 * initView.
 */
public abstract class BaseFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(setContentLayoutId(), container, false);
        initView(contentView);
        return contentView;
    }

    public abstract int setContentLayoutId();

    public abstract void initView(View contentView);
}
