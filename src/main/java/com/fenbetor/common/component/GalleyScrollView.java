/*
 * Horizontal strip of selectable items laid out in one inner row. Every selection path goes
 * through select: an item tap, setSelectItem and setDefaultItem. select stores selectIndex,
 * restyles all items through refreshItems, optionally scrolls the item to the center and notifies
 * the listener. pendingNotify is shared with setClickListener: it records a notifying selection
 * made while no listener was set. addViewToScrollView clears that flag along with the selection.
 */
package com.fenbetor.common.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * 横向滚动的选项条。addViewToScrollView 按顺序放入选项，每项的 tag 为它的 Integer 序号；
 * 点击一项即选中它并把该项的 view 交给 setClickListener 设置的监听。
 * 没有监听时 setSelectItem 的选中留待 setClickListener 时再通知（页面延迟注册监听时，先到的选中不会丢）。
 * setAlpha 设置的是未选中项的透明度，选中项始终不透明。autoLoc 为 true（默认）时选中项滚动到中间。
 */
public class GalleyScrollView extends HorizontalScrollView {
    private LinearLayout container;
    private OnClickListener clickListener;
    private boolean pendingNotify = false;
    private float unselectedAlpha = 1f;
    private boolean autoLoc = true;
    /**
     * -1 means nothing is selected, and refreshItems then gives every item the unselected alpha.
     */
    private int selectIndex = -1;

    public GalleyScrollView(Context context) {
        super(context);
        init(context);
    }

    public GalleyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void addViewToScrollView(List<View> views) {
        // Replacing the items drops the old selection and any pending notice, so setClickListener
        // never reads an index from the previous item list.
        container.removeAllViews();
        selectIndex = -1;
        pendingNotify = false;
        for (int i = 0; i < views.size(); i++) {
            final View item = views.get(i);
            final int index = i;
            item.setTag(index);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index, true);
                }
            });
            // A view can have only one parent, so a view already attached elsewhere is detached
            // first; adding it otherwise throws.
            if (item.getParent() instanceof ViewGroup) {
                ((ViewGroup) item.getParent()).removeView(item);
            }
            container.addView(item);
        }
        refreshItems();
    }

    public void setClickListener(OnClickListener listener) {
        this.clickListener = listener;
        if (pendingNotify && listener != null) {
            pendingNotify = false;
            // Delivers the item chosen before the listener existed; the flag is cleared first so
            // the notice arrives once.
            listener.onClick(container.getChildAt(selectIndex));
        }
    }

    /**
     * 选中第 index 项，并通知点击监听（已设置时）
     */
    public void setSelectItem(int index) {
        select(index, true);
    }

    /**
     * 选中第 index 项；notify 为 true 时同时通知点击监听
     */
    public void setDefaultItem(int index, boolean notify) {
        select(index, notify);
    }

    public void setAutoLoc(boolean autoLoc) {
        this.autoLoc = autoLoc;
    }

    /**
     * 未选中项的透明度
     */
    @Override
    public void setAlpha(float alpha) {
        unselectedAlpha = alpha;
        refreshItems();
    }

    private void select(int index, boolean notify) {
        // Out-of-range indexes, including any index on an empty strip, are ignored and leave the
        // selection and the pending notice unchanged.
        if (index < 0 || index >= container.getChildCount()) {
            return;
        }
        selectIndex = index;
        refreshItems();
        final View item = container.getChildAt(index);
        if (autoLoc) {
            // Posted so it runs after layout has set the item's position. Example: item left 300,
            // width 100 and strip width 400 give scroll x 300 + 50 - 200 = 150.
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(item.getLeft() + item.getWidth() / 2 - getWidth() / 2, 0);
                }
            });
        }
        // A later select with notify false, or with a listener set, clears a notice that is still
        // pending.
        pendingNotify = notify && clickListener == null;
        if (notify && clickListener != null) {
            clickListener.onClick(item);
        }
    }

    private void refreshItems() {
        if (container == null) { // View's constructor may call setAlpha before init
            return;
        }
        for (int i = 0; i < container.getChildCount(); i++) {
            View item = container.getChildAt(i);
            item.setSelected(i == selectIndex);
            item.setAlpha(i == selectIndex ? 1f : unselectedAlpha);
        }
    }
}
