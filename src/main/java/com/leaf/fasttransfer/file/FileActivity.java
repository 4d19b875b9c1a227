/*
 * Hosts the picker's ViewPageFragment as its only screen.
 */
package com.leaf.fasttransfer.file;

import android.os.Bundle;

import com.leaf.fasttransfer.base.BaseActivity;
import com.leaf.fasttransfer.base.ViewPageFragment;

/**
 * The file picker: the tabs of ViewPageFragment and its send bar.
 */
public class FileActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start. After recreation the fragment manager restores the shown
        // fragment, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            showFragment(ViewPageFragment.class, null, ViewPageFragment.class.getName(), false);
        }
    }
}
