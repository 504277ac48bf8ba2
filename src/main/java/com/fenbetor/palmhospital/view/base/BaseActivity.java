/*
 * Base for every screen: onCreate builds the view tree in code, a root holding a header and a
 * body, the body holding a content layer and an exception layer. It inflates a layout named after
 * the subclass into the content layer and calls the subclass's initView last. showBodyView
 * switches between the content layer and the ExceptionView states. Requests queued with addRequest
 * are fired together by dequeAllRequest, which sets requestCount; each dequeRequestCount call
 * lowers it, and reaching zero hides the loading dialog and calls requestFinishCallBack. onStop
 * cancels requests and onDestroy tears down the dialog, receiver and queue.
 */
package com.fenbetor.palmhospital.view.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.fenbetor.common.inject.AFWInjector;
import com.fenbetor.common.inject.ResourceHelper;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.utils.AFWAppManager;
import com.fenbetor.common.utils.DensityUtil;
import com.fenbetor.common.utils.IntentUtil;
import com.fenbetor.common.utils.SoftInputUtil;
import com.fenbetor.common.utils.ToastUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.common.FlymeUtils;
import com.fenbetor.palmhospital.common.HttpJsonFactory;
import com.fenbetor.palmhospital.common.LoggorUtil;
import com.fenbetor.palmhospital.interfaces.RequestFactory;
import com.fenbetor.palmhospital.prescent.custom.CardStatusTipView;
import com.fenbetor.palmhospital.prescent.custom.ExceptionView;
import com.fenbetor.palmhospital.prescent.custom.IProgressDialog;
import com.fenbetor.palmhospital.prescent.manager.CardManager;
import com.fenbetor.palmhospital.prescent.manager.HospitalManager;
import com.fenbetor.palmhospital.prescent.manager.UserManager;

import java.util.LinkedList;
import java.util.Queue;

/**
 * BaseActivity 基类
 */
public abstract class BaseActivity extends Activity implements BaseInterface {
	/**
	 * Captured as this at construction and used as the Context for views and utilities.
	 */
	protected BaseActivity context = this;
	protected AFWInjector mInjector = AFWInjector.getInstance();
	protected ResourceHelper helper = ResourceHelper.getInstance();
	/**
	 * Requests are polled out when run, so each enqueue runs once; onDestroy sets this to null,
	 * which is why addRequest checks it.
	 */
	protected Queue<RequestFactory> requestFactoryQueue = new LinkedList<RequestFactory>();

	protected RelativeLayout rootView; // 根视图
	protected RelativeLayout headLayout; // 头部
	protected RelativeLayout bodyLayout; // 主体
	protected RelativeLayout contentLayout;// 内容层
	protected RelativeLayout emptyLayout;// 空页面层
	protected ExceptionView exceptionView;

	protected String categoryTag;
	protected String tag; // 文件名称
	/**
	 * Outstanding requests from the last dequeAllRequest; dequeRequestCount lowers it and acts at
	 * zero.
	 */
	protected int requestCount = 0; // 请求计数
	private InternalReceiver internalReceiver = null;

	protected IProgressDialog loadDialogUtil;

	/**
	 * needCJ, belowStatusBar and needShowCardStatusTip are read inside onCreate before initView
	 * runs, so a subclass must set them in field initializers for them to take effect.
	 */
	protected boolean needCJ = true;
	protected boolean belowStatusBar = true;
	protected int noDataResId = R.drawable.no_data;
	protected int busyResId = R.drawable.net_busy;
	protected String receiveTitle = null;

	/**
	 * Read in dispatchTouchEvent; false leaves the soft keyboard alone on outside touches.
	 */
	protected boolean resetTouchEvent = true; // 默认重设 软键盘的触摸事件

	/**
	 * 是否需要底部的卡状态提示
	 */
	protected boolean needShowCardStatusTip = false;
	/**
	 * 卡状态提示view
	 */
	protected CardStatusTipView cardStatusTipView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both are null when the extra is absent.
		receiveTitle = getIntent().getStringExtra("receiveTitle");
		categoryTag = getIntent().getStringExtra("categoryTag");

		// 添加activity方便日后结束时操作
		AFWAppManager.getAppManager().addActivity(this);

		// 主layout
		rootView = new RelativeLayout(context);
		rootView.setBackgroundColor(getResources().getColor(R.color.theme_color));
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		rootView.setLayoutParams(lp);
		setContentView(rootView);

		// 头部
		headLayout = new RelativeLayout(context);
		// The id must be set before setBodyBelowOnTitleBar, whose BELOW rule refers to it.
		headLayout.setId(R.id.head_layout);
		bodyLayout = new RelativeLayout(context);
		setBodyBelowOnTitleBar(true);

