/*
 * The base of every screen. onCreate applies a detail screen's style overrides, sets the screen's
 * own layout through the setContentView() hook, makes the layout's toolbar the action bar with Up
 * when a parent screen is reachable, and calls onDelayedAdLoad once after a short delay.
 */
package com.Lanrevia.dev001.app001;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import java.util.HashMap;
import java.util.Map;

public abstract class AndromoActivity extends AppCompatActivity {

    private static final long AD_LOAD_DELAY_MS = 1000;

    private final Handler handler = new Handler();

    // Sets the screen's layout; called by onCreate, before the screens look up their views.
    protected abstract void setContentView();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract boolean isParentReachable();

    public abstract String[] getParentClassNamesArray();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    // The style applied to the theme of a detail screen.
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();
        if (isToolbarEnabled()) {
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
            getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onDelayedAdLoad();
            }
        }, AD_LOAD_DELAY_MS);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    public void onDelayedAdLoad() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && isParentReachable()) {
            startActivity(new Intent(this, findParentClass()).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // The first class named in getParentClassNamesArray that loads and is not this screen's own.
    private Class<?> findParentClass() {
        for (String className : getParentClassNamesArray()) {
            try {
                Class<?> parentClass = Class.forName(className);
                if (parentClass != getClass()) {
                    return parentClass;
                }
            } catch (ClassNotFoundException e) {
                // Not in this app; try the next name.
            }
        }
        return null;
    }

    /**
     * Tells whether a screen has a parent to go Up to. A screen class keeps one checker, so the
     * answer is worked out once per key.
     */
    public static class ParentChecker {

        private final Map<String, Boolean> answers = new HashMap<String, Boolean>();

        public boolean isReachable(AndromoActivity activity, String key) {
            Boolean reachable = answers.get(key);
            if (reachable == null) {
                reachable = activity.findParentClass() != null;
                answers.put(key, reachable);
            }
            return reachable;
        }
    }
}
