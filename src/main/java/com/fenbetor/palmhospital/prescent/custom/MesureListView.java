/*
 * ListView that measures itself to the full height of all its rows.
 */
package com.fenbetor.palmhospital.prescent.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 按全部内容测量高度的 ListView（同 MesureGridView）：日清单的明细放在页面的 ScrollView 中，每一行都显示
 */
public class MesureListView extends ListView {

    public MesureListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge size that still fits in the spec's size bits lets the list take its
        // total row height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
