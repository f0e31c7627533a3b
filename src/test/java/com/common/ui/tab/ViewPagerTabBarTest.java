/*
 * Robolectric tests of ViewPagerTabBar, mostly through the bar ExampleActivity builds in container
 * mode, plus one bar driving a ViewPager. They check that tabs follow the given TabInfo and
 * fragments, and that selection moves both ways between bar and pager. They also check that
 * container mode leaves one fragment view visible even after recreation, that listener events
 * arrive in order, and how tab views are laid out and tinted.
 */
package com.common.ui.tab;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.ui.R;
import com.common.ui.example.ExampleActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ViewPagerTabBarTest {

    private ActivityController<ExampleActivity> controller;
    private ExampleActivity activity;

    @Before
    public void setUp() {
        // setup takes the activity through create, start and resume, so initTab has already run.
        controller = Robolectric.buildActivity(ExampleActivity.class).setup();
        activity = controller.get();
    }

    private ViewPagerTabBar exampleBar() {
        // The bar is the first child of the frame's parent, as ExampleActivity adds it before the
        // frame.
        return (ViewPagerTabBar) ((ViewGroup) activity.findViewById(ExampleActivity.CONTAINER_ID).getParent()).getChildAt(0);
    }

    /**
     * The container's children that show.
     */
    private ArrayList<View> shownPages() {
        // Counting only visible children lets the check pass whether other fragment views are
        // hidden or absent.
        ViewGroup container = activity.findViewById(ExampleActivity.CONTAINER_ID);
        ArrayList<View> shown = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i).getVisibility() == View.VISIBLE) {
                shown.add(container.getChildAt(i));
            }
        }
        return shown;
    }

    private static String label(TabLayout.Tab tab) {
        return ((TextView) tab.getCustomView()).getText().toString();
    }

    @Test
    public void pagerModeMakesOneTabPerFragmentAndFollowsThePager() {
        ViewPagerTabBar bar = new ViewPagerTabBar(activity);
        ViewPager pager = new ViewPager(activity);
        // A ViewPager holding fragments needs a view id, and setting it as the content view
        // attaches it to the activity.
        pager.setId(View.generateViewId());
        activity.setContentView(pager);
        bar.initTab(new ArrayList<>(Arrays.asList(new ViewPagerTabBar.TabInfo("一", 0, 0), new ViewPagerTabBar.TabInfo("二", 0, 0))),
                new ArrayList<>(Arrays.asList(new Fragment(), new Fragment())), pager);

        assertEquals(2, bar.getTabCount());
        assertEquals("二", label(bar.getTabAt(1)));
        assertEquals(0, bar.getSelectedTabPosition());
        // Selecting tab 1 moves the pager to page 1, and moving the pager back to 0 selects tab 0,
        // so the link runs both ways.
        bar.getTabAt(1).select();
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertEquals(0, bar.getSelectedTabPosition());
    }

    @Test
    public void containerModeShowsTheSelectedFragmentOnly() {
        ViewPagerTabBar bar = exampleBar();
        assertEquals("照片", label(bar.getTabAt(0)));
        assertEquals(1, shownPages().size());
        View photoPage = shownPages().get(0);

        bar.getTabAt(1).select();
        // Fragment transactions run on the main looper, so it is idled before the views are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shownPages().size());
        assertTrue(shownPages().get(0) instanceof TextView);

        bar.getTabAt(0).select();
        shadowOf(Looper.getMainLooper()).idle();
        // The same view object shows again, so switching back reuses the photo fragment's view
        // rather than building a new one.
        assertEquals(Arrays.asList(photoPage), shownPages());
    }

    @Test
    public void recreatedActivityShowsOneFragment() {
        exampleBar().getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        controller.recreate();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, shownPages().size());
        // Exactly one fragment is expected in the manager after recreation, although onCreate
        // calls initTab with two new fragments again.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void listenerReceivesTheBarsTabEvents() {
        final ArrayList<String> events = new ArrayList<>();
        ViewPagerTabBar bar = exampleBar();
        bar.setTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                events.add("selected " + tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                events.add("unselected " + tab.getPosition());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                events.add("reselected " + tab.getPosition());
            }
        });
        bar.getTabAt(1).select();
        bar.getTabAt(1).select();
        // Tab 0 was selected before the listener was set, so no event for it is seen; the first
        // select unselects 0 before selecting 1, and the second reports a reselect.
        assertEquals(Arrays.asList("unselected 0", "selected 1", "reselected 1"), events);
    }

    @Test
    public void tabViewIsCentredLabelWithIconOnTheNamedSide() {
        ViewPagerTabBar bar = exampleBar();
        TextView plain = (TextView) bar.getTabView(new ViewPagerTabBar.TabInfo("照片", 0, Gravity.TOP));
        assertEquals("照片", plain.getText().toString());
        assertEquals(Gravity.CENTER, plain.getGravity());
        // The text size is 15sp in pixels for this display, compared with a small tolerance for
        // float rounding.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, activity.getResources().getDisplayMetrics()), plain.getTextSize(), 0.01);
        // An icon of 0 leaves all four compound drawables empty, whatever the gravity.
        assertEquals(Arrays.asList(null, null, null, null), Arrays.asList(plain.getCompoundDrawables()));

        // The gravities are listed in getCompoundDrawables' order, left, top, right, bottom, so
        // index i must hold a drawable exactly when i equals side.
        int[] gravities = {Gravity.LEFT, Gravity.TOP, Gravity.RIGHT, Gravity.BOTTOM};
        for (int side = 0; side < 4; side++) {
            TextView tv = (TextView) bar.getTabView(new ViewPagerTabBar.TabInfo("照片", android.R.drawable.ic_menu_add, gravities[side]));
            for (int i = 0; i < 4; i++) {
                assertEquals("gravity " + gravities[side] + " side " + i, i == side, tv.getCompoundDrawables()[i] != null);
            }
        }
    }

    @Test
    public void layoutAttributeColoursTheNotSelectedState() {
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.tabSelectedBackgroundColor, "#FF00FF00").build();
        ViewPagerTabBar bar = new ViewPagerTabBar(activity, attrs);
        bar.getTabView(new ViewPagerTabBar.TabInfo("照片", 0, 0));

        // An empty state set matches the not selected state, which takes the attribute's green;
        // the selected state stays blue.
        assertEquals(Color.GREEN, bar.getBackgroundTintList().getColorForState(new int[0], 0));
        assertEquals(Color.BLUE, bar.getBackgroundTintList().getColorForState(new int[]{android.R.attr.state_selected}, 0));
    }
}
