/*
 * Builds a horizontally scrolling tab row for a ViewPager. setViewPager creates one equal-width
 * text tab per adapter page; a tap on a tab moves the pager there, and a page-change listener
 * recolours the tabs. markTab is the shared step that gives the current tab the primary colour and
 * the selected state, and turns every other tab white.
 */
package com.om.tattoomyphoto.astuetz;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.om.tattoomyphoto.R;

/**
 * A scrolling row of tabs, one a page title of a ViewPager. A tap on a tab shows its page, and
 * the current page's tab is marked.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    private final LinearLayout tabsContainer;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        tabsContainer = new LinearLayout(context);
        // The container fills the scroll view, and with fill-viewport on, a few tabs stretch
        // across the full width instead of gathering on the left.
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        tabsContainer.removeAllViews();
        // The pager must already have its adapter, since the tab count and the titles come from
        // it.
        int count = pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            tab.setPadding(padding, 0, padding, 0);
            final int position = i;
            tab.setOnClickListener(v -> pager.setCurrentItem(position));
            // A width of 0 with weight 1 splits the row equally between the tabs.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markTab(position);
            }
        });
        // Marks the starting page at once, since onPageSelected fires only on later page changes.
        markTab(pager.getCurrentItem());
    }

    private void markTab(int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? ContextCompat.getColor(getContext(), R.color.colorPrimary) : Color.WHITE);
        }
    }

    /**
     * Applies only to the tabs that exist now, so it must be called after setViewPager; tabs built
     * by a later setViewPager call keep the default face.
     */
    public void setTypeface(Typeface typeface, int style) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++)
            ((TextView) tabsContainer.getChildAt(i)).setTypeface(typeface, style);
    }
}
