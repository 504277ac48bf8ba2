/*
 * Lays out its children evenly on a circle and turns them with the finger. startAngle is the
 * single piece of rotation state. onLayout places child i at startAngle + i·360/count, touch moves
 * add the finger's angular change to it, and snap rounds it so the nearest child sits at the top,
 * after which setCurrentItem writes it back exactly. Children come from setMenuItemIconsAndTexts;
 * each is an icon over a label, and markCurrent colours the label of currentItem.
 * onInterceptTouchEvent leaves taps to the children's touch listeners and takes the gesture over
 * once the finger moves past the touch slop.
 */
package com.fenbetor.palmhospital.prescent.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.interfaces.OnTouchListenerImp;
import com.fenbetor.common.utils.DensityUtil;

/**
 * 圆形转盘菜单：各项（图标和文字）均匀排在圆上，当前项在正上方。手指拖动转盘旋转，松手后
 * 转到离正上方最近的一项；当前项因此改变时回调 callBackInterface（转盘内容），点一项回调
 * callBackClickInterface（点击转盘），两者都给出该项的序号。
 */
public class CircleMenuLayout extends ViewGroup {
    /**
     * Told the new index when a drag ends on a different item; setCurrentItem does not call it.
     */
    private CallBackInterface<Integer> callBackInterface;
    /**
     * Raw type; it receives the tapped child's tag, which is the Integer index.
     */
    private CallBackInterface callBackClickInterface;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixels a finger may move before a touch counts as a drag.
     */
    private int touchSlop;

    /**
     * 第 0 项所在的角度（度，-90 为正上方，顺时针增大）
     */
    private double startAngle = -90;
    /**
     * Index of the item whose label is highlighted and which snap compares against.
     */
    private int currentItem = 0;
    private float lastX;
    private float lastY;
    /**
     * Set once a drag starts, so lifting the finger snaps; a plain tap leaves it false.
     */
    private boolean rotating = false;

    public CircleMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip onDraw by default; this turns it on so the ring is drawn.
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#66FFFFFF"));
        paint.setStrokeWidth(DensityUtil.dip2px(context, 2));
    }

    public void setCallBackInterface(CallBackInterface<Integer> callBackInterface) {
        this.callBackInterface = callBackInterface;
    }

    public void setCallBackClickInterface(CallBackInterface callBackClickInterface) {
        this.callBackClickInterface = callBackClickInterface;
    }

    public void setMenuItemIconsAndTexts(int[] iconRes, String[] texts) {
        removeAllViews();
        // The item count follows texts; iconRes needs at least as many entries or the loop throws.
        for (int i = 0; i < texts.length; i++) {
            LinearLayout item = new LinearLayout(getContext());
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER);
            // The tag is the item's index, handed to callBackClickInterface on a tap.
            item.setTag(i);
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(iconRes[i]);
            icon.setAdjustViewBounds(true);
            icon.setMaxHeight(DensityUtil.dip2px(getContext(), 40));
            item.addView(icon);
            TextView text = new TextView(getContext());
            text.setText(texts[i]);
            text.setTextSize(13);
            text.setMaxLines(1);
            text.setGravity(Gravity.CENTER);
            item.addView(text);
            item.setOnTouchListener(new OnTouchListenerImp(item, new CallBackInterface<View>() {
                @Override
                public void callBack(View v) {
                    if (callBackClickInterface != null) {
                        callBackClickInterface.callBack(v.getTag());
                    }
                }
            }));
            addView(item);
        }
        // Keeps the current index if the new list still has it, otherwise goes back to item 0.
        setCurrentItem(currentItem < texts.length ? currentItem : 0);
    }

    /**
     * 把第 index 项转到正上方，不回调
     */
    public void setCurrentItem(int index) {
        currentItem = index;
        if (getChildCount() > 0) {
            // Puts item index at -90: with 4 items and index 1, startAngle = -90 - 90 = -180, and
            // item 1 sits at -180 + 90 = -90. With no children the angle is kept.
            startAngle = -90 - index * 360.0 / getChildCount();
        }
        markCurrent();
        requestLayout();
    }

    private void markCurrent() {
        for (int i = 0; i < getChildCount(); i++) {
            // Child 1 of each item is the TextView added second in setMenuItemIconsAndTexts.
            TextView text = (TextView) ((LinearLayout) getChildAt(i)).getChildAt(1);
            text.setTextColor(i == currentItem ? Color.parseColor("#62C082") : Color.WHITE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view is a square on the smaller side, and each child is measured at exactly a
        // quarter of it.
        int size = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        setMeasuredDimension(size, size);
        int itemSpec = MeasureSpec.makeMeasureSpec(size / 4, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(itemSpec, itemSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int size = getMeasuredWidth();
        int itemSize = size / 4;
        // The radius keeps items inside the bounds: size 400 gives items of 100 and a radius of
        // 150, so an item's outer edge reaches 200 from the centre.
        double radius = size / 2.0 - itemSize / 2.0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            double angle = Math.toRadians(startAngle + i * 360.0 / count);
            int left = (int) (size / 2.0 + radius * Math.cos(angle) - itemSize / 2.0);
            // Angles grow clockwise because the y axis points down: at -90 an item's centre is
            // straight above the middle.
            int top = (int) (size / 2.0 + radius * Math.sin(angle) - itemSize / 2.0);
            getChildAt(i).layout(left, top, left + itemSize, top + itemSize);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = getWidth();
        // The radius size/2 - size/8 equals the item-centre radius from onLayout, so the ring runs
        // through the item centres.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f - size / 8f, paint);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // DOWN is only recorded and not intercepted, so a tap still reaches the item's listener.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = ev.getX();
            lastY = ev.getY();
            rotating = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && (Math.abs(ev.getX() - lastX) > touchSlop || Math.abs(ev.getY() - lastY) > touchSlop)) {
            // Beyond the slop on either axis the gesture is taken from the child and continues in
            // onTouchEvent.
            rotating = true;
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                lastY = ev.getY();
                // Returning true keeps the events coming when no child consumed the DOWN.
                return true;
            case MotionEvent.ACTION_MOVE:
                float center = getWidth() / 2f;
                // These are the angles of the last point and the current point around the centre,
                // and their difference is how far the finger turned. A step across the left axis,
                // such as from 179 to -179, adds -358, which places the items the same as +2.
                double from = Math.toDegrees(Math.atan2(lastY - center, lastX - center));
                double to = Math.toDegrees(Math.atan2(ev.getY() - center, ev.getX() - center));
                startAngle += to - from;
                lastX = ev.getX();
                lastY = ev.getY();
                rotating = true;
                requestLayout();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a drag snaps; a touch without movement returns without changing the item.
                if (rotating && getChildCount() > 0) {
                    rotating = false;
                    snap();
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * 转到离正上方最近的一项
     */
    private void snap() {
        int count = getChildCount();
        double step = 360.0 / count;
        // 第 k 项的角度为 startAngle + k*step，取它离 -90 度最近的 k
        double offset = ((-90 - startAngle) % 360 + 360) % 360;
        // % count turns a rounding up to count back into item 0, as for an offset of 350 with step
        // 90.
        int index = (int) Math.round(offset / step) % count;
        int last = currentItem;
        setCurrentItem(index);
        // Fires only when the current item actually changed.
        if (index != last && callBackInterface != null) {
            callBackInterface.callBack(index);
        }
    }
}
