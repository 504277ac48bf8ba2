/*
 * GridView measured to its full content height, for use inside a scrolling parent.
 */
package com.fenbetor.common.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 按全部内容测量高度的 GridView，放在 ScrollView 中时不再自己滚动
 */
public class MesureGridView extends GridView {

    public MesureGridView(Context context) {
        super(context);
    }

    public MesureGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is shifted right by two because MeasureSpec keeps the mode in the top two bits;
        // AT_MOST lets every row count toward the height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
