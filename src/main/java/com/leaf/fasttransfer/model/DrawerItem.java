/*
 * Mutable holder for one drawer row: its title, icon resource, a selected flag that picks the row
 * background, and the listener BaseDrawerActivity runs on click.
 */
package com.leaf.fasttransfer.model;

import com.leaf.fasttransfer.base.BaseDrawerActivity;

public class DrawerItem {

    public String title;
    public int iconRes;
    public boolean selected;
    public BaseDrawerActivity.ItemClickListener listener;

    public DrawerItem() {
    }

    public DrawerItem(String title) {
        this.title = title;
    }
}
