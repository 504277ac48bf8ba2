/*
 * Shows a dialog with a title, a search box and a list, and narrows the list as the user types.
 * items is the full list from the caller. showMatching copies the matching entries into showItems,
 * the list the adapter shows, and each list click passes the shown text to itemClick, which closes
 * the dialog.
 */
package com.fenbetor.palmhospital.prescent.custom;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbetor.common.utils.DensityUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 排班的科室/医生选择：标题、搜索框和列表，构造时即显示。输入文字只留下包含它的项
 * （第一项"全部科室/全部医生"始终保留），点一项回调 itemClick。
 */
public class DoctorScheduleSearchDialog {
    private Dialog dialog;
    /**
     * The caller's list, kept as given; index 0 is the entry that is always shown.
     */
    private List<String> items;
    private List<String> showItems = new ArrayList<String>();
    private PopupTextAdapter mAdapter;

    public DoctorScheduleSearchDialog(BaseActivity activity, String title, String hint, List<String> items) {
        this.items = items;
        View view = LayoutInflater.from(activity).inflate(R.layout.doctor_schedule_search_dialog, null);
        ((TextView) view.findViewById(R.id.search_title)).setText(title);
        EditText searchEdit = (EditText) view.findViewById(R.id.search_edit);
        searchEdit.setHint(hint);
        ListView listView = (ListView) view.findViewById(R.id.search_list);
        mAdapter = new PopupTextAdapter(activity, showItems);
        listView.setAdapter(mAdapter);
        // An empty word matches every item, so the whole list shows at first.
        showMatching("");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The position indexes the filtered showItems, not items.
                itemClick(showItems.get(position));
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so typing only spaces shows the whole list.
                showMatching(s.toString().trim());
            }
        });

        dialog = new Dialog(activity, R.style.TransparentMyDialog);
        dialog.setContentView(view);
        WindowManager.LayoutParams layoutParam = dialog.getWindow().getAttributes();
        // 85% of the display's width and 70% of its height.
        layoutParam.width = (int) (DensityUtil.getDisplayPoint(activity).x * 0.85);
        layoutParam.height = (int) (DensityUtil.getDisplayPoint(activity).y * 0.7);
        dialog.getWindow().setAttributes(layoutParam);
        dialog.show();
    }

    private void showMatching(String word) {
        showItems.clear();
        for (int i = 0; i < items.size(); i++) {
            // A plain, case-sensitive substring test; item 0 stays whatever is typed.
            if (i == 0 || items.get(i).contains(word)) {
                showItems.add(items.get(i));
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 选中一项，关闭对话框；页面覆盖它并先调用 super
     */
    public void itemClick(String item) {
        if (dialog != null) {
            dialog.dismiss();
            // Cleared so further calls do not dismiss again.
            dialog = null;
        }
    }
}
