/*
 * Extends the design-library tab bar so that one list of tab descriptions drives either a
 * ViewPager or a plain fragment container. initTab records the mode, initFragments removes
 * fragments left in the activity's support FragmentManager and stores the new list, and getTabView
 * builds a TextView for each tab. With a pager, the pager's adapter reads the shared fragment list
 * and setupWithViewPager creates the tabs. Without one, the tabs are added here and onTabSelected
 * switches fragments through showFragment. The bar registers itself as its own selection listener
 * and forwards each callback to the optional listener.
 */
package com.common.ui.tab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.ui.R;

import java.util.ArrayList;

public class ViewPagerTabBar extends TabLayout implements TabLayout.OnTabSelectedListener {

    /**
     * Container view id used by showFragment; only the container variant of initTab sets it, so it
     * stays 0 in pager mode.
     */
    private int fragmentContainer;

    /**
     * Pages in tab order, so fragment i backs tab i in both modes; FragmentAdapter reads this list
     * directly.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private FragmentManager mFragmentManager;
    /**
     * getTabView uses this as the color for every state except selected; it is 0 when the
     * attribute is absent.
     */
    int tabSelectedBackgroundColor;
    private OnTabSelectedListener mOnTabSelectedListener;
    /**
     * Null means container mode; initTabAndFragments and onTabSelected check it to choose between
     * pager and container behaviour.
     */
    private ViewPager viewPager;

    public ViewPagerTabBar(Context context) {
        // This constructor skips init, so tabSelectedBackgroundColor stays 0.
        super(context);
    }

