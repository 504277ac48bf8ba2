/*
 * Lets the user pick the current hospital from the list that HospitalManager holds, narrowed by
 * region, level and quality and optionally sorted by distance. initView builds the header, the
 * list and the option lists, then calls listener to wire the three filter bars. Every filter bar
 * opens showDialog; every popup or region pick stores its choice in fields and calls loadData.
 * loadData rebuilds mData from the full list on each call and refreshes the shared adapter. A
 * tapped hospital is switched through IndexPageOperator, and the activity then goes back or on to
 * HomeActivity.
 */
package com.fenbetor.palmhospital.view.activies.init;

import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.fenbetor.common.inject.AFWInjectView;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.interfaces.OnTouchListenerImp;
import com.fenbetor.common.utils.DensityUtil;
import com.fenbetor.common.utils.IntentUtil;
import com.fenbetor.common.utils.TouchFastUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.Hospital;
import com.fenbetor.palmhospital.common.LoctionUtils;
import com.fenbetor.palmhospital.common.LoggorUtil;
import com.fenbetor.palmhospital.prescent.adapter.HospitalChoiceAdapter;
import com.fenbetor.palmhospital.prescent.adapter.HospitalChoicePopAdapter;
import com.fenbetor.palmhospital.prescent.custom.CityProvinceView;
import com.fenbetor.palmhospital.prescent.custom.HeaderViewBar;
import com.fenbetor.palmhospital.prescent.manager.HospitalManager;
import com.fenbetor.palmhospital.prescent.operator.IndexPageOperator;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 选择医院
 */
public class HospitalChoiceActivity extends BaseActivity {

    /**
     * Main list; it shows mData through madapter, so filtering edits mData in place rather than
     * swapping the adapter.
     */
    @AFWInjectView(id = R.id.listview)
    private ListView listView;
    /**
     * Filtered and sorted hospitals; the same list object is handed to madapter, so loadData must
     * mutate it and then notify the adapter.
     */
    private List<Hospital> mData = new ArrayList<Hospital>();
    private HospitalChoiceAdapter madapter;
    /**
     * Kept as a string from the intent extra; Boolean.parseBoolean turns only "true" (any case)
     * into true, so a missing or other value means going to HomeActivity after a switch.
     */
    private String needBack = "false";
    @AFWInjectView(id = R.id.level_layout)
    private LinearLayout levelLayout;
    @AFWInjectView(id = R.id.quality_layout)
    private LinearLayout qualityLayout;
    @AFWInjectView(id = R.id.sort_layout)
    private LinearLayout sortLayout;

    /**
     * Distinct level names with "全部" at index 0; levelIndex selects from it, and index 0 means no
     * level filter.
     */
    private List<String> levelList = new ArrayList<String>();
    private int levelIndex = 0;
    /**
     * Same layout as levelList but for quality values; qualityIndex 0 selects "全部" and skips the
     * quality filter.
     */
    private List<String> qualityList = new ArrayList<String>();
    private int qualityIndex = 0;
    /**
     * Sort options; sortIndex 1 is "离我最近", which triggers distance sorting in loadData, and any
     * other index keeps list order.
     */
    private List<String> sortList = new ArrayList<String>();
    private int sortIndex = 0;
    /**
     * Static, so a location fetched once is reused by later instances; 0 and 0 together mean no
     * location yet, which makes loadData request one.
     */
    private static double longitude = 0;
    private static double latitude = 0;

