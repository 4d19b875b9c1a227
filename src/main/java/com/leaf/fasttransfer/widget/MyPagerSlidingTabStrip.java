/*
 * A tab row for a ViewPager. setViewPager builds one TextView per adapter page from its title,
 * wires each tab's tap to the pager and adds a page listener that recolors the tabs. selectTab
 * paints the chosen tab with tab_selected and clears the rest. The pager must already have its
 * adapter when setViewPager is called.
 */
package com.leaf.fasttransfer.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.leaf.filetransfer.R;

/**
 * One tab per page title of a ViewPager. A tap selects its page, and the selected tab follows the
 * pager.
 */
public class MyPagerSlidingTabStrip extends LinearLayout {
    /**
     * Read only while setViewPager builds the tabs, so changing it later leaves existing tabs as
     * they are.
     */
    private boolean shouldExpand = false;

    public MyPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * True gives every tab the same width. Applies to the tabs made by the next setViewPager.
     */
    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
    }

    public void setViewPager(final ViewPager pager) {
        // Rebuilds from scratch, so calling it again after the page count changes brings the tabs
        // up to date.
        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A final copy, so each click listener keeps its own page index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            // Raw pixels, 24 on the left and right, not scaled by density.
            tab.setPadding(24, 0, 24, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 splits the strip equally between tabs. Otherwise each tab is
            // only as wide as its title.
            addView(tab, shouldExpand ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // Marks the current page now, because onPageSelected fires only on later changes.
        selectTab(pager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // A position outside the tabs leaves every tab transparent.
            getChildAt(i).setBackgroundColor(i == position ? getResources().getColor(R.color.tab_selected) : Color.TRANSPARENT);
        }
    }
}
