/*
 * Full-screen dialog that hosts the photo chooser and routes between its three screens inside a
 * child fragment container. Builder writes most settings to static fields, which the
 * ChoosePhotoListener getters read back, so they also apply to dialogs opened later.
 * onCreateDialog removes child screens left from before and adds the album list, and each switch
 * method pushes a screen onto the child back stack that the back key and back or scan taps pop.
 * Choosing photos dismisses the dialog and passes the paths to the optional callback.
 */
package com.velvenix.ui.photo.chooser;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.common.ui.R;

import java.util.ArrayList;

public class ChoosePhotoDialog extends DialogFragment implements ChoosePhotoListener {

    /**
     * -1 unless set through Builder; passed unchanged to the list adapter as its selection limit.
     */
    public static int choosePhotoLimit = -1;
    /**
     * 0 means unset: onCreate replaces 0 with colorPrimary, so a color value of exactly 0 cannot
     * be kept.
     */
    public static int themeColor = 0;
    public static int themeTextColor = 0;
    public OnChoosePhotoCallback onChoosePhotoCallback;
    /**
     * Album for the list screen to show, or null for recent photos; set just before that screen is
     * added and read in its initView.
     */
    public static String albumName;
    Fragment choosePhotoAlbumListFragment, choosePhotoListFragment, choosePhotoScanFragment;

    @Override
    public int getChoosePhotoLimit() {
        return choosePhotoLimit;
    }

    @Override
    public int getThemeColor() {
        return themeColor;
    }

    @Override
    public int getThemeTextColor() {
        return themeTextColor;
    }

    public static class Builder {

        /**
         * The builder creates the dialog at once; only the callback is stored per dialog, while
         * the other setters write shared static fields.
         */
        ChoosePhotoDialog choosePhotoDialog = new ChoosePhotoDialog();

        public Builder setOnChoosePhotoCallback(OnChoosePhotoCallback onChoosePhotoCallback) {
            choosePhotoDialog.onChoosePhotoCallback = onChoosePhotoCallback;
            return this;
        }

        public Builder setChoosePhotoLimit(int choosePhotoLimit) {
            ChoosePhotoDialog.choosePhotoLimit = choosePhotoLimit;
            return this;
        }

        public Builder setThemeColor(int themeColor) {
            ChoosePhotoDialog.themeColor = themeColor;
            return this;
        }

        public Builder setThemeTextColor(int themeTextColor) {
            ChoosePhotoDialog.themeTextColor = themeTextColor;
            return this;
        }

        public ChoosePhotoDialog build() {
            return choosePhotoDialog;
        }
    }

    public ChoosePhotoDialog() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreateView later clears the full-screen window flag, so the status bar stays visible
        // in colorPrimaryDark.
        setStyle(STYLE_NORMAL, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);

