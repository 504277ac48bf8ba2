/*
 * Touch listener that dims a view while it is pressed and fires a callback when the finger is
 * released inside it. The constructor only installs a click listener for performClick; the caller
 * must still register the instance with setOnTouchListener. The alpha field is shared between the
 * down and release steps so the original transparency comes back.
 */
package com.fenbetor.common.interfaces;

import android.view.MotionEvent;
import android.view.View;

/**
 * 按下时半透明（并置 pressed 状态），抬起时恢复；手指在控件内抬起即回调 callBack(view)。
 * 同一控件的 performClick 也回调，禁用的控件不回调（与触摸分发一致）。callBack 可为 null。
 */
public class OnTouchListenerImp implements View.OnTouchListener {
    private static final float PRESSED_ALPHA = 0.6f;

    private final View view;
    private final CallBackInterface<View> callBack;
    private float alpha = 1f;

    public OnTouchListenerImp(View view, CallBackInterface<View> callBack) {
        this.view = view;
        this.callBack = callBack;
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.isEnabled()) {
                        fire();
                    }
                }
            });
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                alpha = v.getAlpha();
                // Scales the current alpha, so 1.0 becomes 0.6 and 0.5 becomes 0.3.
                v.setAlpha(alpha * PRESSED_ALPHA);
                v.setPressed(true);
                break;
            case MotionEvent.ACTION_UP:
                release(v);
                // Coordinates are relative to the view; a release outside its bounds only restores
                // the look.
                if (event.getX() >= 0 && event.getX() <= v.getWidth()
                        && event.getY() >= 0 && event.getY() <= v.getHeight()) {
                    fire();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                release(v);
                break;
            default:
                break;
        }
        // Consumes every event, so the view's own touch handling, including its click on release,
        // does not run. The callback fires only from here or from performClick.
        return true;
    }

    private void release(View v) {
        v.setAlpha(alpha);
        v.setPressed(false);
    }

    private void fire() {
        if (callBack != null) {
            callBack.callBack(view);
        }
    }
}