		// The body is added before the header, so the header draws on top when the body is not
		// placed below it.
		rootView.addView(bodyLayout);
		rootView.addView(headLayout, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));

		contentLayout = new RelativeLayout(context);
		contentLayout.setBackgroundColor(Color.WHITE);// 初始
		emptyLayout = new RelativeLayout(context);
		emptyLayout.setBackgroundColor(Color.WHITE);// 初始
		// ExceptionView draws its states into emptyLayout; its retry callback runs whatever
		// requests are queued at that moment.
		exceptionView = new ExceptionView(emptyLayout,
				new CallBackInterface<View>() {
					@Override
					public void callBack(View param) {
						dequeAllRequest();
					}
				});

		bodyLayout.addView(contentLayout, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		bodyLayout.addView(emptyLayout, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		// Runs after contentLayout exists and before initView, so injected views are ready for the
		// subclass.
		loadDefautLayout();
		LoggorUtil.v("page", getClass().getName());
		// Screens start on the empty view; a subclass shows content with
		// showBodyView(CONTENT_VIEW).
		showBodyView(BodyView.EMPTY_VIEW); // 初始空页面
		showCJ();
		if (needShowCardStatusTip) {
			cardStatusTipView = new CardStatusTipView(this);
		}

		// Created after the first showBodyView, whose hideLoadDialog call is skipped by the null
		// check.
		loadDialogUtil = new IProgressDialog(context);

		// Subclass setup runs last, once every layer and the dialog exist.
		initView();
	}

	/**
	 * 处理状态栏
	 */
	private void showCJ() {
		// 设置透明状态栏 对低于4.4的无效
		if (needCJ) {
			LoggorUtil.v("flyme", FlymeUtils.isFlyme() + "");
			// True only for API 19 to 21: API 21 gets the translucent flag, API 22 does not.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)) {
				getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				if (belowStatusBar)
					rootView.setFitsSystemWindows(true);
			}
		}

		if (belowStatusBar) // 在状态栏之下 设置body底色
			bodyLayout.setBackgroundColor(Color.WHITE);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Copies the launch extras into the saved state so onRestoreInstanceState can put them
		// back into the intent, and backs up the three managers.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			outState.putAll(bundle);
		}
		LoggorUtil.v("数据管理", "Activity 容易被销毁的时候调用 数据备份");
		UserManager.getInstance().backUp();
		CardManager.getInstance().backUp();
		HospitalManager.getInstance().backUp();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the launch extras so getIntent reads the same values after recreation.
		if (savedInstanceState != null)
			getIntent().putExtras(savedInstanceState);
	}

	/**
	 * 用来初始化bodyLayout 的位置
	 * 
	 * @param belowTitle
	 *            是否在头部下面
	 */
	protected void setBodyBelowOnTitleBar(boolean belowTitle) {
		RelativeLayout.LayoutParams blrl;
		if (belowTitle) {
			blrl = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			blrl.addRule(RelativeLayout.BELOW, headLayout.getId());
			bodyLayout.setLayoutParams(blrl);
		} else {
			blrl = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			bodyLayout.setLayoutParams(blrl);
		}
	}

	protected void addHeader(View view) {
		headLayout.addView(view);
	}

	protected View getHeader() {
		// Returns the first child, or null when the header is empty; the indexed form also returns
		// null for negative or out-of-range indexes.
		return headLayout.getChildCount() > 0 ? headLayout.getChildAt(0) : null;
	}

	protected View getHeader(int index) {

		return headLayout.getChildCount() > index && index > -1 ? headLayout
				.getChildAt(index) : null;
	}

	protected void setHeadBelowStatusBar(boolean headBelowStatusBar) {
		if (headBelowStatusBar)// 在状态栏下面
			headLayout.setPadding(0, DensityUtil.getStatusHeight(context), 0, 0);
		else
			headLayout.setPadding(0, 0, 0, 0);
	}

	public View getRootView() {
		return rootView;
	}

	protected void addContentView(View view) {
		// Index 0 places the view beneath the content views already added.
		contentLayout.addView(view, 0);
	}

	public void addBodyView(View view) {
		bodyLayout.addView(view);
	}

	public RelativeLayout getBodyLayout() {
		return bodyLayout;
	}

	// 广播注册
	protected final void registerReceiver(String[] actionArray) {
		IntentFilter intentfilter = new IntentFilter();
		// The close-dialog action is always in the filter; handleReceiver hides the loading dialog
		// for it.
		intentfilter.addAction("com.fenbetor.palmhospital.close.dialog");
		if (actionArray != null)
			for (String action : actionArray) {
				intentfilter.addAction(action);
			}
		// Calling again unregisters the old receiver first, so one receiver stays registered;
		// onDestroy unregisters it.
		if (internalReceiver == null)
			internalReceiver = new InternalReceiver();
		else {
			unregisterReceiver(internalReceiver);
			internalReceiver = null;
			internalReceiver = new InternalReceiver();
		}
		registerReceiver(internalReceiver, intentfilter);
	}

	private class InternalReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Intents without an action are dropped, so handleReceiver can call getAction()
			// without a null check.
			if (intent != null && intent.getAction() != null) {
				handleReceiver(context, intent);
			}
		}
	}

	/**
	 * Overrides that skip super lose the close-dialog handling.
	 */
	protected void handleReceiver(Context context, Intent intent) {
		if (intent.getAction().equals("com.fenbetor.palmhospital.close.dialog"))
			hideLoadDialog();
	}

	/**
	 * 按照类名由驼峰转成下划线的名称加载layout目录下的布局文件
	 */
	private void loadDefautLayout() {
		try {
			tag = getModuleName();
			// tag is set before the lookup so the log below can name the file; a missing layout
			// throws, is caught and logged, and the content layer stays empty apart from later
			// additions.
			int layoutid = helper.getResourceId(ResourceHelper.mLayout, tag);
			View view = LayoutInflater.from(context).inflate(layoutid, null);
			view.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			addContentView(view);
			// Injection follows inflation, so lookups through the findViewById override can find
			// the inflated views.
			mInjector.injectView(context);// 依赖注解
		} catch (Exception e) {
			e.printStackTrace();
			LoggorUtil.w(getPageTag(), "找不到 " + tag + ".xml");
		}
	}

	/**
	 * 获取页面名称 大写会转化为下划线<br/>
	 * <p>
	 * 除首字母外的大写字母前插入下划线，并全部转成小写 例如 UserInfo 变为 user_info
	 * </p>
	 * 
	 * @return
	 */
	public String getModuleName() {
		// moduleName starts null, so the branch always runs. Example: WebContentActivity gives
		// Web_Content_Activity, then web_content_activity; only the text after the last dot is
		// used.
		String moduleName = null;
		StringBuffer sb = new StringBuffer();
		if (moduleName == null || moduleName.equalsIgnoreCase("")) {
			String[] array = getClass().getName().split("\\.");
			moduleName = array[array.length - 1];
			int length = moduleName.length();
			for (int i = 0; i < length; i++) {
				char ch = moduleName.charAt(i);
				if (ch >= 'A' && ch <= 'Z') {
					if (i == 0)
						sb.append(ch);
					else
						sb.append("_").append(ch);
				} else {
					sb.append(ch);
				}
			}
		}
		return sb.toString().toLowerCase();
	}

	@Override
	@Nullable
	public View findViewById(@IdRes int id) {
		// Searches only contentLayout, so header and exception views are not found through this
		// method.
		return contentLayout.findViewById(id);// 该Activity布局中具体的控件
	}

	public void showToast(final String text) {
		ToastUtil.showToast(context, text);
	}

	@Override
	public void showLoadDialog() {
		if (loadDialogUtil != null) {
			loadDialogUtil.show();
		}
	}

	public void setLoadDialogContent(String msg) {
	}

	@Override
	public void hideLoadDialog() {
		if (loadDialogUtil != null) {
			loadDialogUtil.hide();
		}
	}
	public enum BodyView {
		/** 加载内容页显示 */
		CONTENT_VIEW,
		/** 加载空 */
		EMPTY_VIEW,
		/** 繁忙显示 */
		BUSY_VIEW,
		/** 无数据显示 */
		NO_DATA_VIEW,
		/** 错误显示 */
		ERROR_VIEW,
	}

	@Override
	public void showBodyView(BodyView type) {
		// The content layer is visible only for CONTENT_VIEW; every other type hides the loading
		// dialog and shows an ExceptionView state, and BUSY_VIEW and ERROR_VIEW display the same.
		contentLayout.setVisibility(type == BodyView.CONTENT_VIEW ? View.VISIBLE
				: View.GONE);
		if (type == BodyView.BUSY_VIEW) {
			hideLoadDialog();
			exceptionView.showNetBusy(busyResId, "\u7f51\u7edc\u5f00\u5c0f\u5dee\u4e86,\u8bf7\u7a0d\u540e\u518d\u8bd5!", "\u518d\u8bd5\u4e00\u904d");
		} else if (type == BodyView.EMPTY_VIEW) {
			hideLoadDialog();
			exceptionView.showEmpty();
		} else if (type == BodyView.NO_DATA_VIEW) {
			hideLoadDialog();
			exceptionView.showNoData(noDataResId, "空空的，啥也没有");
		} else if (type == BodyView.ERROR_VIEW) {
			hideLoadDialog();
			exceptionView.showNetBusy(busyResId, "\u7f51\u7edc\u5f00\u5c0f\u5dee\u4e86,\u8bf7\u7a0d\u540e\u518d\u8bd5!", "\u518d\u8bd5\u4e00\u904d");
		} else {
			// The CONTENT_VIEW path leaves the loading dialog as it is.
			exceptionView.showContent();
		}

	}

	public void showNOData(int icon, String hint) {
		exceptionView.showNoData(icon, hint);
	}

	public void setErrorIconText(int icon, String hint) {
		exceptionView.showNoData(icon, hint);

	}
	@Override
	public String getPageTag() {
		// tag stays null until loadDefautLayout sets it, which happens before initView.
		return "debug" + "-" + tag;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancels pending HTTP for this context and the ExceptionView's own request; the queue
		// itself is kept.
		cancleAllCancle();
	}

	public void cancleAllCancle() {
		HttpJsonFactory.cancleRequest(context);
		exceptionView.stopRequest(); // 独立的请求托管
	}

	@Override
	public void addRequest(RequestFactory rq) {
		if (rq != null && requestFactoryQueue != null) {
			requestFactoryQueue.offer(rq);
		}
	}

	public void dequeOneRequest(boolean isRetry) {
		final RequestFactory rq = requestFactoryQueue.poll();
		if (rq != null) {
			rq.executeRequest(isRetry);
		}
	}

	public void dequeAllRequest() {
		dequeAllRequest(true);
	}

	public void dequeAllRequest(boolean isRetry) {
		// The size is read before polling, so the loop runs once per request present now. Example:
		// three queued requests set the count to 3, show the dialog and run all three.
		int size = requestFactoryQueue.size();
		if (size > 0) {
			showLoadDialog();
		}
		initRequestCount(size);
		for (int i = 0; i < size; i++) {
			dequeOneRequest(isRetry);
		}
	}

	@Override
	public synchronized void dequeRequestCount() {
		// Example: 2 becomes 1 and nothing happens; 1 becomes 0, hides the dialog and calls
		// requestFinishCallBack. Further calls go below zero, reset to 0 and fire the callback
		// again.
		requestCount--;
		if (requestCount == 0 || requestCount < 0) {
			System.out.print("请求完毕");
			requestCount = 0;
			// 全部请求完成后隐藏loading dialog
			hideLoadDialog();
			requestFinishCallBack();
		}
	}

	public void requestFinishCallBack() {
	}

	public void initRequestCount(int count) {
		requestCount = count;
	}

	/**
	 * 得到上下文
	 * 
	 * @return
	 */
	@Override
	public Context getContext() {
		return context;
	}

	/**
	 * 点击空白处隐藏软键盘
	 * 
	 * @param ev
	 * @return
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (resetTouchEvent) {
			// Only ACTION_DOWN is checked; SoftInputUtil decides whether the touch lies outside
			// the focused view.
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				View v = getCurrentFocus();
				if (SoftInputUtil.isShouldHideKeyboard(v, ev)) {
					SoftInputUtil.hidSoftInputByView(context, v);
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 控制窗口的透明度
	 * 
	 * @param alpha
	 */
	public void backgroundAlpha(float alpha) {
		android.view.WindowManager.LayoutParams lp = context.getWindow()
				.getAttributes();
		// Window alpha, where 1 is opaque and 0 fully transparent.
		lp.alpha = alpha;
		context.getWindow().setAttributes(lp);
	}

	/**
	 * 预留
	 */
	protected void notifyDataSetChanged() {
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// finishActivity runs after the default back handling.
		IntentUtil.finishActivity(context);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the dialog, unregisters the receiver, and nulls the queue so later addRequest
		// calls are ignored.
		SoftInputUtil.hideSoftKeyboard(context);// 隐藏软键盘
		if (loadDialogUtil != null) {
			loadDialogUtil.dismiss();
			loadDialogUtil = null;
		}
		if (internalReceiver != null) {
			unregisterReceiver(internalReceiver);
			internalReceiver = null;
		}
		requestCount = 0;
		requestFactoryQueue.clear();
		requestFactoryQueue = null;
		AFWAppManager.getAppManager().removeActivity(this);
	}

	/**
	 * Called once at the end of onCreate, after the layers and dialog exist.
	 */
	protected abstract void initView();
}
