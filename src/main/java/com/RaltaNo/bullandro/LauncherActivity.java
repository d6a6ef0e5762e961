/*
 * Builds the start screen from the activity_000_classes array. Each entry is a class name whose
 * title string is looked up through its simple name. The titles fill a plain list in the same
 * order, so a tapped row's position indexes straight back into the class names to start that
 * activity. No Up arrow is shown, because the launcher reports no reachable parent.
 */
package com.RaltaNo.bullandro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The app's start: lists the galleries of activity_000_classes by their titles and opens the one
 * that is tapped.
 */
public class LauncherActivity extends AndromoActivity {

    @Override
    protected boolean isParentReachable() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Empty, so IndexLoader.getIndex gives -1 for the launcher.
        return new String[0];
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.app_name);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Launcher";
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.launcher_main);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run first: it sets the launcher_main layout and the toolbar, which findViewById
        // below relies on.
        super.onCreate(savedInstanceState);

        final String[] classNames = getResources().getStringArray(R.array.activity_000_classes);
        String[] titles = new String[classNames.length];
        for(int i = 0; i < classNames.length; i++) {
            // Each gallery's title is the string named after its class.
            String simpleName = classNames[i].substring(classNames[i].lastIndexOf('.') + 1);
            // For example, a name ending in .Gallery152190 looks up Gallery152190_activity_title.
            // A name without a dot keeps the whole string, since lastIndexOf gives -1. If no such
            // string exists, getIdentifier returns 0 and getString throws
            // Resources.NotFoundException.
            titles[i] = getString(getResources().getIdentifier(simpleName + "_activity_title", "string", getPackageName()));
        }

        ListView list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // classNames is final so the listener can read it; rows and class names share the
                // same indexes.
                ActivityLauncher.start(LauncherActivity.this, new Intent().setClassName(LauncherActivity.this, classNames[position]));
            }
        });
    }
}
