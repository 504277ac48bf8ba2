/*
 * Shows the given image URLs as a full-screen, swipeable pager of zoomable photos, opened at the
 * requested index with a "current/total" label that follows page changes. The constructor builds
 * and shows the dialog itself, and a tap on any photo dismisses it.
 */
package com.fenbetor.palmhospital.prescent.custom;

import android.app.Dialog;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.common.ImageLoaderUtils;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片浏览窗口
 */
public class PhotoBrowerDialog extends Dialog{
	
	private List<String> imageList;//图片地址列表
	private ViewPager viewPager;//图片分页控件
	
	private TextView indexTxt;
	private MyViewPagerAdapter mAdapter;
	
	public PhotoBrowerDialog(BaseActivity context,List<String> list,final int index) {
		super(context, R.style.TransparentMyDialog);
		// Works on its own copy, so later changes to the caller's list do not reach the pager.
		this.imageList = new ArrayList<String>();
		this.imageList.addAll(list);
		
		// 填充页面数据
		View view = LayoutInflater.from(context).inflate(R.layout.photo_brower_view, null);
		viewPager = (ViewPager) view.findViewById(R.id.view_pager);
		indexTxt = (TextView) view.findViewById(R.id.index_txt);
		// The label is 1-based: index 0 of five images reads "1/5".
		indexTxt.setText((index+1)+"/"+imageList.size());

		mAdapter =  new MyViewPagerAdapter();
		viewPager.setAdapter(mAdapter);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				indexTxt.setText((position+1)+"/"+imageList.size());
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Jumps to the starting page without the scroll animation.
		viewPager.setCurrentItem(index,false);
		
		setContentView(view);
		WindowManager.LayoutParams wl = getWindow().getAttributes();
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(wl);//设置显示属性与样式
		show();
	}

	class MyViewPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return imageList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// Each page is a new PhotoView that can zoom up to three times; the view itself is
			// returned as the page key, which isViewFromObject compares by identity.
			PhotoView photoView = new PhotoView(container.getContext());
	        photoView.setMaxScale(3);
	        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
				
				@Override
				public void onPhotoTap(View view, float x, float y) {
					dismiss();
				}
			});
			container.addView(photoView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

			// Loads the URL for this position; both images passed to the option builder are the
			// blank drawable.
			ImageLoaderUtils.displayImage(photoView, imageList.get(position), ImageLoaderUtils.getNormalOptions(R.drawable.blank, R.drawable.blank));
			return photoView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;//数据刷新时重建页面
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the PhotoView created for this page, which the pager passes back as object.
			container.removeView((View) object);
		}
	}
	
	
}
