/*
 * Stand-in for com.aspsine.swipetoloadlayout.SwipeToLoadLayout (pull to refresh, pull up to load
 * more): the support library's SwipeRefreshLayout around its one child (id swipe_target). There is
 * no load-more footer, so setLoadingMore changes nothing.
 */
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

public class SwipeToLoadLayout extends SwipeRefreshLayout {

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRefreshEnabled(boolean enabled) {
        setEnabled(enabled);
    }

    public void setLoadingMore(boolean loadingMore) {
        // No load-more footer.
    }
}
