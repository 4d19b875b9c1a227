/*
 * Base activity that inflates a layout holding a toolbar and a content frame, installs the toolbar
 * as the action bar with a back icon, and finishes when that icon is tapped. Subclasses switch
 * screens through showFragment, which reuses a fragment already registered under the tag unless it
 * is being removed, and then calls replaceFragment to put it in the content frame, optionally on
 * the back stack.
 */
package com.leaf.fasttransfer.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.leaf.filetransfer.R;

public class BaseActivity extends AppCompatActivity {
    public Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_layout);
        // Must follow setContentView, because initToolbar looks up R.id.toolbar in the inflated
        // layout and calls methods on it.
        initToolbar();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The toolbar's navigation icon arrives as android.R.id.home, and finishing here makes
            // it behave like back.
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    public void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationIcon(R.mipmap.navigation_icon_back);
    }

    public void showFragment(Class<? extends Fragment> fragment, Bundle args, String tag, boolean backStatus) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment existing = fragmentManager.findFragmentByTag(tag);
        // A fragment that is mid-removal can't be shown again, so a new one is built from the
        // class name; args only apply to new instances, not reused ones.
        if (existing == null || existing.isRemoving()) {
            existing = Fragment.instantiate(this, fragment.getName(), args);
        }
        replaceFragment(existing, tag, backStatus);
    }

    public void replaceFragment(Fragment fragment, String tag, boolean backStatus) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ts = manager.beginTransaction();
        ts.replace(R.id.content_frame, fragment, tag);
        if (backStatus) {
            // The millisecond timestamp gives each back stack entry a distinct name.
            ts.addToBackStack("F#" + System.currentTimeMillis());
        }
        // Commits even after the activity's state was saved, without an IllegalStateException, but
        // the change can be lost if the activity is later restored.
        ts.commitAllowingStateLoss();
    }
}
