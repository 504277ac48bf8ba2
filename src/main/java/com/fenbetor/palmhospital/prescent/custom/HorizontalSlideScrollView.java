/*
 * Snaps a horizontally scrolling row fully open or fully closed when the finger lifts.
 * setOnScrollStopListner supplies the width of the hidden area and a listener; onTouchEvent
 * handles UP and CANCEL itself and passes every other event on.
 */
package com.fenbetor.palmhospital.prescent.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * 左滑露出右侧操作区（宽 hideWidth）的行。松手时滑过一半就整段打开并回调 handle，
 * 否则合上并回调 resetAll（点一下合着的行也会合上其它已打开的行）。
 */
public class HorizontalSlideScrollView extends HorizontalScrollView {
    /**
     * 0 until set, and while it is 0 every release closes the row.
     */
    private int hideWidth;
    private OnScrollOpen onScrollOpen;

    public HorizontalSlideScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollStopListner(int hideWidth, OnScrollOpen onScrollOpen) {
        this.hideWidth = hideWidth;
        this.onScrollOpen = onScrollOpen;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // The scroll view handles the release first; smoothScrollTo then sets the final
            // position.
            super.onTouchEvent(ev);
            // Half the width or more opens the row: with hideWidth 200, scrollX 100 opens it and
            // 99 closes it.
            if (hideWidth > 0 && getScrollX() >= hideWidth / 2) {
                smoothScrollTo(hideWidth, 0);
                if (onScrollOpen != null) {
                    onScrollOpen.handle(this);
                }
            } else {
                smoothScrollTo(0, 0);
                if (onScrollOpen != null) {
                    onScrollOpen.resetAll();
                }
            }
            // The release is always consumed once the snap is decided.
            return true;
        }
        return super.onTouchEvent(ev);
    }

    public interface OnScrollOpen {
        /**
         * 本行已打开
         */
        void handle(HorizontalSlideScrollView scrollView);

        /**
         * 本行已合上，其它行也应合上
         */
        void resetAll();
    }
}
