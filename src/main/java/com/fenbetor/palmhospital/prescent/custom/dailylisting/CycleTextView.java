/*
 * Draws a ring chart for one category: a grey outlined circle, then a blue sector that sweeps
 * clockwise from 12 o'clock in proportion to scale, then an inner disc that covers all of the
 * sector except an outer band, so the share shows as a partial ring. The title is centred inside
 * the ring, and the amount, formatted to two decimals, is drawn beneath it. setSelected switches
 * the inner disc between white and light blue and repaints. Only the four-argument constructor
 * sets the title, amount and share that draw reads.
 */
package com.fenbetor.palmhospital.prescent.custom.dailylisting;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.fenbetor.common.utils.DensityUtil;

public class CycleTextView extends View {
    private String title;           //名称
    private double number = 0;      //总钱数
    /**
     * Fraction of the full circle to fill; 0.25 gives a 90 degree sector.
     */
    private double scale = 0;       //占比
    private boolean isSelected = false;

    public CycleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CycleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param context
     * @param title
     * @param number  总钱数
     */
    public CycleTextView(Context context, String title, double number, double scale) {
        super(context);
        this.title = title;
        this.number = number;
        this.scale = scale;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        //画背景圆
        int width = DensityUtil.dip2px(getContext(), 45);
        paint.setShadowLayer(6, 1, 1, Color.parseColor("#c8c8c8"));
        paint.setColor(Color.parseColor("#bcbcbc"));
        paint.setStyle(android.graphics.Paint.Style.STROKE);
        paint.setStrokeWidth(0.2f);
        int pad = DensityUtil.dip2px(getContext(), 5);
        // The centre is (width + pad) / 2 + 5 and the radius is width / 2; at density 2, with
        // width 90 and pad 10, this gives centre 55 and radius 45.
        canvas.drawCircle((width + pad) / 2 + 5, (width + pad) / 2 + 5, width / 2, paint);

        // The arc box spans 5 to width + pad + 5, a radius of (width + pad) / 2 = 50 in that
        // example, so the arc reaches 5 px beyond the outlined circle.
        RectF rect = new RectF(5 + 0, 0 + 5, width + 5 + pad, width + 5 + pad);
        canvas.drawArc(rect, -90, 360, true, paint);

        //画扇形，百分比

        paint.setShadowLayer(0, 0, 0, Color.parseColor("#bcbcbc"));
        paint.setStyle(android.graphics.Paint.Style.FILL);
        paint.setColor(android.graphics.Color.parseColor("#39a3e2"));
        RectF rect1 = new RectF(5 + 0, 0 + 5, width + 5 + pad, width + 5 + pad);
        canvas.drawArc(rect1, -90, (float) (360 * scale), true, paint);

        // 覆盖图
        if (isSelected) {
            paint.setColor(android.graphics.Color.parseColor("#DEF5FF"));
            // The inner disc has radius width / 2 - 2 = 43, so only the sector's band between
            // radius 43 and 50 stays visible.
            canvas.drawCircle((width + pad) / 2 + 5, (width + pad) / 2 + 5, width / 2 - 2, paint);
        } else {
            paint.setColor(android.graphics.Color.WHITE);
            canvas.drawCircle((width + pad) / 2 + 5, (width + pad) / 2 + 5, width / 2 - 2, paint);
        }

        paint.setColor(android.graphics.Color.parseColor("#39a3e2"));
        String str = title;
        paint.setTextSize(DensityUtil.getFontSize(getContext(), 24));
        android.graphics.Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // x centres the text over a box width + 20 wide; y uses top (which is negative) and bottom
        // so the text's vertical middle lands at the box centre.
        canvas.drawText(str, (width + 20 - getFontlength(paint, str)) / 2, (width + 20 - fontMetrics.bottom - fontMetrics.top) / 2, paint);

        //写钱数目
        str = String.format("%.02f", number);
        // The amount line sits below the box, offset by half the text height plus 15 px.
        canvas.drawText(str, (width + 20 - getFontlength(paint, str)) / 2, width + 20 + (fontMetrics.bottom - fontMetrics.top) / 2 + 15, paint);

        // Sizes the view to hold the circle box plus the amount line; this runs on every draw.
        this.setLayoutParams(new LinearLayout.LayoutParams(width + 20 + 14, width + 20 + fontMetrics.bottom - fontMetrics.top + 15));
    }

    /**
     * @param paint 获取字符串长度
     * @param str
     * @return float
     */
    public static float getFontlength(Paint paint, String str) {

        return paint.measureText(str);

    }

    /**
     * @param paint 获取字体高度
     * @return
     */
    public static float getFontHeight(Paint paint) {
        android.graphics.Paint.FontMetrics fm = paint.getFontMetrics();

        // Height from ascent to descent at the paint's current text size.
        return fm.descent - fm.ascent;

    }

    public void setSelected(boolean isSelected, String check) {
        // Only the flag is stored; invalidate makes draw pick the matching inner colour.
        this.isSelected = isSelected;
        invalidate();

    }
}
