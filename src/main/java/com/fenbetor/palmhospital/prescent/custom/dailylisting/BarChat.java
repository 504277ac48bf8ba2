/*
 * View that draws one row per label: the label text, a colored bar whose length is the value's
 * share of the largest value, and the value as a money amount. The height comes from the label
 * count. Values can be replaced with set, and every length is recomputed on each draw.
 */
package com.fenbetor.palmhospital.prescent.custom.dailylisting;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.fenbetor.common.utils.DensityUtil;

/**
 * 横向条形图：每个标签一行，条长与金额成正比（最大的一条占满），条后写金额。
 * 日清单里是 {医保, 自费}。
 */
public class BarChat extends View {
    /**
     * Bar colors cycle by row index, so a fourth row reuses the first color.
     */
    private static final String[] COLORS = {"#39a3e2", "#e8a436", "#62c082"};

    private double[] values;
    private String[] labels;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int rowHeight;
    private int barHeight;

    /**
     * @param values 各项金额（元），与 labels 一一对应
     */
    public BarChat(Context context, double[] values, String[] labels) {
        super(context);
        this.values = values;
        this.labels = labels;
        rowHeight = DensityUtil.dip2px(context, 30);
        barHeight = DensityUtil.dip2px(context, 14);
        paint.setTextSize(DensityUtil.dip2px(context, 13));
    }

    public void set(double[] values) {
        this.values = values;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height ignores the parent's height spec: each label gets one row height, plus vertical
        // padding. For example, two labels at 30dp give 60dp plus padding.
        setMeasuredDimension(width, rowHeight * labels.length + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        double max = 0;
        for (double value : values) {
            max = Math.max(max, value);
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        float gap = DensityUtil.dip2px(getContext(), 8);
        float left = getPaddingLeft();
        float labelWidth = 0;
        for (String label : labels) {
            labelWidth = Math.max(labelWidth, paint.measureText(label));
        }
        float barLeft = left + labelWidth + gap;
        // Room to the right of the bars is reserved for the width of a sample amount, so the value
        // text fits after the longest bar.
        float barMaxWidth = getWidth() - getPaddingRight() - barLeft - gap - paint.measureText("￥00000.00");

        for (int i = 0; i < labels.length; i++) {
            double value = i < values.length ? values[i] : 0;
            float centerY = getPaddingTop() + rowHeight * i + rowHeight / 2f;
            // Ascent is negative, so subtracting half of ascent plus descent puts the text's
            // visual center on the row center.
            float textY = centerY - (fm.ascent + fm.descent) / 2;

            paint.setColor(Color.parseColor("#666666"));
            canvas.drawText(labels[i], left, textY, paint);

            // Bars are scaled against the largest value, e.g. values 200 and 50 with 400 px
            // available give bars of 400 and 100. A row without a value counts as 0, and when no
            // value is above zero every bar has zero width.
            float barWidth = max > 0 ? (float) (barMaxWidth * value / max) : 0;
            paint.setColor(Color.parseColor(COLORS[i % COLORS.length]));
            canvas.drawRect(new RectF(barLeft, centerY - barHeight / 2f, barLeft + barWidth, centerY + barHeight / 2f), paint);

            paint.setColor(Color.parseColor("#333333"));
            canvas.drawText(String.format("￥%.02f", value), barLeft + barWidth + gap, textY, paint);
        }
    }
}
