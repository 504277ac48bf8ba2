/*
 * Builds a province/city picker from the addresses in HospitalManager's hospital list and shows it
 * in a dialog at once. The constructor fills areaMap (province to cities), copies its keys into
 * the province list and wires both lists. A province click refills the city list from areaMap, and
 * a final choice ends in done, which closes the dialog and calls select. select is empty here, so
 * callers override it to get the result.
 */
package com.fenbetor.palmhospital.prescent.custom;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenbetor.common.utils.DensityUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.Hospital;
import com.fenbetor.palmhospital.prescent.manager.HospitalManager;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 地区选择：省份取自医院列表的地址（如"福建省福州市…"），第一项"全国"；选中省份后列出该省有医院的
 * 城市，第一项"全部"（整个省）。选"全国"或一个城市即回调 select 并关闭，构造时即显示。
 * 选医院时不到区县一级（showDistrict 为 false），district 与 zipCode 回调为空串。
 */
public class CityProvinceView {
    /**
     * Takes the shortest prefix ending in 省, 自治区 or 特别行政区, or one of the four names followed by 市;
     * an address that does not start this way is skipped.
     */
    private static final Pattern PROVINCE = Pattern.compile("^(.+?(省|自治区|特别行政区)|(北京|天津|上海|重庆)市)");
    /**
     * Applied to the text after the province: for 福建省福州市鼓楼区 the province is 福建省 and the city 福州市;
     * for 北京市朝阳区 the city is 朝阳区.
     */
    private static final Pattern CITY = Pattern.compile("^(.+?(市|自治州|地区|盟|区|县))");

    private Dialog dialog;
    /**
     * Insertion order keeps 全国 first and the provinces in the order the hospitals list them.
     */
    private Map<String, List<String>> areaMap = new LinkedHashMap<String, List<String>>();
    private List<String> provinceList = new ArrayList<String>();
    private List<String> cityList = new ArrayList<String>();
    private PopupTextAdapter provinceAdapter;
    private PopupTextAdapter cityAdapter;
    private String currentProvince;

    public CityProvinceView(BaseActivity activity, boolean showDistrict) {
        areaMap.put("全国", new ArrayList<String>());
        for (Hospital hospital : HospitalManager.getInstance().getHospitalList()) {
            // A null address is treated as empty and matches nothing.
            String address = hospital.getAddress() == null ? "" : hospital.getAddress();
            Matcher province = PROVINCE.matcher(address);
            if (province.find()) {
                // Each province's city list starts with 全部 the first time the province is seen.
                if (!areaMap.containsKey(province.group(1))) {
                    List<String> cities = new ArrayList<String>();
                    cities.add("全部");
                    areaMap.put(province.group(1), cities);
                }
                Matcher city = CITY.matcher(address.substring(province.end()));
                // A city is added once per province; an address with no city suffix adds only the
                // province.
                if (city.find() && !areaMap.get(province.group(1)).contains(city.group(1))) {
                    areaMap.get(province.group(1)).add(city.group(1));
                }
            }
        }
        // Index i of provinceList is position i of the province ListView.
        provinceList.addAll(areaMap.keySet());

        View view = LayoutInflater.from(activity).inflate(R.layout.city_province_view, null);
        ListView provinceListView = (ListView) view.findViewById(R.id.province_list);
        ListView cityListView = (ListView) view.findViewById(R.id.city_list);
        provinceAdapter = new PopupTextAdapter(activity, provinceList);
        cityAdapter = new PopupTextAdapter(activity, cityList);
        provinceListView.setAdapter(provinceAdapter);
        cityListView.setAdapter(cityAdapter);
        provinceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                currentProvince = provinceList.get(position);
                // Position 0 is 全国: it finishes at once with currentProvince 全国 and city 全部,
                // without showing cities.
                if (position == 0) {
                    done("全部");
                } else {
                    provinceAdapter.setSelectIndex(position);
                    cityList.clear();
                    // cityList is refilled in place; the city adapter was built on that same list.
                    cityList.addAll(areaMap.get(currentProvince));
                    cityAdapter.notifyDataSetChanged();
                }
            }
        });
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Position 0 here is 全部, meaning the whole of currentProvince.
                done(cityList.get(position));
            }
        });

        dialog = new Dialog(activity, R.style.TransparentMyDialog);
        dialog.setContentView(view);
        WindowManager.LayoutParams layoutParam = dialog.getWindow().getAttributes();
        layoutParam.width = (int) (DensityUtil.getDisplayPoint(activity).x * 0.85);
        layoutParam.height = (int) (DensityUtil.getDisplayPoint(activity).y * 0.7);
        dialog.getWindow().setAttributes(layoutParam);
        dialog.show();
    }

    private void done(String mCity) {
        if (dialog != null) {
            dialog.dismiss();
            // Cleared so a second done does not dismiss again; select is still called each time.
            dialog = null;
        }
        // District and zip code are always passed as empty strings.
        select(currentProvince, mCity, "", "");
    }

    /**
     * 选中地区
     *
     * @param mPrivince 省份，"全国"为不限
     * @param mCity     城市，"全部"为整个省
     */
    public void select(String mPrivince, String mCity, String district, String zipCode) {
    }
}
