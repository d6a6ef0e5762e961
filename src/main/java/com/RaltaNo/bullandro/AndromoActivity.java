package com.RaltaNo.bullandro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

/**
 * Base of every screen. It lays out the screen, sets up its toolbar with an Up arrow back to the
 * parent named in the manifest, logs the screen view and triggers the delayed ad load.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    protected abstract boolean isParentReachable();

    public abstract String[] getParentClassNamesArray();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract void setContentView();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isDetailActivity();

    protected abstract boolean getHandleCustomWindowColor();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        if(isToolbarEnabled()) {
            setSupportActionBar(findViewById(R.id.toolbar));
            // Up is handled by AppCompatActivity, which finds the manifest's parentActivityName.
            getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
        }
        // Stand-in for the analytics service: the screen view is only logged.
        Log.i("Analytics", "Screen view: " + getActivityTypeForAnalytics() + " / " + getActivityTitleForAnalytics());
        // Runs once the screen has been laid out and shown.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                onDelayedAdLoad();
            }
        });
    }

    @Override
    public void supportNavigateUpTo(Intent upIntent) {
        // Up goes back to the parent, clearing the screens above it.
        startActivity(upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }

    public void onDelayedAdLoad() {
    }

    protected void setToolbarTitle(int titleId) {
        setTitle(titleId);
    }

    /**
     * Tells whether an activity can go up to the launcher, which lists it.
     */
    public static class NavigationHelper {
        public boolean canReachParent(AndromoActivity activity, String style) {
            return IndexLoader.getIndex(activity) != -1;
        }
    }
}
