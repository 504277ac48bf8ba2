/*
 * Pager adapter that repeats the ads endlessly. With more than one ad it reports a huge page count
 * and maps each page to its position modulo the ad count. setList loads the ads, rebuilds the
 * indicator dots, jumps to a page far from zero and restarts the timer; nextPage then advances one
 * page every INTERVAL while running. Its page-change methods recolor the dots on selection and
 * pause the timer during a drag.
 */
package com.fenbetor.palmhospital.prescent.custom.banner;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenbetor.common.utils.DensityUtil;
import com.fenbetor.common.utils.GradientDrawableUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.HospitalAd;
import com.fenbetor.palmhospital.common.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页广告栏：循环翻页的广告图，每张一个指示点，多于一张时自动翻页。
 * setList 换上广告并开始自动翻页，stop 停止，start 重新开始。
 */
public class LoopViewPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
    /**
     * 自动翻页间隔（毫秒）
     */
    private static final long INTERVAL = 4000;

    private ViewPager viewPager;
    private LinearLayout indicators;
    private List<HospitalAd> adList = new ArrayList<HospitalAd>();
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * nextPage advances and re-posts itself only while this is true; start sets it and stop clears
     * it.
     */
    private boolean running = false;
    private Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            // With one ad or none there is nowhere to move, so the chain of posts ends here.
            if (running && adList.size() > 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                handler.postDelayed(this, INTERVAL);
            }
        }
    };

    public LoopViewPagerAdapter(ViewPager viewPager, LinearLayout indicators) {
        this.viewPager = viewPager;
        this.indicators = indicators;
    }

    public void setList(List<HospitalAd> list) {
        adList.clear();
        adList.addAll(list);
        notifyDataSetChanged();

        indicators.removeAllViews();
        int size = DensityUtil.dip2px(viewPager.getContext(), 7);
        // The loop condition creates no dots for zero or one ad. Each dot is a 7dp square with
        // half a dot of margin on each side.
        for (int i = 0; i < adList.size() && adList.size() > 1; i++) {
            View dot = new View(viewPager.getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = size / 2;
            params.rightMargin = size / 2;
            indicators.addView(dot, params);
        }
        // 从中间开始，向左向右都能翻很多页
        int first = adList.size() > 1 ? adList.size() * 1000 : 0;
        viewPager.setCurrentItem(first, false);
        // Called directly so the dots get their colors right away. For example, 3 ads start at
        // page 3000, and 3000 % 3 = 0 lights the first dot.
        onPageSelected(first);
        start();
    }

    public void start() {
        // Stopping first removes any pending post, so repeated start calls never queue two
        // page-turn chains.
        stop();
        running = true;
        handler.postDelayed(nextPage, INTERVAL);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(nextPage);
    }

    @Override
    public int getCount() {
        // Integer.MAX_VALUE pages for more than one ad; a single ad gets one page that does not
        // loop.
        return adList.size() > 1 ? Integer.MAX_VALUE : adList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // position % size maps the endless page index back to an ad, e.g. page 3004 with 3 ads
        // shows ad 1.
        ImageLoaderUtils.displayImage(imageView, adList.get(position % adList.size()).getUrl(),
                ImageLoaderUtils.getNormalOptions(R.drawable.blank, R.drawable.blank));
        return imageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // 换广告时重建所有页面
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void onPageSelected(int position) {
        // 换过的旧适配器仍在监听翻页，只有当前的这个更新指示点
        if (viewPager.getAdapter() != this || adList.isEmpty()) {
            return;
        }
        for (int i = 0; i < indicators.getChildCount(); i++) {
            String color = (i == position % adList.size()) ? "#FFFFFF" : "#80FFFFFF";
            indicators.getChildAt(i).setBackgroundDrawable(GradientDrawableUtil.getBorderGradientDrawable(color, color, 100));
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // 手指拖动时暂停自动翻页，松手后重新计时
        if (running) {
            handler.removeCallbacks(nextPage);
            // Any state change drops the pending turn, and only reaching idle posts a new one. A
            // drag therefore pauses paging, and the full interval restarts when the pager settles.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                handler.postDelayed(nextPage, INTERVAL);
            }
        }
    }
}
