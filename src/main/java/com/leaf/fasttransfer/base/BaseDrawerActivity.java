/*
 * Activity base that adds a left navigation drawer with five fixed entries: receive, upload,
 * settings, privacy policy and feedback. Each entry opens a screen through Navigator and logs an
 * analytics event. createDrawerItems fills drawerItems, and DrawerAdapter renders them with this
 * activity as every row's click listener. onClick reads the DrawerItem stored in the clicked row's
 * tag, closes the drawer and runs that item's listener. Back presses pop the fragment back stack
 * first; on the task root they return to HomeFragment or require a second press within four
 * seconds to leave.
 */
package com.leaf.fasttransfer.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.leaf.fasttransfer.model.DrawerItem;
import com.leaf.fasttransfer.utils.Analytics;
import com.leaf.fasttransfer.utils.Navigator;
import com.leaf.fasttransfer.main.HomeFragment;
import com.leaf.filetransfer.R;

import java.util.ArrayList;
import java.util.List;

public class BaseDrawerActivity extends BaseActivity implements View.OnClickListener {
    private DrawerLayout drawerLayout;
    private ListView drawerList;
    public Toolbar drawerToolbar;

    private boolean drawerOpened = false;
    private List<DrawerItem> drawerItems = null;
    private DrawerAdapter drawerAdapter;
    private long lastBackPressTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the layout set by BaseActivity.onCreate. The initToolbar call made there
        // dispatches to this class's override as well, so the call below binds the fields to views
        // of this layout.
        setContentView(R.layout.activity_base_drawer_layout);
        initToolbar();
        // Must come after setContentView, because it looks up R.id.left_drawer.
        initDrawer();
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

    private void initDrawer() {
        drawerList = (ListView) findViewById(R.id.left_drawer);
        View header = inflateDrawerHeader();
        // The header takes the list's first slot, but rows carry their own click listener and tag,
        // so the offset never affects which item a click resolves to.
        if (header != null) {
            drawerList.addHeaderView(header);
        }

        // The list is created before createDrawerItems appends to it, and the adapter keeps this
        // same list object.
        drawerItems = new ArrayList<DrawerItem>();
        createDrawerItems();
        drawerAdapter = new DrawerAdapter(drawerItems);
        drawerList.setAdapter(drawerAdapter);
    }

    private View inflateDrawerHeader() {
        return getLayoutInflater().inflate(R.layout.home_drawer_header, null);
    }

