package com.fenbetor.palmhospital.prescent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbetor.common.inject.ResourceHelper;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.interfaces.OnTouchListenerImp;
import com.fenbetor.common.utils.TouchFastUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.HospitalFunction;

import java.util.List;

/**
 * The pages of a function group: each page shows its functions three to a row in the cells of the
 * home screen's function grid. A tapped function goes to itemClick.
 * No member may be named close, login or mContext: MoreFunctionView's subclass calls its own.
 */
public class MoreFunctionPagerAdapter extends PagerAdapter {

    private static final int NUMCOLUMNS = 3;

    private Context context;
    private List<List<HospitalFunction.Children>> pages;

    public MoreFunctionPagerAdapter(Context context, List<List<HospitalFunction.Children>> pages) {
        this.context = context;
        this.pages = pages;
    }

    /**
     * Does nothing in this class; override it to open the tapped function.
     */
    public void itemClick(HospitalFunction.Children children) {

    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        List<HospitalFunction.Children> functions = pages.get(position);
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        // Three row slots on every page, so a short last page keeps the rows of the full ones.
        page.setWeightSum(3);
        for (int index = 0; index < functions.size(); ) {
            LinearLayout row = new LinearLayout(context);
            for (int i = 0; i < NUMCOLUMNS; i++, index++) {
                View view = LayoutInflater.from(context).inflate(R.layout.function_item, row, false);
                if (i == NUMCOLUMNS - 1 || index >= functions.size()) {
                    view.findViewById(R.id.right_line).setVisibility(View.GONE);
                }
                if (index < functions.size()) {
                    final HospitalFunction.Children children = functions.get(index);
                    ((ImageView) view.findViewById(R.id.menu_iv)).setImageResource(ResourceHelper.getInstance().getResourceId(ResourceHelper.mDrawable, ("" + children.getFunImage()).trim()));
                    ((TextView) view.findViewById(R.id.menu_title)).setText(children.getFunName() + "");
                    // The cell takes its tap, so the dialog behind it does not close on it first.
                    view.setOnTouchListener(new OnTouchListenerImp(view, new CallBackInterface<View>() {
                        @Override
                        public void callBack(View v) {
                            if (!TouchFastUtil.isFastDoubleClick()) {
                                itemClick(children);
                            }
                        }
                    }));
                } else {
                    // Padding cells stay blank and take no tap.
                    view.findViewById(R.id.bottom_line).setVisibility(View.GONE);
                    view.setBackgroundColor(Color.WHITE);
                }
                row.addView(view, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            }
            page.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        }
        container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return page;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
