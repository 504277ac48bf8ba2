/*
 * Loading dialog in the ILoadingDialog style whose look depends on GloableConfig. For a
 * single-hospital build whose HOSPITALId is "510101" it uses progress_dialog and spins the loading
 * image with a rotate tween; otherwise it uses progress_dialog1 and plays the loading image's
 * background as an AnimationDrawable. The animation runs only while the dialog window has focus.
 * Back cancels the dialog, but a touch outside does not.
 */
package com.fenbetor.palmhospital.prescent.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.config.GloableConfig;

public class IProgressDialog extends Dialog {
    private ImageView imageView;
    /**
     * Loaded only in the rotate-tween branch; onWindowFocusChanged tests the same condition before
     * using it.
     */
    private Animation animation;

    public IProgressDialog(Context context) {
        super(context, R.style.ILoadingDialog);
        if(GloableConfig.isSingleHospital&&GloableConfig.HOSPITALId.equals("510101")){
            setContentView(R.layout.progress_dialog);
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.loading_rotate);
            // Linear interpolation keeps the spin at a constant speed.
            animation.setInterpolator(new LinearInterpolator());
        }else{
                setContentView(R.layout.progress_dialog1);
        }
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        // Both layouts must contain an ImageView with id loading.
        imageView = (ImageView) findViewById(R.id.loading);
    }

    public IProgressDialog(Context context, int theme) {
        super(context, R.style.ILoadingDialog);
        if(GloableConfig.isSingleHospital&&GloableConfig.HOSPITALId.equals("510101")){
            setContentView(R.layout.progress_dialog);
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.loading_rotate);
            animation.setInterpolator(new LinearInterpolator());
        }else{
            setContentView(R.layout.progress_dialog1);
        }
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        imageView = (ImageView) findViewById(R.id.loading);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if(GloableConfig.isSingleHospital&&GloableConfig.HOSPITALId.equals("510101")){
            if (hasFocus) {
                imageView.startAnimation(animation);
            } else {
                imageView.clearAnimation();
                animation.cancel();
            }
        }else{
            if (hasFocus) {
                // In progress_dialog1 the loading image's background must be an AnimationDrawable,
                // or this cast fails.
                AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
                animationDrawable.start();
            } else {
                AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
                animationDrawable.stop();
            }
        }
    }
}
