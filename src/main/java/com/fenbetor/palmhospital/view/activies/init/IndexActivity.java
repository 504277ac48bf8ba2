/*
 * Start screen that shows the launch image and routes the user. On the first launch it stores a
 * flag under SPKey.FIRST_USE_APP and opens WelcomeActivity. On later launches it checks for an
 * update when the stored update time is missing or already past, then loads the hospital list and
 * opens HomeActivity once that load reports success.
 */
package com.fenbetor.palmhospital.view.activies.init;

import android.os.Bundle;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenbetor.common.inject.AFWInjectView;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.utils.AFWAppManager;
import com.fenbetor.common.utils.DateUtil;
import com.fenbetor.common.utils.IntentUtil;
import com.fenbetor.common.utils.SharedPreferencesUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.common.ImageLoaderUtils;
import com.fenbetor.palmhospital.config.SPKey;
import com.fenbetor.palmhospital.prescent.api.UpdateApi;
import com.fenbetor.palmhospital.prescent.operator.IndexPageOperator;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import java.text.ParseException;
import java.util.Date;

public class IndexActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the base class already sees false during its own
        // creation.
        needCJ = false;
        super.onCreate(savedInstanceState);
    }

    @AFWInjectView(id = R.id.imageIcon)
    private ImageView imageIcon;
    @Override
    protected void initView() {
        AFWAppManager.getAppManager().finishBeforeTopActivity();
        showBodyView(BaseActivity.BodyView.CONTENT_VIEW);
        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.app_start_title, imageIcon, ImageLoaderUtils.getNormalOptions(R.drawable.app_start_default, R.drawable.app_start_default));
        String key = SPKey.FIRST_USE_APP;
        // A missing key marks the first run; storing any value means later launches take the other
        // branch.
        if (SharedPreferencesUtil.get(key) == null) {
            SharedPreferencesUtil.add(key, "false");

            IntentUtil.startActivityWithFinish(context, WelcomeActivity.class, null);
        } else {
            String LAST_UPDATE_TIME = SharedPreferencesUtil.get(SPKey.LAST_UPDATE_TIME);
            boolean needUpdate = false;
            // A missing time forces the check; a stored time before now also forces it, so a
            // future time postpones it.
            if (LAST_UPDATE_TIME == null) {
                needUpdate = true;
            } else {
                try {
                    if (DateUtil.dateFormat(LAST_UPDATE_TIME, "yyyy-MM-dd HH:mm:ss").before(new Date())) {
                        needUpdate = true;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            showLoadDialog();
            if (needUpdate) {
                // The hospital list is fetched only after the update check reports true; on false
                // the dialog is hidden and no navigation happens.
                UpdateApi.check(context, new CallBackInterface<Boolean>() {
                    @Override
                    public void callBack(Boolean aBoolean) {
                        if (aBoolean) {
                            IndexPageOperator.getHospitalList(context, new CallBackInterface<Boolean>() {
                                @Override
                                public void callBack(Boolean aBoolean) {
                                    if (aBoolean) {
                                        hideLoadDialog();
                                        IntentUtil.startActivityWithFinishAndTop(context, HomeActivity.class, null);
                                    }
                                }
                            });
                        } else {
                            hideLoadDialog();
                        }
                    }
                }, false, false);
            } else {
                IndexPageOperator.getHospitalList(context, new CallBackInterface<Boolean>() {
                    @Override
                    public void callBack(Boolean aBoolean) {
                        if (aBoolean) {
                            hideLoadDialog();
                            IntentUtil.startActivityWithFinishAndTop(context, HomeActivity.class, null);
                        }
                    }
                });
            }
        }


    }
}
