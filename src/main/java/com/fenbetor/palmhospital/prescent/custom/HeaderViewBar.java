/*
 * Builds a 50dp-high title bar as a RelativeLayout that holds a title TextView between two
 * horizontal LinearLayouts pinned to the left and right edges. Each addLeftView or addRightView
 * call wraps one text or image in its own LinearLayout inside a side container, and touches on
 * that wrapper go to the given callback through OnTouchListenerImp. The string resource
 * title_position ("left", "right" or anything else for centered) decides where the title sits and
 * whether touching the title fires a side's callback. Colors are parsed from string resources
 * before initView runs. The position-based accessors assume each wrapper holds a single child at
 * index 0.
 */
package com.fenbetor.palmhospital.prescent.custom;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.interfaces.OnTouchListenerImp;
import com.fenbetor.common.utils.DensityUtil;
import com.fenbetor.common.utils.GradientDrawableUtil;
import com.fenbetor.palmhospital.R;

/**
 * 标题栏：包含标题TextView，左右两侧可添加文字或图片按钮
 */
public class HeaderViewBar extends RelativeLayout {

    /**
     * Bar height in pixels, 50dp converted by DensityUtil; both constructors set it and use it as
     * the layout height.
     */
    public int height = 0;
    private LinearLayout leftLayout;
    private LinearLayout rightLayout;
    private TextView titleTxt;

    /**
     * These stay -1 until a constructor parses the resource colors; initView and the add methods
     * read them, so the parse must come first.
     */
    private int leftWordColor = -1;
    private int rightWordColor = -1;
    private int titleColor = -1;


    /**
     * 只设置标题栏背景和颜色
     *
     * @param context
     */
    public HeaderViewBar(Context context) {
        super(context);
        height = DensityUtil.dip2px(context, 50f);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        String titleBarBg = context.getString(R.string.title_bar_color);
        setBackgroundDrawable(GradientDrawableUtil.getBorderGradientDrawable(titleBarBg, titleBarBg, 1));
        // Color.parseColor throws IllegalArgumentException if the resource string is not a valid
        // color.
        titleColor = Color.parseColor(context.getString(R.string.title_color));
        leftWordColor = Color.parseColor(context.getString(R.string.title_left_word));
        rightWordColor = Color.parseColor(context.getString(R.string.title_right_word));
        initView();
    }

    /**
     * 标题栏颜色
     *
     * @param context
     * @param title         标题
     * @param leftIcon      左边的图片
     * @param rightIcon     右边的图片
     * @param leftCallBack  左边点击事件
     * @param rightCallBack 右边点击事件
     */
    public HeaderViewBar(Context context, String title, int leftIcon, int rightIcon, CallBackInterface<View> leftCallBack, CallBackInterface<View> rightCallBack) {
        // Same setup as the one-argument constructor, then it fills in the title and the optional
        // icons.
        super(context);
        height = DensityUtil.dip2px(context, 50f);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        String titleBarBg = context.getString(R.string.title_bar_color);
        setBackgroundDrawable(GradientDrawableUtil.getBorderGradientDrawable(titleBarBg, titleBarBg, 1));
        titleColor = Color.parseColor(context.getString(R.string.title_color));
        leftWordColor = Color.parseColor(context.getString(R.string.title_left_word));
        rightWordColor = Color.parseColor(context.getString(R.string.title_right_word));
        initView();
        setTitleTxt(title);
        // An icon id of 0 or less skips that side, so no wrapper or callback is added for it.
        if (leftIcon > 0) {
            addLeftView(ViewType.image, leftIcon, "", leftCallBack);
        }
        if (rightIcon > 0) {
            addRightView(ViewType.image, rightIcon, "", rightCallBack);
        }
        String titlePosition = getResources().getString(R.string.title_position);

        // The title's touch is wired again after the icons, so with the title on the left or right
        // it still fires that side's callback even when no icon was added there.
        if ("left".equals(titlePosition)) {
            titleTxt.setOnTouchListener(new OnTouchListenerImp(titleTxt, leftCallBack));
        } else if ("right".equals(titlePosition)) {
            titleTxt.setOnTouchListener(new OnTouchListenerImp(titleTxt, rightCallBack));
        }

    }


