/*
 * Runs the hospital director mailbox screen. Unless the hospital config turns the feature off, the
 * user can type a message, attach gallery pictures and toggle a key switch, then submit everything
 * through OtherPageOperator.sendEmail. The picurls list is one shared object: onActivityResult
 * writes chosen picture paths into it, the DirectorBoxAdapter grid renders it, and the commit
 * handler sends it and forwards it to DirectorBoxSubmitSuccessActivity. The isOn flag is set by
 * the key switch and read at submit time in the same way. A successful send finishes this screen,
 * so going back from the success screen does not return to the filled form.
 */
package com.fenbetor.palmhospital.view.activies.page.other;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.fenbetor.common.inject.AFWInjectView;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.utils.CharacterUtil;
import com.fenbetor.common.utils.IntentUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.common.ButtonUtil;
import com.fenbetor.palmhospital.common.ImageBitmapUtils;
import com.fenbetor.palmhospital.config.BusinessConfigCode;
import com.fenbetor.palmhospital.config.GloableConfig;
import com.fenbetor.palmhospital.config.YesOrNo;
import com.fenbetor.palmhospital.prescent.adapter.DirectorBoxAdapter;
import com.fenbetor.palmhospital.prescent.custom.HeaderViewBar;
import com.fenbetor.palmhospital.prescent.manager.HospitalManager;
import com.fenbetor.palmhospital.prescent.operator.OtherPageOperator;
import com.fenbetor.palmhospital.view.activies.page.tip.BuildingActivity;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 院长信箱
 *
 */
public class DirectorBoxActivity extends BaseActivity {
    /**
     * Request code checked in onActivityResult; a result with any other code only triggers the
     * final adapter refresh.
     */
    public static final int PHOTO_REQUEST_GALLERY = 2;
    @AFWInjectView(id = R.id.director_box_gridview)
    private GridView mGridView;
    @AFWInjectView(id = R.id.director_box_msg)
    private EditText mContent;
    @AFWInjectView(id = R.id.director_box_commit)
    private Button mCommit;
    @AFWInjectView(id = R.id.scrollview)
    private ScrollView scrollview;
    /**
     * Paths of the attached pictures. The same list object goes to the grid adapter, so in-place
     * changes here appear once notifyDataSetChanged runs. It is also cast to ArrayList for the
     * intent extra, which holds because it is created as one.
     */
    List<String> picurls = new ArrayList<String>();
    String pics = "";
    @AFWInjectView(id = R.id.key)
    private ImageView mKey;
    @AFWInjectView(id = R.id.rlyt_key)
    private RelativeLayout mKeyRlyt;
    /**
     * State of the key switch, flipped by the switch row and passed unchanged to sendEmail.
     */
    boolean isOn = false;
    private DirectorBoxAdapter mAdapter;

    /**
     * Picks one of two outcomes from the hospital config. The SUPPORT_EAMIL value is concatenated
     * with an empty string, so a missing key becomes the text "null" and the mailbox still opens.
     * Only a value equal to YesOrNo.NO sends the user to BuildingActivity and finishes this screen
     * before any view setup.
     */
    @Override
    protected void initView() {
        //判断院长信箱的支持状态
        if (YesOrNo.NO.equals(HospitalManager.getInstance().getConfigMap().get(BusinessConfigCode.SUPPORT_EAMIL) + "")) {
            IntentUtil.startActivity(context, BuildingActivity.class, null);
            finish();
        } else {
            showBodyView(BodyView.CONTENT_VIEW);
            addHeader(new HeaderViewBar(context, "院长信箱", R.drawable.back, 0, new CallBackInterface<View>() {
                @Override
                public void callBack(View param) {
                    onBackPressed();
                }
            }, null));
            // The root view and the header get the same two-colour, left-to-right gradient. Each
            // gets its own GradientDrawable because a drawable holds a single set of bounds, and
            // whichever view drew it last would resize it.
            int[] colors = new int[]{Color.parseColor("#68c980"), Color.parseColor("#6fcda6")};
            //shape定义一个矩形
            GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
            shape.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            getRootView().setBackgroundDrawable(shape);

            GradientDrawable shape2 = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
            shape2.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            getHeader().setBackgroundDrawable(shape2);
            mAdapter = new DirectorBoxAdapter(this, picurls);
            mGridView.setAdapter(mAdapter);


            ButtonUtil.btnEffect(mCommit, new CallBackInterface<View>() {
                @Override
                public void callBack(View param) {
                    // The emptiness check runs on the raw text, while sendEmail receives the
                    // trimmed text.
                    if (TextUtils.isEmpty(mContent.getText().toString())) {
                        showToast("输入内容不能为空");
                    } else {
                        // The button stays disabled while the send is pending, so repeated taps
                        // cannot start a second send; only a failed result turns it back on.
                        ButtonUtil.setEnable(mCommit, false);

                        OtherPageOperator.sendEmail(context,
                                isOn,
                                mContent.getText().toString().trim(),
                                picurls, new CallBackInterface<Boolean>() {
                                    @Override
                                    public void callBack(Boolean result) {
                                        if (result) {
                                            Intent intent = new Intent(DirectorBoxActivity.this, DirectorBoxSubmitSuccessActivity.class);
                                            // The success screen receives the same picture paths
                                            // and the untrimmed message, under the keys "urls" and
                                            // "content" that it reads back.
                                            intent.putStringArrayListExtra("urls", (ArrayList<String>) picurls);
                                            intent.putExtra("content", mContent.getText().toString());
                                            IntentUtil.startActivity(context, intent, null);
                                            finish();
                                        } else {
                                            // a refused message can be sent again
                                            ButtonUtil.setEnable(mCommit, true);
                                        }
                                    }
                                });
                    }
                }
            });
            mKeyRlyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Each tap swaps the icon and the flag together, so the image always matches
                    // the value later sent.
                    if (isOn) {
                        mKey.setImageResource(R.drawable.off);
                        isOn = false;
                    } else {
                        mKey.setImageResource(R.drawable.on);
                        isOn = true;
                    }
                }
            });
            //配置提示语
            if (!CharacterUtil.isNullOrEmpty(GloableConfig.EMAIL_TIP)){
                mContent.setHint(GloableConfig.EMAIL_TIP);
            }
            listener();
        }
    }

    private void listener() {
    }

    /**
     * Turns a gallery pick into a file path and stores it in picurls. The returned content URI is
     * queried for the MediaStore DATA column, the path is passed through
     * ImageBitmapUtils.formatToJPG, and the result is placed according to picIndex.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PHOTO_REQUEST_GALLERY:
                if (resultCode == RESULT_OK && data != null) {
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Uri selectedImage = data.getData();
                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String picturePath = ImageBitmapUtils.formatToJPG(cursor.getString(columnIndex));
                    cursor.close();
                    // A picIndex of 0 always appends, an index inside the list overwrites that
                    // slot, and any larger index appends. For example, with two paths stored,
                    // picIndex 1 replaces the second path, while picIndex 0 or 5 adds a third.
                    if (picIndex == 0) {
                        picurls.add(picturePath);
                    } else if (picIndex < picurls.size()) {
                        picurls.set(picIndex, picturePath);
                    } else {
                        picurls.add(picturePath);
                    }
                    mAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
        // This refresh runs for every result, including cancelled picks and other request codes.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Target slot for the next picked picture, read by onActivityResult.
     */
    private int picIndex = 0;


}
