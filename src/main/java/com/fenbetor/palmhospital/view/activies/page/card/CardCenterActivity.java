/*
 * Shows one card's detail page from the Card passed in the intent extra "card". It styles the
 * header and card face by card type and builds a list of CardCenter tiles from the current
 * hospital's config map. It lays the tiles out in two-column rows of Holder views, then starts
 * asynchronous lookups that write balances into the tile objects. Each lookup calls
 * validateHolder, which rebinds every Holder by index, so holderList must be built by
 * volidateGridView before any callback arrives. Tapping a clickable tile opens a record screen,
 * passing the same card along.
 */
package com.fenbetor.palmhospital.view.activies.page.card;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenbetor.common.inject.AFWInjectView;
import com.fenbetor.common.inject.AFWInjector;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.utils.DensityUtil;
import com.fenbetor.common.utils.IDentityUtil;
import com.fenbetor.common.utils.IntentUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.Card;
import com.fenbetor.palmhospital.bean.CardCenter;
import com.fenbetor.palmhospital.bean.DefaultCard;
import com.fenbetor.palmhospital.bean.Hospital;
import com.fenbetor.palmhospital.bean.InSureInfo;
import com.fenbetor.palmhospital.bean.PatientBaseInfo;
import com.fenbetor.palmhospital.config.BusinessConfigCode;
import com.fenbetor.palmhospital.config.YesOrNo;
import com.fenbetor.palmhospital.prescent.custom.HeaderViewBar;
import com.fenbetor.palmhospital.prescent.manager.CardManager;
import com.fenbetor.palmhospital.prescent.manager.HospitalManager;
import com.fenbetor.palmhospital.prescent.operator.CardPageOperator;
import com.fenbetor.palmhospital.view.activies.page.appoint.AppointRecordActivity;
import com.fenbetor.palmhospital.view.activies.page.person.YbIncomeActivity;
import com.fenbetor.palmhospital.view.activies.page.prepay.PrePaymentRecordActivity;
import com.fenbetor.palmhospital.view.activies.page.settlement.SettlementRecordActivity;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class CardCenterActivity extends BaseActivity {

    @AFWInjectView(id = R.id.card_tv)
    private TextView cardTv;

    @AFWInjectView(id = R.id.name_tv)
    private TextView nameTv;

    @AFWInjectView(id = R.id.card_flag)
    private TextView cardFlag;

    @AFWInjectView(id = R.id.iv_present)
    private ImageView iv_present;

    @AFWInjectView(id = R.id.iv_head)
    private ImageView ivHead;

    @AFWInjectView(id = R.id.card_state_txt)
    private TextView stateTv;

    @AFWInjectView(id = R.id.bg_icon)
    private ImageView bgIcon;

    @AFWInjectView(id = R.id.item_layout)
    private LinearLayout itemLayout;

    @AFWInjectView(id = R.id.top_layout)
    private RelativeLayout topLayout;

    @AFWInjectView(id = R.id.bottom_layout)
    private LinearLayout bottomLayout;

    @AFWInjectView(id = R.id.hospital_name_txt)
    private TextView hospitalNameTxt;

    private Card card;

    private List<CardCenter> mData = new ArrayList<>();

    private List<Holder> holderList = new ArrayList<>();

    @Override
    protected void initView() {
        // The extra is required: the code below dereferences card without a null check.
        card = (Card)getIntent().getSerializableExtra("card");
        showBodyView(BodyView.CONTENT_VIEW);
        //设置标题
        addHeader(new HeaderViewBar(context,"卡片信息", R.drawable.back, 0,
                new CallBackInterface<View> (){

                    @Override
                    public void callBack(View view) {
                        onBackPressed();
                    }
                },null));


        int[] colors = {Color.parseColor("#68c980"),Color.parseColor("#6fcda6")};//开始颜色，结束颜色
        GradientDrawable bg = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        bg.setGradientType(GradientDrawable.LINEAR_GRADIENT);//设置颜色样式
        // The same two-color left-to-right gradient is applied to both the root view and the
        // header, so they read as one band.
        getRootView().setBackgroundDrawable(bg);

        //设置渐变色

        int[] colors2 = {Color.parseColor("#68c980"),Color.parseColor("#6fcda6")};//开始颜色，结束颜色
        GradientDrawable bg2 = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors2);
        bg2.setGradientType(GradientDrawable.LINEAR_GRADIENT);//设置颜色样式
        getHeader().setBackgroundDrawable(bg2);

        // Inserts two spaces after every full group of four characters, e.g. "123456789" becomes
        // "1234  5678  9".
        cardTv.setText(card.getCardNo().replaceAll("(.{4})","$1  "));
        nameTv.setText(card.getName());
        // Social security cards hide the hospital name with INVISIBLE, which keeps its space in
        // the layout. Any other type is treated as an in-hospital card and shows the current
        // hospital's name.
        if(CardManager.SSCARD.equals(card.getCardtype())){
            cardFlag.setText("社保");
            cardFlag.setTextColor(Color.parseColor("#0192dd"));
            cardTv.setTextColor(Color.parseColor("#0192dd"));
            bgIcon.setImageResource(R.drawable.card_center_blue);
            hospitalNameTxt.setVisibility(View.INVISIBLE);
        }else{
            cardFlag.setText("院内");
            cardFlag.setTextColor(Color.parseColor("#62c082"));
            cardTv.setTextColor(Color.parseColor("#62c082"));
            bgIcon.setImageResource(R.drawable.card_center_green);
            hospitalNameTxt.setText(""+ HospitalManager.getInstance().getCurrentHospital().getHospitalName());
            hospitalNameTxt.setVisibility(View.VISIBLE);


        }
        // The head icon depends on the sex derived from the ID number; any result other than "男"
        // gets the women icon.
        if("男".equals(IDentityUtil.getSexFromIDcard(card.getIdCard()))){
            ivHead.setImageResource(R.drawable.man);
        }else{
            ivHead.setImageResource(R.drawable.women);
        }
        DefaultCard defaultCard = CardManager.getInstance().getDefaultCard();
        iv_present.setVisibility(View.GONE);

        // The "current" marker appears only when the default card matches this card on both number
        // and type.
        if (defaultCard!=null&&defaultCard.getCardNo().equals(card.getCardNo()) && defaultCard.getCardtype().equals(card.getCardtype())) {
            iv_present.setVisibility(View.VISIBLE);
        }

        // Sets the bottom area's minimum height to screen height minus the status bar minus 460dp.
        // For example, on a 1920px screen with a 72px status bar at density 3, this is
        // 1920-72-1380 = 468px.
        bottomLayout.setMinimumHeight(DensityUtil.getDisplayPoint(context).y-DensityUtil.getStatusHeight(context)-DensityUtil.dip2px(context,460));

        listener();

        loadConfigData();
    }


    private void listener(){

    }

    /**
     * Rebuilds the tile list from the config map, draws the grid, then starts one remote lookup
     * per balance tile.
     */
    private void loadConfigData(){
        // Clearing first keeps a repeated call from duplicating tiles.
        mData.clear();

        //预交金
        if(!YesOrNo.NO.equals(HospitalManager.getInstance().getConfigMap().get(BusinessConfigCode.SUPPORT_PREPAY)+"")){

            // The arguments are icon, name, shown value, label, clickable flag and type key.
            // Balance tiles start with a placeholder value and are not clickable; their callbacks
            // replace the shown value later.
            mData.add(new CardCenter(R.drawable.card_prepay,"预交金","正在获取...","余额",false,"prepay"));
        }
        //医保个人账户

        if(!YesOrNo.NO.equals(HospitalManager.getInstance().getConfigMap().get(BusinessConfigCode.SUPPORT_SSCARD)+"")&&CardManager.SSCARD.equals(card.getCardtype())){

            mData.add(new CardCenter(R.drawable.card_yibao,"医保个人账户","正在获取...","余额",false,"yb"));
        }

        //健康通
        if(YesOrNo.YES.equals(HospitalManager.getInstance().getConfigMap().get(BusinessConfigCode.SUPPORT_JKT)+"")){

            mData.add(new CardCenter(R.drawable.card_prepay,"健康通","正在获取...","余额",false,"jkt"));
        }


        //预约记录
        mData.add(new CardCenter(R.drawable.card_reserve,"预约记录","点击查看","  ",true,"yyjl"));
        //就诊记录
        mData.add(new CardCenter(R.drawable.card_medicalrecord,"就诊记录","点击查看","  ",true,"jzjl"));
        //充值记录

        if(!YesOrNo.NO.equals(HospitalManager.getInstance().getConfigMap().get(BusinessConfigCode.SUPPORT_PREPAY)+"")) {
            mData.add(new CardCenter(R.drawable.card_yibao, "充值记录", "点击查看", "  ",true,"czjl"));
        }
        //医保划拨
        if(YesOrNo.YES.equals(HospitalManager.getInstance().getConfigMap().get(BusinessConfigCode.SUPPORT_YBHBJL)+"")){

            mData.add(new CardCenter(R.drawable.card_yb_jjcx,"医保划拨","点击查看","  ",true,"ybjjcx"));
        }

        // Pads an odd count with a blank tile whose icon is 0, so every row has two cells. For
        // example, 5 tiles become 6 in 3 rows. Its empty type matches no lookup or click branch.
        if((mData.size()% 2)!=0){
            mData.add(new CardCenter(0,"","","  ",false,""));
        }

        //填充Grid
        volidateGridView();

        // For health cards, a base-info lookup sets the status text from whether any patient info
        // came back.
        if(CardManager.HEALTHCARD.equals(card.getCardtype())){
            CardPageOperator.getCardBaseInfo(context, card.getCardNo(), card.getCardtype(), card.getName(), new CallBackInterface<PatientBaseInfo>() {
                @Override
                public void callBack(PatientBaseInfo patientBaseInfo) {
                    if(patientBaseInfo !=null){
                        stateTv.setText("卡状态:有效");
                    }else{
                        stateTv.setText("卡状态:无效");
                    }
                }
            });
        }



       // Each callback captures its own tile object, changes its shown value, then rebinds all
       // holders. The order in which the callbacks arrive therefore does not matter.
       for(int i=0;i<mData.size();i++){

            final CardCenter cardCenter = mData.get(i);
            if(cardCenter.getType().equals("prepay")){
                // For a health card with prepay enabled, this is a second getCardBaseInfo request
                // alongside the status request above.
                CardPageOperator.getCardBaseInfo(context, card.getCardNo(), card.getCardtype(), card.getName(), new CallBackInterface<PatientBaseInfo>() {
                    @Override
                    public void callBack(PatientBaseInfo patientBaseInfo) {
                        if(patientBaseInfo !=null){
                            // Shows the balance with two decimals, e.g. "12.5" becomes "￥12.50";
                            // a null or non-numeric balance counts as a failure.
                            try {
                                cardCenter.setClickName(String.format("￥%.02f",Float.parseFloat(patientBaseInfo.getPrepay())));
                            } catch (Exception e) {
                                cardCenter.setClickName("获取失败");
                            }
                        }else{
                            cardCenter.setClickName("获取失败");
                        }
                        validateHolder();
                    }
                });
            }else if(cardCenter.getType().equals("yb")){
                Hospital hospital = HospitalManager.getInstance().getCurrentHospital();
                // When no current hospital is set, the area code is passed as null.
                CardPageOperator.getSscardInSuredInfo(context, card.getCardNo(), hospital != null ? hospital.getAreaCode() : null, card.getName(), new CallBackInterface<InSureInfo>() {
                    @Override
                    public void callBack(InSureInfo inSureInfo) {
                        if(inSureInfo !=null){
                            try {
                                cardCenter.setClickName(String.format("￥%.02f",Float.parseFloat(inSureInfo.getPersonAccount())));
                            } catch (Exception e) {
                                cardCenter.setClickName("获取失败");
                            }
                            // The social-security lookup also sets the card status, based on
                            // whether insurance info was returned.
                            stateTv.setText("卡状态:有效");
                        }else{
                            cardCenter.setClickName("获取失败");
                            stateTv.setText("卡状态:无效");
                        }
                        validateHolder();
                    }
                });
            }else if(cardCenter.getType().equals("jkt")){
                CardPageOperator.getJKTInfo(context, card.getCardNo(),new CallBackInterface<String> (){

                    @Override
                    public void callBack(String jktAmount) {
                        if(jktAmount!=null){
                            // A non-null amount gets the same two-decimal "￥" formatting as the
                            // other balances.
                            cardCenter.setClickName(String.format("￥%.02f",Float.parseFloat(jktAmount)));
                        }else{
                            cardCenter.setClickName("获取失败");
                        }
                        validateHolder();
                    }
                });
            }
        }
    }

    /**
     * Rebuilds the tile grid from mData and refills holderList in the same index order. The top
     * area is 350dp tall for fewer than 5 tiles and 300dp otherwise.
     */
    public void volidateGridView(){
        LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams)topLayout.getLayoutParams();
        if(mData.size()< 5){
            ll.height = DensityUtil.dip2px(context,350);
        }else{
            ll.height = DensityUtil.dip2px(context,300);
        }
        topLayout.setLayoutParams(ll);
        itemLayout.removeAllViews();

        LinearLayout rl = null;
        int size = mData.size();

        holderList.clear();
        for(int i=0;i<size;i++){

            // An even index starts a new horizontal row.
            if(i%2==0){
                rl = new LinearLayout(context);
                rl.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams rll= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                        ,ViewGroup.LayoutParams.WRAP_CONTENT);
                rl.setLayoutParams(rll);

                itemLayout.addView(rl);
                // Adds a horizontal divider under every row except the last. i/2 is the row index
                // and (size-1)/2 is the last row's index, so with 6 tiles the rows are 0 to 2 and
                // dividers follow rows 0 and 1.
                if(i/2 != (size-1)/2){
                    //左中间
                    View line = new View(context);
                    line.setBackgroundColor(Color.parseColor("#DCDCDC"));
                    LinearLayout.LayoutParams line_rll= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                            ,DensityUtil.dip2px(context,0.3f));
                    line.setLayoutParams(line_rll);
                    itemLayout.addView(line);
                }
            }
            // Inflating against rl without attaching gives the view LinearLayout params, which the
            // Holder constructor reads and resizes.
            View view = LayoutInflater.from(context).inflate(R.layout.card_center_gridview_item,rl,false);
            Holder holder = new Holder(view);
            holder.setData(mData.get(i),i,size);
            holderList.add(holder);
            // A vertical divider goes in before the right-hand tile, so each row is left tile,
            // divider, right tile.
            if(i%2!=0){
                //中间
                View line = new View(context);
                line.setBackgroundColor(Color.parseColor("#DCDCDC"));

                LinearLayout.LayoutParams line_rll= new LinearLayout.LayoutParams(DensityUtil.dip2px(context,0.3f)
                        ,ViewGroup.LayoutParams.MATCH_PARENT);

                line.setLayoutParams(line_rll);
                rl.addView(line);
            }

            // The tag holds the tile's index in mData, which the click listener uses for lookup.
            view.setTag(i);
            view.setOnClickListener(onclickListener);
            rl.addView(view);
        }
    }

    /**
     * Relies on holderList and mData having the same length and order, as volidateGridView builds
     * them.
     */
    public void validateHolder(){
        int size = mData.size();

        for(int i=0;i<size;i++){
            Holder holder = holderList.get(i);
            holder.setData(mData.get(i),i,size);
        }
    }

    private View.OnClickListener onclickListener = new View.OnClickListener (){

        @Override
        public void onClick(View v) {
            int index = (int)v.getTag();
            CardCenter cardCenter = mData.get(index);
            // Balance tiles and the padding tile have canClick false, so taps on them do nothing.
            if(cardCenter.isCanClick()){
                if(cardCenter.isCanClick()){
                    // Each record screen receives the card under the extra key "card".
                    if(cardCenter.getType().equals("yyjl")){
                        Intent intent = new Intent();
                        intent.putExtra("card",card);
                        intent.setClass(context, AppointRecordActivity.class);
                        IntentUtil.startActivity(context,intent, null);
                    }else if(cardCenter.getType().equals("czjl")){
                        Intent intent = new Intent();
                        intent.putExtra("card",card);
                        intent.setClass(context, PrePaymentRecordActivity.class);
                        IntentUtil.startActivity(context,intent, null);
                    }else if(cardCenter.getType().equals("jzjl")){
                        Intent intent = new Intent();
                        intent.putExtra("card",card);
                        intent.setClass(context, SettlementRecordActivity.class);
                        IntentUtil.startActivity(context,intent, null);
                    }else if(cardCenter.getType().equals("ybjjcx")){
                        Intent intent = new Intent();
                        intent.putExtra("card",card);
                        intent.setClass(context, YbIncomeActivity.class);
                        IntentUtil.startActivity(context,intent, null);
                    }
                }
            }
        }
    };


    /**
     * Holds the injected views of one grid cell and binds a CardCenter to them.
     */
    class Holder{

        CardCenter cardCenter;

        @AFWInjectView(id = R.id.right_line)
        View rightLine;

        @AFWInjectView(id = R.id.bottom_line)
        View bottomLine;

        @AFWInjectView(id = R.id.type_icon)
        ImageView typeIcon;

        @AFWInjectView(id = R.id.name_txt)
        TextView nameTxt;

        @AFWInjectView(id = R.id.clickName_txt)
        TextView clickNameTxt;

        @AFWInjectView(id = R.id.label_txt)
        TextView labelTxt;

        @AFWInjectView(id = R.id.next_icon)
        ImageView nexIcon;

        public Holder(View view) {
            ViewGroup.LayoutParams vl = view.getLayoutParams();
            // Each cell is half the screen width after 1dp is taken for the divider. For example,
            // a 1080px screen at density 3 gives (1080-3)/2 = 538px.
            vl.width = (DensityUtil.getDisplayPoint(view.getContext()).x - DensityUtil.dip2px(view.getContext(), 1))/2;
            vl.height = DensityUtil.dip2px(view.getContext(), 60);
            view.setLayoutParams(vl);
            // Injection runs after sizing, on the inflated cell view.
            AFWInjector.getInstance().injectView(this, view);
        }

        public void setData(CardCenter cardCenter, int position, int size){
            this.cardCenter = cardCenter;

            // An icon of 0 marks the padding tile, which hides all of its content.
            if(cardCenter.getIcon()!=0){
                typeIcon.setVisibility(View.VISIBLE);
                nameTxt.setVisibility(View.VISIBLE);
                clickNameTxt.setVisibility(View.VISIBLE);
                labelTxt.setVisibility(View.VISIBLE);

                typeIcon.setImageResource(cardCenter.getIcon());
                nameTxt.setText(cardCenter.getName());
                clickNameTxt.setText(cardCenter.getClickName());

                labelTxt.setText(cardCenter.getLabel());
                labelTxt.setTextColor(Color.parseColor("#959595"));
                // Clickable tiles show the arrow and grey value text. Balance tiles hide the arrow
                // and show their value in blue.
                if(cardCenter.isCanClick()){
                    nexIcon.setVisibility(View.VISIBLE);
                    clickNameTxt.setTextColor(Color.parseColor("#959595"));
                }else{
                    nexIcon.setVisibility(View.INVISIBLE);
                    clickNameTxt.setTextColor(Color.parseColor("#0192dd"));
                }

            }else{
                typeIcon.setVisibility(View.INVISIBLE);
                nameTxt.setVisibility(View.INVISIBLE);
                clickNameTxt.setVisibility(View.INVISIBLE);
                labelTxt.setVisibility(View.INVISIBLE);
                nexIcon.setVisibility(View.INVISIBLE);
            }

            // The cell's own right and bottom lines are always hidden; the grid dividers come from
            // volidateGridView instead.
            rightLine.setVisibility(View.INVISIBLE);
            bottomLine.setVisibility(View.INVISIBLE);
        }
    }
}
