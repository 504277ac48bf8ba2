/*
 * Stand-in for SwipeToLoadLayout's com.aspsine.swipetoloadlayout.OnRefreshListener: the support
 * library's SwipeRefreshLayout listener, onRefresh() called when the user pulls to refresh.
 */
package com.aspsine.swipetoloadlayout;

import android.support.v4.widget.SwipeRefreshLayout;

public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
}
