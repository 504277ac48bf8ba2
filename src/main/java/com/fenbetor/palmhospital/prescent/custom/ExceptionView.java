/*
 * Inflates the exception_view layout into a given container and switches it between a blank state,
 * a no-data state and a retry state. AFWInjector fills the three annotated views from the inflated
 * layout. Every show method goes through show, which makes the container visible and sets the
 * icon, the message and the button. showContent hides the container itself, so the next show call
 * is what makes it visible again.
 */
package com.fenbetor.palmhospital.prescent.custom;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbetor.common.inject.AFWInjectView;
import com.fenbetor.common.inject.AFWInjector;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.interfaces.OnTouchListenerImp;
import com.fenbetor.common.utils.CharacterUtil;
import com.fenbetor.palmhospital.R;

/**
 * 异常页面：空白（加载中）、无数据、网络繁忙（带重试按钮）三种状态，铺在内容之上。
 * 容器只在这三种状态下可见，showContent 把容器隐藏，露出下面的内容。
 */
public class ExceptionView {
    /**
     * Filled by AFWInjector in the constructor; these fields are null before that call.
     */
    @AFWInjectView(id = R.id.exception_icon)
    private ImageView iconImg;
    @AFWInjectView(id = R.id.exception_msg)
    private TextView msgTxt;
    @AFWInjectView(id = R.id.exception_btn)
    private TextView retryBtn;

    private ViewGroup container;

    /**
     * @param container 放置异常页面的容器，由本类控制其显示与隐藏
     * @param retry     点击"再试一遍"的回调，页面在这里重发排队的请求
     */
    public ExceptionView(ViewGroup container, final CallBackInterface<View> retry) {
        this.container = container;
        // Inflated against the container for its layout params but not attached, then added
        // explicitly.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.exception_view, container, false);
        AFWInjector.getInstance().injectView(this, view);
        container.addView(view);
        // The injection above must run first, or retryBtn is null here.
        retryBtn.setOnTouchListener(new OnTouchListenerImp(retryBtn, new CallBackInterface<View>() {
            @Override
            public void callBack(View v) {
                if (retry != null) {
                    retry.callBack(v);
                }
            }
        }));
    }

    /**
     * 空白页面，数据加载前显示
     */
    public void showEmpty() {
        // Icon 0, a null message and a null button hide all three, leaving the container blank.
        show(0, null, null);
    }

    /**
     * 无数据：图标和提示文字
     */
    public void showNoData(int iconRes, String msg) {
        show(iconRes, msg, null);
    }

    /**
     * 网络繁忙：图标、提示文字和重试按钮
     */
    public void showNetBusy(int iconRes, String msg, String btnText) {
        show(iconRes, msg, btnText);
    }

    /**
     * 显示内容：隐藏整个异常层
     */
    public void showContent() {
        // Hides the whole container, including anything else placed in it.
        container.setVisibility(View.GONE);
    }

    /**
     * 本控件不托管自己的请求，页面的请求由页面取消
     */
    public void stopRequest() {
    }

    private void show(int iconRes, String msg, String btnText) {
        container.setVisibility(View.VISIBLE);
        // Only a positive resource id shows the icon.
        if (iconRes > 0) {
            iconImg.setImageResource(iconRes);
            iconImg.setVisibility(View.VISIBLE);
        } else {
            iconImg.setVisibility(View.GONE);
        }
        msgTxt.setText(msg);
        // Hidden when CharacterUtil.isNullOrEmpty reports true for the message.
        msgTxt.setVisibility(CharacterUtil.isNullOrEmpty(msg) ? View.GONE : View.VISIBLE);
        retryBtn.setText(btnText);
        // Only null hides the button; an empty string still shows it.
        retryBtn.setVisibility(btnText == null ? View.GONE : View.VISIBLE);
    }
}
