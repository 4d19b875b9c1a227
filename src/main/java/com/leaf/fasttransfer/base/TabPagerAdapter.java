/*
 * Supplies a ViewPager with fragments that are built only when the pager asks for them, by
 * reflection from a class name and an argument bundle. Each addPage call appends one entry to each
 * parallel list, so a page's title, option, description and PageInfo share one index. The
 * uppercased title goes to the tab strip through getPageTitle, while the title as given goes into
 * the fragment's arguments. The first page can be drawn at half the pager width; the default comes
 * from a boolean resource and setHalfWidthFirstPage overrides it.
 */
package com.leaf.fasttransfer.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.leaf.filetransfer.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Pager adapter whose pages are fragments created from their class names
 * and argument bundles.
 */

public class TabPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * The four lists are filled together in addPage, so index i in each one describes page i.
     */
    ArrayList<PageInfo> pages = new ArrayList<>();
    ArrayList<String> titles = new ArrayList<>();
    ArrayList<Integer> pageOptions = new ArrayList<>();
    ArrayList<String> pageDescriptions = new ArrayList<>();
    Context context;
    boolean halfWidthFirstPage = true;

    static final class PageInfo {
        private final String className;
        private final Bundle args;

        PageInfo(String title, String className, Bundle args) {
            this.className = className;
            // A null bundle is replaced so "_title" can always be stored. A bundle passed in is
            // changed in place.
            this.args = args != null ? args : new Bundle();
            this.args.putString("_title", title);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getTitle(position);
    }

    public TabPagerAdapter(Fragment fragment) {
        super(fragment.getChildFragmentManager());
        this.context = fragment.getActivity();
        // Default comes from R.bool.half_width_at_page0, so it can differ by resource
        // configuration.
        halfWidthFirstPage = fragment.getResources().getBoolean(R.bool.half_width_at_page0);
    }

    public void addPage(String title, String pageClass, Bundle args, String description) {
        addPage(title, pageClass, args, description, 0);
    }

    public void addPage(String title, String pageClass, Bundle args, String description, int pageOption) {
        // Locale.ENGLISH keeps the uppercasing the same whatever the device locale is, for example
        // with Turkish dotted i.
        titles.add(title.toUpperCase(Locale.ENGLISH));
        pageOptions.add(pageOption);
        pages.add(new PageInfo(title, pageClass, args));
        pageDescriptions.add(description);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    public String getTitle(int position) {
        // A position at or past the list size gives an empty title instead of throwing.
        return (titles == null || position > (titles.size() - 1)) ? "" : titles.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        PageInfo info = pages.get(position);
        // Makes a new fragment on each call, with the stored bundle as its arguments.
        return Fragment.instantiate(context, info.className, info.args);
    }

    @Override
    public float getPageWidth(int position) {
        // 0.5F lets page 0 take half the pager's width, so the next page shows beside it.
        return (halfWidthFirstPage && position == 0) ? 0.5F : super.getPageWidth(position);
    }

    /**
     * Sets whether first page's width should take half portion or not.
     * False -> take full portion.
     * @param halfWidth true to give the first page half width
     */
    public void setHalfWidthFirstPage(boolean halfWidth){
        halfWidthFirstPage = halfWidth;
    }
}