    /**
     * Unlike the inherited version, the navigation icon opens the drawer instead of finishing the
     * activity.
     */
    @Override
    public void initToolbar() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerToolbar = (Toolbar) findViewById(R.id.toolbar);
        drawerToolbar.setTitleTextColor(getResources().getColor(R.color.white));
        drawerToolbar.setNavigationIcon(R.mipmap.toolbar_slide);
        setSupportActionBar(drawerToolbar);
        // Set after setSupportActionBar, so this listener is the one attached to the navigation
        // icon.
        drawerToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDrawer();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The tag is the DrawerItem that getView stored on the row. A view without a tag is
        // ignored, and listeners always receive null rather than the clicked view.
        DrawerItem item = (DrawerItem) v.getTag();
        if (item != null && item.listener != null) {
            closeDrawer();
            item.listener.onItemClick(null);
        }
    }

    /**
     * Caches a row's child views in its tag so that recycled rows skip the findViewById lookups.
     */
    static class ViewHolder {
        TextView nameView;
        ImageView iconView;
        LinearLayout itemLayout;
    }

    /**
     * Every entry starts unselected, so all rows get the header background. The order of the add
     * calls below sets the row order.
     */
    private void createDrawerItems() {
        DrawerItem download = new DrawerItem(getString(R.string.home_rev_file));
        download.iconRes = R.mipmap.ic_download;
        download.selected = false;
        download.listener = new ItemClickListener() {
            @Override
            public void onItemClick(View item) {
                // The receive entry passes 0 to openTransfer, and the upload entry passes 1.
                Navigator.openTransfer(0);
                Analytics.logEvent("slide_download_show");
            }
        };

        DrawerItem upload = new DrawerItem(getString(R.string.home_upload_file));
        upload.iconRes = R.mipmap.ic_upload;
        upload.selected = false;
        upload.listener = new ItemClickListener() {
            @Override
            public void onItemClick(View item) {
                Navigator.openTransfer(1);
                Analytics.logEvent("slide_upload_show");
            }
        };

        DrawerItem settings = new DrawerItem(getString(R.string.settings));
        settings.iconRes = R.mipmap.icon_settings;
        settings.selected = false;
        settings.listener = new ItemClickListener() {
            @Override
            public void onItemClick(View item) {
                Navigator.openSettings();
                Analytics.logEvent("slide_settings_show");
            }
        };

        DrawerItem privacy = new DrawerItem(getString(R.string.privacy_policy));
        privacy.iconRes = R.mipmap.icon_privacy;
        privacy.selected = false;
        privacy.listener = new ItemClickListener() {
            @Override
            public void onItemClick(View item) {
                Navigator.openPrivacyPolicy();
                Analytics.logEvent("slide_privacy_show");
            }
        };

        DrawerItem feedback = new DrawerItem(getString(R.string.feedback));
        feedback.iconRes = R.mipmap.icon_feedback;
        feedback.selected = false;
        feedback.listener = new ItemClickListener() {
            @Override
            public void onItemClick(View item) {
                Navigator.openFeedback();
                Analytics.logEvent("slide_feedback_show");
            }
        };

        drawerItems.add(download);
        drawerItems.add(upload);
        drawerItems.add(settings);
        drawerItems.add(privacy);
        drawerItems.add(feedback);
    }

    /**
     * Holds the same list as drawerItems, so changes to that list appear once the adapter is
     * notified.
     */
    public class DrawerAdapter extends BaseAdapter {
        private List<DrawerItem> items;

        public DrawerAdapter(List<DrawerItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns null when the list is null or the position is at or past its end.
            return items != null && position < items.size() ? items.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so rows are told apart by the tag that getView sets, not by
            // id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflated with a null parent, so the layout params on the row XML's root are not
                // applied.
                convertView = getLayoutInflater().inflate(R.layout.drawer_list_item_slide, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.slide_name);
                holder.iconView = (ImageView) convertView.findViewById(R.id.slide_icon);
                holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.item_layout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Reassigned on each bind, so the activity handles clicks on every row, whether new or
            // recycled.
            holder.itemLayout.setOnClickListener(BaseDrawerActivity.this);
            DrawerItem slide = items.get(position);
            // Both branches set a background, so a recycled row never keeps the previous item's
            // color.
            if (slide.selected) {
                holder.itemLayout.setBackgroundResource(R.color.list_default_bg);
            } else {
                holder.itemLayout.setBackgroundResource(R.drawable.home_color_header_bg);
            }
            // Refreshed on each bind, so a recycled row reports its current item to onClick, not
            // the one it showed before.
            holder.itemLayout.setTag(slide);
            holder.nameView.setText(slide.title);
            holder.iconView.setImageResource(slide.iconRes);
            return convertView;
        }
    }

    @Override
    public void showFragment(Class<? extends Fragment> fragment, Bundle args, String tag, boolean backStatus) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment existing = fragmentManager.findFragmentByTag(tag);
        if (existing == null || existing.isRemoving()) {
            existing = Fragment.instantiate(this, fragment.getName(), args);
        }
        replaceFragment(existing, tag, backStatus);
    }

    @Override
    public void replaceFragment(Fragment fragment, String tag, boolean backStatus) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ts = manager.beginTransaction();
        ts.replace(R.id.content_frame, fragment, tag);
        if (backStatus) {
            ts.addToBackStack("F#" + System.currentTimeMillis());
        }
        ts.commitAllowingStateLoss();
    }

    /**
     * drawerOpened is written only by openDrawer and closeDrawer, so drawer swipes don't update
     * it.
     */
    public void openDrawer() {
        drawerOpened = true;
        drawerLayout.openDrawer(Gravity.START);
    }

    public void closeDrawer() {
        drawerOpened = false;
        drawerLayout.closeDrawer(Gravity.START);
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStackImmediate();  //pops the fragment from backstack
            return;
        } else if (fragmentManager.getBackStackEntryCount() == 0) {
            if (isTaskRoot()) {
                Fragment fragment = fragmentManager.findFragmentById(R.id.content_frame);
                // An empty content frame is treated the same as the home screen.
                if (fragment == null || fragment.getClass().getName().equals(HomeFragment.class.getName())) {
                    long nowTime = System.currentTimeMillis();
                    // The exit window is 4000 ms, measured from the press that showed the toast.
                    if (nowTime - lastBackPressTime > 4000) {
                        lastBackPressTime = nowTime;
                        Toast.makeText(BaseDrawerActivity.this, getString(R.string.press_back_exit), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    // 不是HomeFragment时，返回首页而不退出。
                    showFragment(HomeFragment.class, null, HomeFragment.class.getName(), false);
                    // backStatus is false, so this switch adds no back stack entry, and the next
                    // press on home reaches the exit check.
                    return;
                }
            } else {
                finish();  //finish activity
            }
        }
        super.onBackPressed();
    }

    /**
     * Callback for a drawer row; onClick always calls it with null.
     */
    public interface ItemClickListener {
        public void onItemClick(View item);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