    public ViewPagerTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ViewPagerTabBar);
        // The default of 0 applies when the layout does not set the attribute.
        tabSelectedBackgroundColor = typedArray.getColor(R.styleable.ViewPagerTabBar_tabSelectedBackgroundColor, 0);
    }

    public void setTabSelectedListener(OnTabSelectedListener onTabSelectedListener) {
        mOnTabSelectedListener = onTabSelectedListener;
    }

    public void initTab(ArrayList<TabInfo> tabInfos, ArrayList<Fragment> fragments, ViewPager viewPager) {
        initTabAndFragments(tabInfos, fragments, viewPager);
    }

    public void initTab(ArrayList<TabInfo> tabInfos, ArrayList<Fragment> fragments, int fragmentContainer) {
        // Must be stored before initTabAndFragments, which ends by showing position 0 in this
        // container.
        this.fragmentContainer = fragmentContainer;
        initTabAndFragments(tabInfos, fragments, null);
    }

    /**
     * Order matters: fragments and the manager must exist before the adapter is built, tabs must
     * exist before getTabAt(0), and this listener is added only after tab 0 is selected, so that
     * first selection does not reach onTabSelected. Container mode then shows position 0 itself.
     * tabInfos must hold at least one entry, or getTabAt(0) returns null.
     */
    private void initTabAndFragments(ArrayList<TabInfo> tabInfos, ArrayList<Fragment> fragments, ViewPager viewPager) {
        this.viewPager = viewPager;
        initFragments(fragments, viewPager);
        if (viewPager != null) {
            viewPager.setAdapter(new FragmentAdapter(mFragmentManager));
            // Three pages on each side of the current page stay created.
            viewPager.setOffscreenPageLimit(3);
            // setupWithViewPager creates one tab per adapter page, so the custom views are
            // attached afterwards by index; tabInfos must not have more entries than fragments, or
            // getTabAt returns null.
            setupWithViewPager(viewPager);
            for (int i = 0; i < tabInfos.size(); i++) {
                TabLayout.Tab tab = getTabAt(i);
                tab.setCustomView(getTabView(tabInfos.get(i)));
            }
        } else {
            for (int i = 0; i < tabInfos.size(); i++) {
                TabLayout.Tab tab = newTab();
                tab.setCustomView(getTabView(tabInfos.get(i)));
                addTab(tab);
            }
        }

        setTabMode(TabLayout.MODE_FIXED);
        getTabAt(0).select();
        addOnTabSelectedListener(this);
        if (viewPager == null) {
            showFragment(0);
        }
    }

    private void initFragments(ArrayList<Fragment> fragments, ViewPager viewPager) {
        // The view's context must be an AppCompatActivity, or this cast throws.
        mFragmentManager = ((AppCompatActivity) getContext()).getSupportFragmentManager();

        // A null or empty list leaves the stored fragments unchanged.
        if (fragments == null || fragments.size() == 0) return;

        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (viewPager == null) {
                // showFragment tags each fragment with its simple class name, so a fragment of the
                // same class left from an earlier setup is removed before the new list is used.
                Fragment store = mFragmentManager.findFragmentByTag(fragment.getClass().getSimpleName());
                if (store != null) {
                    mFragmentManager.beginTransaction().remove(store).commitAllowingStateLoss();
                }
            } else {
                // Pager mode looks up a tag built from the pager id and the position; when one is
                // found, the passed fragment is removed from the manager.
                if (mFragmentManager.findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + i) != null) {
                    mFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                }
            }
        }

        mFragments.clear();
        mFragments.addAll(fragments);
    }

    /**
     * Shows the fragment at position and hides every other added fragment, with one transaction per
     * fragment. The first time a fragment is shown it is added with its class-name tag. A position
     * outside the list only hides fragments.
     */
    private void showFragment(int position) {
        for (int i = 0; i < mFragments.size(); i++) {
            FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
            Fragment fragment = mFragments.get(i);
            if (i == position) {
                if (!fragment.isAdded()) {
                    // The simple-class-name tag is what initFragments looks for when the bar is
                    // set up again.
                    fragmentTransaction.add(fragmentContainer, fragment, fragment.getClass().getSimpleName());
                    fragmentTransaction.commit();
                } else {
                    fragmentTransaction.show(fragment);
                    fragmentTransaction.commit();
                }
            } else {
                if (fragment.isAdded()) {
                    fragmentTransaction.hide(fragment);
                    fragmentTransaction.commit();
                }
            }
        }
    }

    public View getTabView(TabInfo tabInfo) {
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER);
        // States are matched in order, so the selected state must precede the empty catch-all:
        // selected gives Color.BLUE and anything else tabSelectedBackgroundColor. The list is
        // applied to the bar itself, and each call replaces it.
        int[][] states = new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}};
        int[] colors = new int[]{Color.BLUE, tabSelectedBackgroundColor};
        ColorStateList stateList = new ColorStateList(states, colors);
        setBackgroundTintList(stateList);
        tv.setTextColor(getTabTextColors());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Weight 1 with match-parent size lets the label fill its tab.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        tv.setText(tabInfo.text);
        tv.setLayoutParams(params);
        // An icon id of 0 or below means no icon; a gravity other than the four sides leaves the
        // drawable unset.
        if (tabInfo.icon > 0) {
            Drawable drawable = getResources().getDrawable(tabInfo.icon);
            switch (tabInfo.gravity) {
                case Gravity.LEFT:
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    break;
                case Gravity.RIGHT:
                    tv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    break;
                case Gravity.TOP:
                    tv.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                    break;
                case Gravity.BOTTOM:
                    tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                    break;
            }
        }
        return tv;
    }

    /**
     * Hands out the stored instances from mFragments instead of creating new ones; the null titles
     * leave the tab text to the custom views.
     */
    class FragmentAdapter extends FragmentStatePagerAdapter {

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }
    }

    @Override
    public void onTabSelected(Tab tab) {
        // Only container mode switches fragments here; in pager mode setupWithViewPager already
        // moves the pager when a tab is selected.
        if (null == viewPager) {
            showFragment(tab.getPosition());
        }

        if (null != mOnTabSelectedListener) {
            mOnTabSelectedListener.onTabSelected(tab);
        }
    }

    @Override
    public void onTabUnselected(Tab tab) {
        if (null != mOnTabSelectedListener) {
            mOnTabSelectedListener.onTabUnselected(tab);
        }
    }

    @Override
    public void onTabReselected(Tab tab) {
        if (null != mOnTabSelectedListener) {
            mOnTabSelectedListener.onTabReselected(tab);
        }
    }

    /**
     * Holds one tab's label, a drawable resource id and a Gravity side constant that places the
     * icon; getTabView reads the package-visible fields directly.
     */
    public static class TabInfo {

        String text;
        int icon;
        int gravity;

        public TabInfo(String text, int icon, int gravity) {
            this.text = text;
            this.icon = icon;
            this.gravity = gravity;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getIcon() {
            return icon;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }

        public int getGravity() {
            return gravity;
        }

        public void setGravity(int gravity) {
            this.gravity = gravity;
        }
    }
}
