/*
 * Draws a white wave filled down to the bottom edge, with the view's own background showing above
 * the wave.
 */
package com.fenbetor.palmhospital.prescent.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 日清单卡片头部下沿的波浪：在自身背景色上用白色画出波浪形的下边。
 */
public class WaveView extends View {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path path = new Path();

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        // 波长为高度的 4 倍，波峰在一半高度，波谷贴底
        float waveLength = h * 4f;
        path.reset();
        path.moveTo(0, h);
        path.lineTo(0, h / 2f);
        // Each pass adds one full wavelength: an arch toward the top, then one toward the bottom.
        // For example, h 10 and width 100 give a wavelength of 40 and passes at 0, 40 and 80, with
        // the last ending at 120, past the right edge.
        for (float x = 0; x < w; x += waveLength) {
            path.quadTo(x + waveLength / 4, 0, x + waveLength / 2, h / 2f);
            path.quadTo(x + waveLength * 3 / 4, h, x + waveLength, h / 2f);
        }
        path.lineTo(w, h);
        path.close();
        canvas.drawPath(path, paint);
    }
}
