/*
 * Presents a dialog-styled activity whose content area is sized from the screen width minus 50dp
 * and the pop_evaluation_bg aspect ratio. There are four touch targets, and each ends with
 * finish(). The commit button opens EvaluationDoctorActivity with receiveTitle 评价医生, the next text
 * opens FeedBackActivity, and cancel and the dismiss layout just close the screen. initMainView
 * must run before listener, because listener registers on the views that initMainView looks up.
 */
package com.fenbetor.palmhospital.view.activies.page.tip;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.fb.util.Res;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.interfaces.OnTouchListenerImp;
import com.fenbetor.common.utils.DensityUtil;
import com.fenbetor.common.utils.IntentUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.common.ButtonUtil;
import com.fenbetor.palmhospital.common.ImageBitmapUtils;
import com.fenbetor.palmhospital.view.activies.page.evaluation.EvaluationDoctorActivity;
import com.fenbetor.palmhospital.view.activies.page.person.FeedBackActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 样式对话框的样式
 */
public class DialogStyleActivity extends Activity {


    private Button mCommit;
    private TextView mCancel;
    private TextView mNext;
    private LinearLayout mDimiss;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_style_activity);
        initMainView();
        listener();
    }


    private void initMainView() {
        RelativeLayout manLayout = (RelativeLayout) findViewById(R.id.man_layout);
        LinearLayout.LayoutParams ll = (android.widget.LinearLayout.LayoutParams) manLayout.getLayoutParams();
        ll.width = DensityUtil.getDisplayPoint(this).x - DensityUtil.dip2px(this, 50);
        Point point = ImageBitmapUtils.getImageSize(this, R.drawable.pop_evaluation_bg);
        // Float division keeps the height in proportion to the width. For example, a width of 980
        // and a 700x500 image give a height of 700.
        ll.height = (int) (ll.width * (point.y / (point.x + 0.0f)));
        manLayout.setLayoutParams(ll);

        mCommit = (Button) findViewById(R.id.commit_btn);
        mCancel = (TextView) findViewById(R.id.cancel_btn);
        mNext = (TextView) findViewById(R.id.next_btn);
        mDimiss = (LinearLayout) findViewById(R.id.dimiss_layout);
    }


    protected void listener() {
        ButtonUtil.btnEffect(mCommit, new CallBackInterface<View>() {
            @Override
            public void callBack(View view) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("receiveTitle", "评价医生");
                // The evaluation screen is started before finish(), so pressing back from it does
                // not return to this dialog.
                IntentUtil.startActivity(DialogStyleActivity.this,
                        EvaluationDoctorActivity.class, map);
                finish();
            }
        });
        // Cancel, next and the dismiss layout respond through OnTouchListenerImp instead of
        // ButtonUtil.btnEffect.
        mCancel.setOnTouchListener(new OnTouchListenerImp(mCancel, new CallBackInterface<View>() {
            @Override
            public void callBack(View view) {
                finish();
            }
        }));

        mNext.setOnTouchListener(new OnTouchListenerImp(mNext, new CallBackInterface<View>() {
            @Override
            public void callBack(View view) {
                // Sets this app's R package name on umeng's Res helper, then opens
                // FeedBackActivity with a null map.
                Res.setPackageName(R.class.getPackage().getName());
                IntentUtil.startActivity(DialogStyleActivity.this, FeedBackActivity.class, null);
                finish();
            }
        }));

        // Touching the surrounding dimiss_layout closes the dialog and does nothing else.
        mDimiss.setOnTouchListener(new OnTouchListenerImp(mDimiss, new CallBackInterface<View>() {
            @Override
            public void callBack(View view) {
                finish();
            }
        }));

    }
}
