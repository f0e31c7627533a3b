/*
 * Builds a screen with a tab bar on top and a frame filling the rest, then asks the bar to show
 * one of two fragments in that frame for the selected tab. The first fragment's button opens the
 * photo chooser dialog with a limit of three and writes the chosen paths into a text view below
 * it, one per line. The second fragment only shows a label. The tests drive this activity to reach
 * both the tab bar and the chooser.
 */
package com.common.ui.example;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.ui.tab.ViewPagerTabBar;
import com.velvenix.ui.photo.chooser.ChoosePhotoDialog;
import com.velvenix.ui.photo.chooser.OnChoosePhotoCallback;

import java.util.ArrayList;

/**
 * Example caller: a tab bar in container mode with two tabs. The first tab opens the photo
 * chooser and shows the paths it returns.
 */
public class ExampleActivity extends AppCompatActivity {

    /**
     * Id of the frame that initTab fills with the tab fragments; the tests look the frame up by it
     * too.
     */
    public static final int CONTAINER_ID = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate, so it is in force when AppCompat sets up the
        // window and when the views below are built.
        setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ViewPagerTabBar tabBar = new ViewPagerTabBar(this);
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        root.addView(tabBar);
        // Height 0 with weight 1 lets the frame take all the height the tab bar leaves.
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        // Tab titles and fragments are paired by index; an icon of 0 adds no drawable to the tab,
        // as the tab bar test checks.
        ArrayList<ViewPagerTabBar.TabInfo> tabInfos = new ArrayList<>();
        tabInfos.add(new ViewPagerTabBar.TabInfo("照片", 0, 0));
        tabInfos.add(new ViewPagerTabBar.TabInfo("关于", 0, 0));
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new PhotoFragment());
        fragments.add(new AboutFragment());
        // Passing the frame's id selects the mode where the bar swaps fragments in the frame
        // instead of driving a ViewPager.
        tabBar.initTab(tabInfos, fragments, CONTAINER_ID);
    }

    /**
     * Public static with the default constructor, so the fragment manager can rebuild it after the
     * activity is recreated.
     */
    public static class PhotoFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            LinearLayout layout = new LinearLayout(getContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            Button button = new Button(getContext());
            button.setText("选择照片");
            // Final so the chooser's callback can write the joined paths into it; the dialog test
            // reads it as this layout's second child.
            final TextView result = new TextView(getContext());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is shown on the hosting activity, which must be an
                    // AppCompatActivity for the cast; with both theme colours passed as 0, the
                    // dialog test expects colorPrimary and colorAccent.
                    new ChoosePhotoDialog.Builder()
                            .setOnChoosePhotoCallback(new OnChoosePhotoCallback() {
                                @Override
                                public void onResult(ArrayList<String> photos) {
                                    result.setText(TextUtils.join("\n", photos));
                                }
                            })
                            .setChoosePhotoLimit(3)
                            .setThemeColor(0)
                            .setThemeTextColor(0)
                            .build()
                            .show((AppCompatActivity) getActivity());
                }
            });
            layout.addView(button);
            layout.addView(result);
            return layout;
        }
    }

    public static class AboutFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            TextView textView = new TextView(getContext());
            textView.setText("ViewPagerTabBar 与 ChoosePhotoDialog 示例");
            return textView;
        }
    }
}