    /**
     * The side containers are created first because the title's RIGHT_OF or LEFT_OF rule refers to
     * their ids, which are set here.
     */
    private void initView() {
        leftLayout = new LinearLayout(getContext());
        leftLayout.setId(R.id.left_layout);
        leftLayout.setGravity(Gravity.CENTER_VERTICAL);
        leftLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);


        rightLayout = new LinearLayout(getContext());
        rightLayout.setId(R.id.right_layout);
        rightLayout.setGravity(Gravity.CENTER_VERTICAL);
        rightLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        String titlePosition = getResources().getString(R.string.title_position);

        titleTxt = new TextView(leftLayout.getContext());
        // For left or right, the title is wrap-content beside the matching container with 10dp
        // padding toward it; otherwise it spans the whole bar and the centered gravity puts the
        // text mid-bar.
        if ("left".equals(titlePosition)) {
            LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            titleParams.addRule(RelativeLayout.RIGHT_OF, leftLayout.getId());
            titleTxt.setLayoutParams(titleParams);
            titleTxt.setPadding(DensityUtil.dip2px(getContext(), 10), 0, 0, 0);
        } else if ("right".equals(titlePosition)) {
            LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            titleParams.addRule(RelativeLayout.LEFT_OF, rightLayout.getId());
            titleTxt.setLayoutParams(titleParams);
            titleTxt.setPadding(0, 0, DensityUtil.dip2px(getContext(), 10), 0);
        } else {
            titleTxt.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        titleTxt.setTextSize(20);
        titleTxt.setTextColor(titleColor);
        titleTxt.setGravity(Gravity.CENTER);
        titleTxt.setMaxEms(12);   // 设置最大长度
        addView(leftLayout, leftParams);
        addView(rightLayout, rightParams);
        // Added last, so the title is drawn above the side containers.
        addView(titleTxt);
    }


    //从左边加

    public void addLeftView(ViewType type, int icon, String txt, CallBackInterface<View> callBack) {
        // Each call creates a new wrapper, and inserting it at index 0 of leftLayout puts the
        // newest item leftmost, so position 0 in getLeftView and setLeftTxt means the most
        // recently added left item.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout llLeft = new LinearLayout(getContext());
        llLeft.setOrientation(LinearLayout.HORIZONTAL);
        llLeft.setGravity(Gravity.CENTER);
        llLeft.setLayoutParams(lp);
        leftLayout.addView(llLeft, 0);
        String titlePosition = getResources().getString(R.string.title_position);
        // With the title on the left, the wrapper gets only 10dp left padding and the title's
        // touch listener is replaced by this callback, so the last left item added wins; otherwise
        // an extra 40dp right padding is added.
        if ("left".equals(titlePosition)) {
            llLeft.setPadding(DensityUtil.dip2px(getContext(), 10), 0, 0, 0);
            titleTxt.setOnTouchListener(new OnTouchListenerImp(titleTxt, callBack));
        } else {
            llLeft.setPadding(DensityUtil.dip2px(getContext(), 10), 0, DensityUtil.dip2px(getContext(), 40), 0);
        }

        // Any type other than txt, including null, builds an ImageView from icon.
        if (type == ViewType.txt) {
            TextView txtView = new TextView(getContext());
            txtView.setText(txt);
            txtView.setTextSize(20);
            txtView.setTextColor(leftWordColor);
            llLeft.addView(txtView);
        } else {
            ImageView view = new ImageView(getContext());
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The max height only takes effect with adjustViewBounds, which keeps the aspect ratio
            // while capping the image at 35dp inside the 50dp bar.
            view.setMaxHeight(DensityUtil.dip2px(getContext(), 35));
            view.setAdjustViewBounds(true);
            view.setImageResource(icon);
            llLeft.addView(view);
        }
        llLeft.setOnTouchListener(new OnTouchListenerImp(llLeft, callBack));
    }

