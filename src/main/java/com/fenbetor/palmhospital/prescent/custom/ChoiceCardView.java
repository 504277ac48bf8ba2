/*
 * Builds and at once shows a full-screen dialog holding a five-slot circular menu of the user's
 * frequently used cards, with "add card" slots filling any gaps. The constructor runs initView,
 * which fills dialogDataList with one map per slot and passes icons and texts to CircleMenuLayout.
 * The layout reports a slot index to two callbacks. Each one looks up the map at that index,
 * checks that the hospital supports the card type and that the card is not already the default,
 * then calls CardPageOperator.setDefaultCard and runs the overridable success() hook when it
 * succeeds. Side buttons and taps on the transparent areas dismiss the dialog, and the add and
 * card-package buttons also open a card page.
 */
package com.fenbetor.palmhospital.prescent.custom;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.interfaces.OnTouchListenerImp;
import com.fenbetor.common.utils.DensityUtil;
import com.fenbetor.common.utils.IDentityUtil;
import com.fenbetor.common.utils.IntentUtil;
import com.fenbetor.common.utils.TouchFastUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.DefaultCard;
import com.fenbetor.palmhospital.config.BusinessConfigCode;
import com.fenbetor.palmhospital.config.YesOrNo;
import com.fenbetor.palmhospital.prescent.manager.CardManager;
import com.fenbetor.palmhospital.prescent.manager.HospitalManager;
import com.fenbetor.palmhospital.prescent.operator.CardPageOperator;
import com.fenbetor.palmhospital.view.activies.page.card.CardPackageActivity;
import com.fenbetor.palmhospital.view.activies.page.card.RelativeCardActivity;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChoiceCardView {
    private Dialog dialog;
    /**
     * One map per menu slot, in the same order as the menu items, with keys "isCard" (the string
     * "true" or "false"), "cardtype", "cardNo", "name" and "idCard". Both callbacks read it by the
     * slot index alone, so it must hold one entry for each of the five slots.
     */
    private List<Map<String, Object>> dialogDataList = new ArrayList<Map<String, Object>>();
    private BaseActivity context;

    /**
     * There is no separate show method: building the view, filling the data and showing the dialog
     * all happen here, so the context must be an activity that can show a dialog at this point.
     */
    public ChoiceCardView(BaseActivity context) {
        this.context = context;
        initView();
    }

    private void initView() {
        //点击中间转盘内容回调
        CallBackInterface<Integer> callBackInterface = new CallBackInterface<Integer>() {

            @Override
            public void callBack(Integer value) {
                // value is the slot index from CircleMenuLayout and must lie within 0..4, or get
                // throws.
                Map<String, Object> selectMap = dialogDataList.get(value);
                // "isCard" is stored as a string, so it is read with parseBoolean. Choosing an
                // "add card" slot does nothing in this callback, while the click callback below
                // opens the add-card page instead.
                if (Boolean.parseBoolean("" + selectMap.get("isCard"))) {
                    final DefaultCard entity = CardManager.getInstance().getDefaultCard();

                    final String cardNo = "" + selectMap.get("cardNo");
                    final String cardtype = "" + selectMap.get("cardtype");
                    // The config value is turned into a string and compared with YesOrNo.NO. Only
                    // an explicit NO refuses social-security cards; the health-card check below
                    // works the same way.
                    if (cardtype.equals(CardManager.SSCARD) &&
                            YesOrNo.NO.equals("" + HospitalManager.getInstance().getConfigMap().get(BusinessConfigCode.SUPPORT_SSCARD))) {
                        context.showToast("该医院不支持社保卡");
                    } else if (cardtype.equals(CardManager.HEALTHCARD) &&
                            YesOrNo.NO.equals("" + HospitalManager.getInstance().getConfigMap().get(BusinessConfigCode.SUPPORT_HEALTHCARD))) {
                        context.showToast("该医院不支持院内卡");
                    } else {
                        final String hospitalId = HospitalManager.getInstance().getCurrentHospital().getHospitalId();

                        // A card with the same number and type as the current default sends no
                        // request. When there is no default (entity is null), any supported card
                        // goes ahead.
                        if (entity != null && cardNo.equals(entity.getCardNo()) && cardtype.equals(entity.getCardtype())) {
                            context.showToast("该卡已经是默认卡了");
                        } else {
                            // The loading dialog is hidden first thing in the callback, whatever
                            // the result. A failed change only hides it and shows no message here.
                            context.showLoadDialog();

                            CardPageOperator.setDefaultCard(context, hospitalId, cardtype, cardNo, new CallBackInterface<Boolean>() {
                                @Override
                                public void callBack(Boolean isSuccess) {
                                    context.hideLoadDialog();
                                    if (isSuccess) {
                                        // The dialog stays open after a successful change; only
                                        // the hook runs and a toast appears.
                                        success();

                                        context.showToast("更换默认卡成功");
                                    }
                                }
                            });

                        }
                    }
                }
            }

        };

        //点击中间转盘回调
        CallBackInterface callBackClickInterface = new CallBackInterface() {

            @Override
            public void callBack(Object object) {
                // The analytics event is logged on every click, before the slot is checked.
                MobclickAgent.onEvent(context, "changeCard");
                Map<String, Object> selectMap = dialogDataList.get((Integer) object);
                if (Boolean.parseBoolean("" + selectMap.get("isCard"))) {
                    final DefaultCard entity = CardManager.getInstance().getDefaultCard();

                    final String cardNo = "" + selectMap.get("cardNo");
                    final String cardtype = "" + selectMap.get("cardtype");
                    if (cardtype.equals(CardManager.SSCARD) &&
                            YesOrNo.NO.equals("" + HospitalManager.getInstance().getConfigMap().get(BusinessConfigCode.SUPPORT_SSCARD))) {
                        context.showToast("该医院不支持社保卡");
                    } else if (cardtype.equals(CardManager.HEALTHCARD) &&
                            YesOrNo.NO.equals("" + HospitalManager.getInstance().getConfigMap().get(BusinessConfigCode.SUPPORT_HEALTHCARD))) {
                        context.showToast("该医院不支持院内卡");
                    } else {
                        final String hospitalId = HospitalManager.getInstance().getCurrentHospital().getHospitalId();

                        if (entity != null && cardNo.equals(entity.getCardNo()) && cardtype.equals(entity.getCardtype())) {
                            context.showToast("该卡已经是默认卡了");
                        } else {
                            context.showLoadDialog();

                            CardPageOperator.setDefaultCard(context, hospitalId, cardtype, cardNo, new CallBackInterface<Boolean>() {
                                @Override
                                public void callBack(Boolean isSuccess) {
                                    context.hideLoadDialog();
                                    if (isSuccess) {
                                        success();

                                        context.showToast("卡片切换成功");
                                    }
                                }
                            });

                        }
                    }
                } else {
                    // A non-card slot closes the dialog and opens the page for adding a card.
                    close();
                    IntentUtil.startActivity(context, RelativeCardActivity.class, null);
                }
            }

        };

        // Inflated with no parent, so the root's layout params take effect only once the view
        // becomes the dialog's content below.
        View v = LayoutInflater.from(context).inflate(R.layout.circle_menu_view, null);
        //菜单事件回调处理
        final CircleMenuLayout mCircleMenuLayout = (CircleMenuLayout) v.findViewById(R.id.id_menulayout);

        mCircleMenuLayout.setCallBackInterface(callBackInterface);
        mCircleMenuLayout.setCallBackClickInterface(callBackClickInterface);


        //增加卡片
        final LinearLayout layout = (LinearLayout) v.findViewById(R.id.add_card_layout);
        final ImageView add_card_image = (ImageView) v.findViewById(R.id.add_card_image);

        //卡包
        final LinearLayout myCardLayout = (LinearLayout) v.findViewById(R.id.my_card_layout);
        final ImageView my_card_image = (ImageView) v.findViewById(R.id.my_card_image);

        ImageView close_btn = (ImageView) v.findViewById(R.id.close_btn);

        //设置透明点击清空
        LinearLayout topLayout = (LinearLayout) v.findViewById(R.id.llyt_top);
        ImageView presentIv = (ImageView) v.findViewById(R.id.iv_present);
        LinearLayout bottomLayout = (LinearLayout) v.findViewById(R.id.llyt_bottom);

        // TouchFastUtil skips repeated quick taps, so one tap opens the page only once.
        add_card_image.setOnTouchListener(new OnTouchListenerImp(add_card_image, new CallBackInterface<View>() {
            @Override
            public void callBack(View v) {
                if (!TouchFastUtil.isFastDoubleClick()) {
                    close();
                    IntentUtil.startActivity(context, RelativeCardActivity.class, null);
                }
            }
        }));

        my_card_image.setOnTouchListener(new OnTouchListenerImp(my_card_image, new CallBackInterface<View>() {
            @Override
            public void callBack(View v) {
                if (!TouchFastUtil.isFastDoubleClick()) {
                    close();
                    IntentUtil.startActivity(context, CardPackageActivity.class, null);
                }
            }
        }));

        close_btn.setOnTouchListener(new OnTouchListenerImp(close_btn, new CallBackInterface<View>() {
            @Override
            public void callBack(View v) {
                if (!TouchFastUtil.isFastDoubleClick()) {
                    close();
                }
            }
        }));

        // The transparent areas dismiss the dialog but leave the field set, unlike close(), which
        // also clears it.
        topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        v.findViewById(R.id.circle_top_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });


        presentIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });


        //卡数据
        dialogDataList.clear();
        // These cards fill the menu slots in list order; any beyond the slots left over are not
        // shown.
        List<DefaultCard> frequentUsedList = CardManager.getInstance().getFrequentCardList();

        // The menu always has five slots, and the length of these arrays sets the number of passes
        // in both loops below.
        String[] mItemTexts = new String[5];
        int[] mItemImgs = new int[mItemTexts.length];

        // 下一张要取出的常用卡位置
        int current = 0;
        // Example: with no default card and two frequent cards the slots become [add, card0,
        // card1, add, add]. With a default card and seven frequent cards they hold the first five
        // cards.
        for (int i = 0; i < mItemImgs.length; i += 1) {
            // When there is no default card, slot 0 is always an "add card" entry, and cards fill
            // slots 1 to 4.
            if (CardManager.getInstance().getDefaultCard() == null && i == 0) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("isCard", "false");
                map.put("name", "添加卡片");
                dialogDataList.add(map);
            } else if (frequentUsedList.size() > current) {
                DefaultCard entity = frequentUsedList.get(current);
                current++;
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("isCard", "true");

                if (entity.getCardtype() == null) {
                    // A missing card type is inferred: "0" when there is no sscardNo and "1"
                    // otherwise. It is written back onto the entity itself, not only into the map.
                    entity.setCardtype(entity.getSscardNo() == null ? "0" : "1");
                    map.put("cardtype", entity.getCardtype());
                } else {
                    map.put("cardtype", entity.getCardtype());
                }

                map.put("cardNo", entity.getCardNo());
                map.put("name", entity.getName());
                map.put("idCard", entity.getIdCard());
                dialogDataList.add(map);
            } else {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("isCard", "false");
                map.put("name", "添加卡片");
                dialogDataList.add(map);
            }
        }

        for (int i = 0; i < mItemImgs.length; i += 1) {
            Map<String, Object> map = dialogDataList.get(i);
            if (Boolean.parseBoolean("" + map.get("isCard"))) {
                // Any result other than "男" (male), including a failed parse of the ID number,
                // gives the female icon.
                if ("男".equals(IDentityUtil.getSexFromIDcard("" + map.get("idCard")))) {
                    mItemImgs[i] = R.drawable.sex_man;
                } else {
                    mItemImgs[i] = R.drawable.sex_women;
                }
                mItemTexts[i] = "" + map.get("name");
            } else {
                mItemImgs[i] = R.drawable.sex_none;
                // Non-card slots always show the fixed "add card" text, whatever name the map
                // holds.
                mItemTexts[i] = "添加卡片";
            }
        }

        // 设置菜单条目的图标和文本
        mCircleMenuLayout.setMenuItemIconsAndTexts(mItemImgs, mItemTexts);

        // The menu starts on slot 0, which is an "add card" slot when there is no default card.
        mCircleMenuLayout.setCurrentItem(0);

        DensityUtil.getDisplayPoint(context);

        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        dialog = new Dialog(context, R.style.TransparentMyDialog);
        dialog.setContentView(v);
        //设置资源显示内容表现的属性
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        //宽度充满全屏
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;

        wl.height = WindowManager.LayoutParams.MATCH_PARENT;

        dialog.getWindow().setAttributes(wl);
        //透明背景样式，可以实现blend效果
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#8b000000")));
        //启动动画
        dialog.getWindow().setWindowAnimations(R.style.qr_animation);

        // The constructor returns with the dialog already visible.
        dialog.show();
    }

    //选中卡片回调
    public void success() {
    }

    //关闭dialog
    public void close() {
        // Clearing the field makes later close() calls do nothing, so both the shortcuts and the
        // callbacks can call it safely.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

}