    @Override
    protected void initView() {
        //能否返回需要
        if (getIntent().hasExtra("needBack")) {
            needBack = getIntent().getStringExtra("needBack");
        }
        final HeaderViewBar headerViewBar = new HeaderViewBar(context);
        headerViewBar.setTitleTxt("选择医院");
        headerViewBar.addLeftView(HeaderViewBar.ViewType.image, R.drawable.back, "", new CallBackInterface<View>() {
            @Override
            public void callBack(View view) {
                onBackPressed();
            }
        });
        CallBackInterface<View> rightCallBack = new CallBackInterface<View>() {
            @Override
            public void callBack(View view) {
                if (!TouchFastUtil.isFastDoubleClick()) {
                    // The region picker calls select with the chosen province and city; the right
                    // text shows the province when the whole country or a whole province is
                    // chosen, else the city, and loadData then refilters.
                    new CityProvinceView(context, false) {
                        @Override
                        public void select(String mPrivince, String mCity, String district, String zipCode) {
                            privince = mPrivince;
                            city = mCity;
                            if ("全部".equals(city) || "全国".equals(privince)) {
                                ((TextView) headerViewBar.getRightView(1)).setText("" + privince);
                            } else {
                                ((TextView) headerViewBar.getRightView(1)).setText("" + city);
                            }
                            loadData();
                        }
                    };
                }
            }
        };

        // Both right views share rightCallBack, so tapping the icon or the text opens the same
        // picker; getRightView(1) below refers to the text view added second.
        headerViewBar.addRightView(HeaderViewBar.ViewType.image, R.drawable.position, "", rightCallBack);
        headerViewBar.addRightView(HeaderViewBar.ViewType.txt, 0, "全国", rightCallBack);
        addHeader(headerViewBar);
        ((TextView) headerViewBar.getRightView(1)).setTextSize(14);
        showBodyView(BodyView.CONTENT_VIEW);
        // Initial list is the full unfiltered hospital list, matching the default "全国"/"全部" region
        // and index 0 filters.
        mData.addAll(HospitalManager.getInstance().getHospitalList());
        //设置数据
        madapter = new HospitalChoiceAdapter(this, mData);
        listView.setAdapter(madapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                final Hospital hospital = mData.get(position);
                // Compared by reference, so only the exact object held as current counts as
                // already chosen; a different object for the same hospital would still trigger a
                // switch.
                if (HospitalManager.getInstance().getCurrentHospital() != mData.get(position)) {
                    showLoadDialog();
                    context.cancleAllCancle();
                    IndexPageOperator.changeHospital(context, hospital.getHospitalId(), new CallBackInterface<Boolean>() {
                        @Override
                        public void callBack(Boolean aBoolean) {
                            hideLoadDialog();
                            if (aBoolean) {
                                // On a failed switch the dialog is hidden and the user stays on
                                // this screen.
                                if (Boolean.parseBoolean(needBack)) {
                                    onBackPressed();
                                } else {
                                    IntentUtil.startActivityWithFinishAndTop(context, HomeActivity.class, null);
                                }

                            }
                        }
                    });
                } else {
                    showToast("您当前已经是" + mData.get(position).getHospitalName());
                }
            }
        });

        // Collects each distinct level and quality once, keeping first-seen order before sorting.
        for (Hospital hospital : HospitalManager.getInstance().getHospitalList()) {
            if (!levelList.contains(hospital.getLevelName())) {
                levelList.add(hospital.getLevelName());
            }
            if (!qualityList.contains(hospital.getQuality())) {
                qualityList.add(hospital.getQuality());
            }
        }
        //排序

        Collections.sort(levelList, new Comparator<String>() {
            @Override
            public int compare(String first, String second) {

                return second.compareTo(first);
            }
        });
        //排序

        Collections.sort(qualityList, new Comparator<String>() {
            @Override
            public int compare(String first, String second) {

                return second.compareTo(first);
            }
        });
        // Inserted after sorting so "全部" always stays first regardless of its sort order, which
        // the index-0 defaults rely on.
        levelList.add(0, "全部");
        qualityList.add(0, "全部");
        sortList.add("默认排序");
        sortList.add("离我最近");
        listener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onEvent(context, "changeHospital");
    }

    /**
     * The three bars differ only in list, current index and type code 1, 2 or 3, which showDialog
     * uses to decide which index to update.
     */
    public void listener() {
        levelLayout.setOnTouchListener(new OnTouchListenerImp(levelLayout, new CallBackInterface<View>() {
            @Override
            public void callBack(View view) {
                if (!TouchFastUtil.isFastDoubleClick()) {
                    showDialog(view, levelList, levelIndex, 1);
                }

            }
        }));
        qualityLayout.setOnTouchListener(new OnTouchListenerImp(qualityLayout, new CallBackInterface<View>() {
            @Override
            public void callBack(View view) {
                if (!TouchFastUtil.isFastDoubleClick()) {
                    showDialog(view, qualityList, qualityIndex, 2);
                }

            }
        }));
        sortLayout.setOnTouchListener(new OnTouchListenerImp(sortLayout, new CallBackInterface<View>() {
            @Override
            public void callBack(View view) {
                if (!TouchFastUtil.isFastDoubleClick()) {
                    showDialog(view, sortList, sortIndex, 3);
                }

            }
        }));
    }

    /**
     * Shows a dropdown of items under the tapped bar with index preselected; choosing a row
     * dismisses it, stores the row in levelIndex, qualityIndex or sortIndex by type (any type
     * other than 1 or 2 goes to sortIndex), and reruns loadData.
     */
    public void showDialog(View view, final List<String> items, final int index, final int type) {
        // An empty option list shows nothing.
        if (items.size() >= 1) {
            View popView = LayoutInflater.from(context).inflate(R.layout.choice_pop_view, null);
            popView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            popView.setOnTouchListener(new OnTouchListenerImp(popView, null));
            popView.setBackgroundResource(R.drawable.popupw_bg);
            final ListView listview = (ListView) popView.findViewById(R.id.listview);
            listview.setDividerHeight(DensityUtil.dip2px(context, 1));
            listview.setDivider(getResources().getDrawable(R.drawable.dash_line));
            HospitalChoicePopAdapter adapter = new HospitalChoicePopAdapter(context, items, index);
            listview.setAdapter(adapter);
            final PopupWindow popWindow = new PopupWindow(popView);
            popWindow.setFocusable(true);
            popWindow.setOutsideTouchable(true);
            popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundAlpha(1f);
                }
            });
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int index, long id) {
                    popWindow.dismiss();
                    if (type == 1) {
                        levelIndex = index;
                    } else if (type == 2) {
                        qualityIndex = index;
                    } else {
                        sortIndex = index;
                    }
                    loadData();
                }
            });

            // A background drawable is set together with outside-touchable so that touches outside
            // close the popup; the screen is dimmed to 0.3 and restored to 1 on dismiss.
            popWindow.setBackgroundDrawable(new BitmapDrawable());
            backgroundAlpha(0.3f);
            popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundAlpha(1f);
                }
            });
            Point point = DensityUtil.getDisplayPoint(context);
            DensityUtil.dip2px(context, 5);
            // Measuring with 0, 0 (unspecified) gives the natural height of the inflated pop view,
            // used below as one row's height.
            popView.measure(0, 0);
            popWindow.setWidth(point.x / 3);
            // Height is rows times that height plus 1 dp per divider between them; for 3 items of
            // height h it is 3h + 2 dp. The width is a third of the screen.
            popWindow.setHeight(popView.getMeasuredHeight() * items.size() + (items.size() - 1) * DensityUtil.dip2px(context, 1));
            popWindow.showAsDropDown(view);
            listview.setSelection(index);
        }
    }

    /**
     * Applies filters in a fixed order: region from the full manager list, then level, then
     * quality, then optional distance sort. Since it starts from the full list, earlier results
     * never leak into later calls.
     */
    public void loadData() {
        mData.clear();
        HospitalManager.getInstance().getHospitalList().size();
        for (Hospital hospital : HospitalManager.getInstance().getHospitalList()) {
            // "全国" keeps every hospital; "全部" city matches the province in the address, or the
            // province without "省" in the name; otherwise both province and city must appear in
            // the address.
            if ("全国".equals(privince)) {
                mData.add(hospital);
            } else if ("全部".equals(city)) {
                if (hospital.getAddress().contains(privince) || hospital.getHospitalName().contains(privince.replace("省", ""))) {
                    mData.add(hospital);
                }
            } else {
                if (hospital.getAddress().contains(privince) && hospital.getAddress().contains(city)) {
                    mData.add(hospital);
                }
            }
        }

        // Non-matching levels are gathered first and removed after the loop, because removing from
        // mData while iterating it would throw.
        String level = levelList.get(levelIndex);
        List<Hospital> areaTempList = new ArrayList<Hospital>();
        if (!"全部".equals(level)) {
            for (Hospital hospital : mData) {
                if (!level.equals(hospital.getLevelName())) {
                    areaTempList.add(hospital);
                }
            }
        }
        for (Hospital hospital : areaTempList) {
            mData.remove(hospital);
        }
        areaTempList.clear();

        String quality = qualityList.get(qualityIndex);

        // Quality filtering instead copies matches into a new list and refills mData, keeping the
        // same list object the adapter holds.
        if (!"全部".equals(quality)) {
            List<Hospital> list = new ArrayList<Hospital>();
            for (Hospital hospital : mData) {
                if (quality.equals(hospital.getQuality())) {
                    list.add(hospital);
                }
            }
            mData.clear();
            mData.addAll(list);
        }
        // Distance sort runs only for "离我最近" and when there are at least two hospitals to order.
        if (sortIndex == 1 && mData.size() > 1) {
            if (latitude == 0 && longitude == 0) {
                showLoadDialog();
                // Location arrives asynchronously; distances and sorting happen inside the
                // callback, and a null location leaves the filtered list unsorted but still
                // refreshed.
                new LoctionUtils(HospitalChoiceActivity.this, new CallBackInterface<double[]>() {
                    @Override
                    public void callBack(double[] location) {
                        if (location != null) {
                            longitude = location[0];
                            latitude = location[1];
                            for (Hospital hospital : mData) {
                                try {
                                    // Each distance is truncated to an int string; any coordinate
                                    // that fails to parse gives "0", which sorts ahead of any
                                    // positive distance.
                                    hospital.setDistance("" + (int) LoctionUtils.GetDistance(Double.parseDouble(hospital.getLongitude()), Double.parseDouble(hospital.getLatitude()), longitude, latitude));
                                } catch (Exception e) {
                                    hospital.setDistance("0");
                                }
                            }
                            Collections.sort(mData, new Comparator<Hospital>() {
                                @Override
                                public int compare(Hospital first, Hospital second) {
                                    // Ascending by distance: for "120" and "45" the result is 75,
                                    // so the 45 hospital comes first.
                                    return Integer.parseInt(first.getDistance()) - Integer.parseInt(second.getDistance());
                                }
                            });
                            for (Hospital hospital : mData) {
                                LoggorUtil.v("距离", hospital.getHospitalName() + " " + hospital.getDistance());
                            }
                        }
                        listView.setFocusable(false);
                        madapter.notifyDataSetChanged();
                        listView.setFocusable(true);
                        hideLoadDialog();
                    }
                });
            } else {
                // With a stored location, the same distance and sort steps run at once without a
                // dialog.
                for (Hospital hospital : mData) {
                    try {
                        hospital.setDistance((int) LoctionUtils.GetDistance(Double.parseDouble(hospital.getLongitude()), Double.parseDouble(hospital.getLatitude()), longitude, latitude) + "");
                    } catch (Exception e) {
                        hospital.setDistance("0");
                    }
                }
                Collections.sort(mData, new Comparator<Hospital>() {
                    @Override
                    public int compare(Hospital first, Hospital second) {
                        return Integer.parseInt(first.getDistance()) - Integer.parseInt(second.getDistance());
                    }
                });
                madapter.notifyDataSetChanged();
                listView.setFocusable(false);
                madapter.notifyDataSetChanged();
                listView.setFocusable(true);
            }
        } else {
            madapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving is blocked until a current hospital exists, so first-time users must pick one
        // here.
        if (!TouchFastUtil.isFastDoubleClick()) {
            if (HospitalManager.getInstance().getCurrentHospital() == null) {
                showToast("您必须选择一家医院");
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Region state written by the picker and read by loadData; the defaults select every hospital.
     */
    private String privince = "全国";
    private String city = "全部";

}