    //从右加
    public void addRightView(ViewType type, int icon, String txt, CallBackInterface<View> callBack) {
        // Unlike the left side, right wrappers are appended, so position 0 on the right is the
        // first item added; both padding branches give the same 10dp right padding, and only the
        // right-title case also rebinds the title's touch listener.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout llRight = new LinearLayout(getContext());
        llRight.setGravity(Gravity.CENTER);
        llRight.setLayoutParams(lp);
        llRight.setOrientation(LinearLayout.HORIZONTAL);
        String titlePosition = getResources().getString(R.string.title_position);
        if ("right".equals(titlePosition)) {
            llRight.setPadding(0, 0, DensityUtil.dip2px(getContext(), 10), 0);
            titleTxt.setOnTouchListener(new OnTouchListenerImp(titleTxt, callBack));
        } else {
            llRight.setPadding(0, 0, DensityUtil.dip2px(getContext(), 10), 0);
        }
        if (type == ViewType.txt) {
            TextView txtView = new TextView(getContext());
            txtView.setText(txt);
            txtView.setTextSize(20);
            txtView.setTextColor(rightWordColor);
            llRight.addView(txtView);
        } else {
            ImageView view = new ImageView(getContext());
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setMaxHeight(DensityUtil.dip2px(getContext(), 35));
            view.setAdjustViewBounds(true);
            view.setImageResource(icon);
            llRight.addView(view);
        }

        rightLayout.addView(llRight);
        llRight.setOnTouchListener(new OnTouchListenerImp(llRight, callBack));
    }


    //设置标题颜色
    public void setTitleColor(int color) {
        titleColor = color;
        titleTxt.setTextColor(color);
    }

    //设置标题大小
    public void setTitleSize(int size) {
        titleTxt.setTextSize(size);
    }

    public void setTitleTxt(String txt) {
        // Null or empty titles become a run of spaces, and titles over 8 characters are cut: a
        // 10-character title keeps its first 8 characters plus "..." for 11 in total.
        if (txt == null || txt.length() < 1) {
            txt = "          ";
        }
        if (txt.length() > 8) {
            txt = txt.substring(0, 8) + "...";
        }

        titleTxt.setText(txt);
    }

    public String getTitle() {
        // Returns the displayed text, so the result reflects truncation or the space placeholder,
        // not the string passed to setTitleTxt.
        return titleTxt.getText().toString();
    }

    public void setLeftTxt(int position, String txt) {
        // position indexes leftLayout's wrappers in reverse order of adding; the cast assumes that
        // item was added as ViewType.txt, and an out-of-range position gives null from getChildAt
        // and then a NullPointerException.
        LinearLayout llLeft = (LinearLayout) leftLayout.getChildAt(position);
        TextView txtView = (TextView) llLeft.getChildAt(0);
        txtView.setText(txt);
    }

    public void setRightIcon(int position, int resourceId) {
        // Assumes the wrapper at position was added as an image; right positions follow call
        // order.
        LinearLayout llRight = (LinearLayout) rightLayout.getChildAt(position);
        ImageView imgView = (ImageView) llRight.getChildAt(0);
        imgView.setImageResource(resourceId);
    }

    public int getRightSize() {
        // There is one child per addRightView call, so this counts the right items.
        return rightLayout.getChildCount();
    }

    //默认都只有一个view;
    public View getLeftView(int position) {
        LinearLayout llLeft = (LinearLayout) leftLayout.getChildAt(position);
        return llLeft.getChildAt(0);
    }

    public View getRightView(int position) {
        LinearLayout llRight = (LinearLayout) rightLayout.getChildAt(position);
        return llRight.getChildAt(0);
    }

    public enum ViewType {
        txt, image
    }


}