        if (ChoosePhotoDialog.themeColor == 0) {
            ChoosePhotoDialog.themeColor = getResources().getColor(R.color.colorPrimary);
        }
        if (ChoosePhotoDialog.themeTextColor == 0) {
            ChoosePhotoDialog.themeTextColor = getResources().getColor(R.color.colorAccent);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getDialog().getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        return inflater.inflate(R.layout.choosephoto_container, container, false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                // Only the key-up of back is handled: while the child back stack has entries, one
                // screen is popped and the event consumed; otherwise false lets the dialog handle
                // back as usual.
                if ((keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) && (keyEvent.getAction() == KeyEvent.ACTION_UP)) {
                    int count = getChildFragmentManager().getBackStackEntryCount();
                    if (count > 0) {
                        getChildFragmentManager().popBackStackImmediate();
                        return true;
                    }
                }
                return false;
            }
        });
        // Runs on every dialog creation, so the child screens are reset each time the dialog is
        // created.
        onCreateEqually(savedInstanceState);
        return dialog;
    }

    protected void onCreateEqually(Bundle savedInstanceState) {
        // Removes child fragments found under these tags with commitNow, so the removals finish
        // before the album list is added again below; the tags are the simple class names used
        // when adding.
        if (getChildFragmentManager().findFragmentByTag("ChoosePhotoAlbumListFragment") != null) {
            getChildFragmentManager().beginTransaction().remove(getChildFragmentManager().findFragmentByTag("ChoosePhotoAlbumListFragment")).commitNow();
        }
        if (getChildFragmentManager().findFragmentByTag("ChoosePhotoListFragment") != null) {
            getChildFragmentManager().beginTransaction().remove(getChildFragmentManager().findFragmentByTag("ChoosePhotoListFragment")).commitNow();
        }
        if (getChildFragmentManager().findFragmentByTag("ChoosePhotoScanFragment") != null) {
            getChildFragmentManager().beginTransaction().remove(getChildFragmentManager().findFragmentByTag("ChoosePhotoScanFragment")).commitNow();
        }
        // Both instance calls rebind the static listeners to this dialog; only the album list is
        // added here, and its initView then pushes the list screen.
        choosePhotoAlbumListFragment = ChoosePhotoAlbumListFragment.instance(this);
        choosePhotoListFragment = ChoosePhotoListFragment.instance(this);
        getChildFragmentManager().beginTransaction().add(R.id.fragment_container, choosePhotoAlbumListFragment, choosePhotoAlbumListFragment.getClass().getSimpleName()).commit();
    }

    @Override
    public void switchToChoosePhotoListFragment(String albumName) {
        // Kept static because the list screen reads it in initView instead of from arguments.
        ChoosePhotoDialog.albumName = albumName;
        choosePhotoListFragment = ChoosePhotoListFragment.instance(this);
        // Adds on top without removing the screen below and records a back-stack entry, so popping
        // reveals the previous screen.
        getChildFragmentManager().beginTransaction()
                .add(R.id.fragment_container, choosePhotoListFragment, choosePhotoListFragment.getClass().getSimpleName())
                .addToBackStack(choosePhotoListFragment.getClass().getSimpleName())
                .commit();
    }

    @Override
    public void switchToChoosePhotoScanFragment(ArrayList<PhotoModel> selectedImgs) {
        choosePhotoScanFragment = ChoosePhotoScanFragment.instance(selectedImgs, this);
        getChildFragmentManager().beginTransaction()
                .add(R.id.fragment_container, choosePhotoScanFragment, choosePhotoScanFragment.getClass().getSimpleName())
                .addToBackStack(choosePhotoScanFragment.getClass().getSimpleName()).commit();
    }

    /**
     * Redraws the list screen's grid; the cast needs choosePhotoListFragment, which
     * onCreateEqually sets.
     */
    @Override
    public void onChange() {
        ((ChoosePhotoListFragment) choosePhotoListFragment).refresh();
    }

    @Override
    public void onListBackClick() {
        int count = getChildFragmentManager().getBackStackEntryCount();
        if (count > 0) {
            getChildFragmentManager().popBackStackImmediate();
        }
    }

    @Override
    public void onAlbumBackClick() {
        dismiss();
    }

    @Override
    public void onPhotoScanClick() {
        int count = getChildFragmentManager().getBackStackEntryCount();
        if (count > 0) {
            getChildFragmentManager().popBackStackImmediate();
        }
    }

    @Override
    public void onChoosePhotoClick(ArrayList<String> photos) {
        // Dismisses before calling back; with no callback set, the selection is dropped.
        dismiss();
        if (onChoosePhotoCallback != null) {
            onChoosePhotoCallback.onResult(photos);
        }
    }

    @Override
    public void onCancelClick() {
        dismiss();
    }

    public void show(AppCompatActivity appCompatActivity) {
        // Shown under the fixed tag "ChoosePhotoDialog" in the activity's support FragmentManager.
        show(appCompatActivity.getSupportFragmentManager(), "ChoosePhotoDialog");
    }
}
