/*
 * Abstract base activity that builds its whole view tree in code. A root RelativeLayout holds a
 * header layout and a body, and the body stacks the page content over an ExceptionView that shows
 * empty, no-data and busy states. The content is inflated from a layout resource named after the
 * class, then views are injected, and only after that is the subclass's initView called. Requests
 * passed to addRequest are queued and re-executed when the user taps retry; initRequestCount and
 * dequeRequestCount hide the loading dialog once the last counted request reports back. Lifecycle
 * hooks save intent extras and manager data, cancel requests on stop, and release the dialog,
 * receiver and queue on destroy.
 */
package com.fenbetor.palmhospital.view.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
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
import com.fenbetor.palmhospital.prescent.custom.ExceptionView;
import com.fenbetor.palmhospital.prescent.custom.IProgressDialog;
import com.fenbetor.palmhospital.prescent.manager.CardManager;
import com.fenbetor.palmhospital.prescent.manager.HospitalManager;
import com.fenbetor.palmhospital.prescent.manager.UserManager;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 基类
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements BaseInterface {
    /**
     * 操作上下文
     */
    protected BaseFragmentActivity context = this;

    /**
     * 页面根布局
     */
    protected RelativeLayout rootView;

    /**
     * Holds the header views added through addHeader; it is given an id so that the body can be
     * placed below it.
     */
    protected RelativeLayout headLayout;
    protected RelativeLayout bodyLayout;
    /**
     * ExceptionView draws its empty, no-data and busy views inside this layout, which sits on top
     * of contentLayout.
     */
    protected RelativeLayout emptyLayout;
    //页面内容布局
    protected RelativeLayout contentLayout;
    //异常视图view，根据网络情况显示用户友好的提示View
    protected ExceptionView exceptionView;

    //View注入器
    protected AFWInjector mInjector = AFWInjector.getInstance();

    //资源查找器
    protected ResourceHelper helper = ResourceHelper.getInstance();

    /**
     * The module name from getModuleName; it is used both as the layout resource name and in
     * getPageTag.
     */
    protected String tag;

    protected IProgressDialog loadDialogUtil;

    //请求队列，点击重试时重新执行
    protected Queue<RequestFactory> requestFactoryQueue = new LinkedList<RequestFactory>();

    /**
     * Set by initRequestCount and counted down by dequeRequestCount; reaching zero hides the
     * loading dialog.
     */
    protected int requestCount = 0;
    private InternalReceiver internalReceiver = null;

    //是否使用透明状态栏
    protected boolean needCJ = true;
    //页面主体布局是否处于状态栏下
    protected boolean belowStatusBar = true;

    //查询无数据默认显示图标
    protected int noDataResId = R.drawable.no_data;
    //网络异常默认显示图标
    protected int busyResId = R.drawable.net_busy;

    /**
     * needCJ and belowStatusBar are read by showCJ inside this method, so a subclass must set them
     * before calling super.onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //任务管理器添加
        AFWAppManager.getAppManager().addActivity(this);

        rootView = new RelativeLayout(context);
        rootView.setBackgroundColor(getResources().getColor(R.color.theme_color));
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The root is the only view given to setContentView; every other layout hangs below it.
        setContentView(rootView);

        headLayout = new RelativeLayout(context);
        headLayout.setId(R.id.head_layout);
        bodyLayout = new RelativeLayout(context);
        // Needs the id set on headLayout just above, because the BELOW rule refers to that id.
        setBodyBelowOnTitleBar(true);

        // The body is added before the header, so the header is drawn on top when the body is not
        // placed below it.
        rootView.addView(bodyLayout);
        rootView.addView(headLayout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        contentLayout = new RelativeLayout(context);
        contentLayout.setBackgroundColor(Color.WHITE);
        emptyLayout = new RelativeLayout(context);
        emptyLayout.setBackgroundColor(Color.WHITE);
        // The retry button re-executes every request currently in the queue.
        exceptionView = new ExceptionView(emptyLayout, new CallBackInterface<View>() {
            @Override
            public void callBack(View view) {
                dequeAllRequest();
            }
        });

        bodyLayout.addView(contentLayout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Added after contentLayout, so the exception views cover the content whenever it is
        // visible.
        bodyLayout.addView(emptyLayout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        loadDialogUtil = new IProgressDialog(context);
        loadDefautLayout();

        LoggorUtil.v("page", getClass().getName());

        // Pages start in the empty state with the content hidden until something calls
        // showBodyView with CONTENT_VIEW.
        showBodyView(BaseActivity.BodyView.EMPTY_VIEW);

        showCJ();

        initView();
    }

    private void showCJ() {
        if (needCJ) {
            LoggorUtil.v("flyme", "" + FlymeUtils.isFlyme());
            // The translucent status bar is applied only from API 19 up to and including API 21.
            // fitsSystemWindows then pads the root so the content does not slide under the bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                if (belowStatusBar) {
                    rootView.setFitsSystemWindows(true);
                }
            }
        }

        // Runs whether or not the translucent flag was applied, replacing the theme colour of the
        // root behind the body with white.
        if (belowStatusBar) {
            bodyLayout.setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * 初始化View
     */
    protected abstract void initView();

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Launch extras are copied into the saved state, and onRestoreInstanceState puts them back
        // into the intent, so a recreated page still reads the same extras.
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
        if (savedInstanceState != null) {
            getIntent().putExtras(savedInstanceState);
        }
    }

    protected void setBodyBelowOnTitleBar(boolean isBelow) {
        if (isBelow) {
            RelativeLayout.LayoutParams blrl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Without this rule the body fills the root and the header overlaps its top.
            blrl.addRule(RelativeLayout.BELOW, headLayout.getId());
            bodyLayout.setLayoutParams(blrl);
        } else {
            RelativeLayout.LayoutParams blrl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            bodyLayout.setLayoutParams(blrl);
        }
    }

    protected void addHeader(View headView) {
        headLayout.addView(headView);
    }

    protected View getHeader() {
        // Returns the first header view, or null when no header was added.
        return headLayout.getChildCount() > 0 ? headLayout.getChildAt(0) : null;
    }

    protected View getHeader(int index) {
        // Valid indices are 0 to count - 1. For example, with two headers, index 2 or -1 returns
        // null.
        return headLayout.getChildCount() > index && index > -1 ? headLayout.getChildAt(index) : null;
    }

    protected void setHeadBelowStatusBar(boolean isBelow) {
        if (isBelow) {
            // Pushes the header content down by the status bar height, for pages drawn under a
            // translucent bar.
            headLayout.setPadding(0, DensityUtil.getStatusHeight(context), 0, 0);
        } else {
            headLayout.setPadding(0, 0, 0, 0);
        }
    }

    public View getRootView() {
        return rootView;
    }

    protected void addContentView(View child) {
        // Inserting at index 0 places each new child beneath the children already added.
        contentLayout.addView(child, 0);
    }

    /**
     * 注册广播
     *
     * @param actionArray 广播类型数组
     */
    protected final void registerReceiver(String[] actionArray) {
        IntentFilter intentfilter = new IntentFilter();
        // The close-dialog action is always included, so any page that registers can have its
        // loading dialog closed by broadcast.
        intentfilter.addAction("com.fenbetor.palmhospital.close.dialog");
        if (actionArray != null) {
            for (String str : actionArray) {
                intentfilter.addAction(str);
            }
        }

        if (null == internalReceiver) {
            internalReceiver = new InternalReceiver();
        } else {
            // Calling this again unregisters the previous receiver first, so only the latest set
            // of actions stays registered.
            unregisterReceiver(internalReceiver);
            internalReceiver = null;
            internalReceiver = new InternalReceiver();
        }
        registerReceiver(internalReceiver, intentfilter);
    }

    /**
     * 广播处理
     *
     * @param ctx    上下文
     * @param intent 意图
     */
    protected void handleReceiver(Context ctx, Intent intent) {
        // InternalReceiver has already rejected a null action. Subclasses that override this
        // should call super to keep the dialog-closing behaviour.
        if (intent.getAction().equals("com.fenbetor.palmhospital.close.dialog")) {
            hideLoadDialog();
        }
    }

    private void loadDefautLayout() {
        try {
            tag = getModuleName();
            // If no layout matches the tag, the exception is caught and logged, and the page keeps
            // an empty content area.
            int layoutResID = helper.getResourceId(ResourceHelper.mLayout, tag);
            View layout = LayoutInflater.from(context).inflate(layoutResID, null);
            layout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            addContentView(layout);
            mInjector.injectView(context);
        } catch (Exception e) {
            e.printStackTrace();
            LoggorUtil.w(getPageTag(), "找不到 " + tag + ".xml");
        }
    }

    /**
     * Converts the last part of the class name from camel case to snake case. For example,
     * "UserInfoActivity" becomes "User_Info_Activity" and then "user_info_activity", which is the
     * layout file looked up in loadDefautLayout.
     */
    public String getModuleName() {
        String simpleName = null;
        StringBuffer sb = new StringBuffer();
        if (simpleName == null || simpleName.equalsIgnoreCase("")) {
            String[] name = getClass().getName().split("\\.");
            simpleName = name[name.length - 1];
            int len = simpleName.length();
            char c = 'A';
            for (int i = 0; i < len; i++) {
                c = simpleName.charAt(i);
                if (c >= 'A' && c <= 'Z') {
                    if (i == 0)
                        sb.append(c);
                    else
                        sb.append("_").append(c);
                } else {
                    sb.append(c);
                }
            }
        }

        return sb.toString().toLowerCase();
    }

    @Nullable
    @Override
    public View findViewById(@IdRes int id) {
        // Searches only contentLayout, so views in the header or inside ExceptionView cannot be
        // found through this method.
        return contentLayout.findViewById(id);
    }

    /**
     * 显示Toast
     *
     * @param msg 提示信息
     */
    public void showToast(String msg) {
        ToastUtil.showToast(context, msg);
    }

    /**
     * 显示提示框
     */
    @Override
    public void showLoadDialog() {
        if (loadDialogUtil != null) {
            loadDialogUtil.show();
        }
    }

    /**
     * 关闭提示框
     */
    @Override
    public void hideLoadDialog() {
        if (loadDialogUtil != null) {
            loadDialogUtil.hide();
        }
    }

    /**
     * 加载框提示文字，当前不做处理
     *
     * @param content 提示
     */
    public void setLoadDialogContent(String content) {
    }

    /**
     * 请求状态设置
     *
     * @param type 状态
     */
    @Override
    public void showBodyView(BaseActivity.BodyView type) {
        // The content is visible only for CONTENT_VIEW. Every other state hides the loading
        // dialog, while CONTENT_VIEW leaves the dialog as it is. BUSY_VIEW and ERROR_VIEW show the
        // same retry view.
        contentLayout.setVisibility(type == BaseActivity.BodyView.CONTENT_VIEW ? View.VISIBLE : View.GONE);
        if (type == BaseActivity.BodyView.BUSY_VIEW) {
            hideLoadDialog();
            exceptionView.showNetBusy(busyResId, "网络开小差了,请稍后再试!", "再试一遍");
        } else if (type == BaseActivity.BodyView.EMPTY_VIEW) {
            hideLoadDialog();
            exceptionView.showEmpty();
        } else if (type == BaseActivity.BodyView.NO_DATA_VIEW) {
            hideLoadDialog();
            exceptionView.showNoData(noDataResId, "空空的，啥也没有");
        } else if (type == BaseActivity.BodyView.ERROR_VIEW) {
            hideLoadDialog();
            exceptionView.showNetBusy(busyResId, "网络开小差了,请稍后再试!", "再试一遍");
        } else {
            exceptionView.showContent();
        }
    }

    /**
     * Shows the no-data view with a caller-supplied icon and hint in place of the defaults in
     * noDataResId.
     */
    public void showNOData(int icon, String hint) {
        exceptionView.showNoData(icon, hint);
    }

    public void setErrorIconText(int icon, String text) {
        exceptionView.showNoData(icon, text);
    }

    @Override
    public String getPageTag() {
        // For example, "debug-user_info_activity".
        return "debug-" + tag;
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
        // Leaving the screen cancels this page's pending HTTP requests and hides the dialog.
        cancleAllCancle();
    }

    /**
     * 取消当前界面的全部请求并关闭加载框，在
     * {@link #onStop()}
     * 方法中调用
     */
    public void cancleAllCancle() {
        hideLoadDialog();
        HttpJsonFactory.cancleRequest(context);
        exceptionView.stopRequest();
    }

    protected void notifyDataSetChanged() {
    }

    @Override
    public void addRequest(RequestFactory rq) {
        if (rq != null && requestFactoryQueue != null) {
            // Null requests are ignored, and so is every call after onDestroy, once the queue has
            // been set to null.
            requestFactoryQueue.offer(rq);
        }
    }

    public void dequeOneRequest() {
        RequestFactory rq = requestFactoryQueue.poll();
        if (rq != null) {
            rq.executeRequest(true);
        }
    }

    public void dequeAllRequest() {
        // The size is read once, so a request that re-queues itself while running is not executed
        // again in the same pass.
        int size = requestFactoryQueue.size();
        for (int i = 0; i < size; i++) {
            dequeOneRequest();
        }
    }

    @Override
    public synchronized void dequeRequestCount() {
        // Example: after initRequestCount(2), the second call brings the count to 0 and hides the
        // dialog. Extra calls clamp the count at 0 and hide the dialog again.
        requestCount--;
        if (requestCount == 0 || requestCount < 0) {
            requestCount = 0;
            hideLoadDialog();
        }
    }

    public void initRequestCount(int count) {
        requestCount = count;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void onBackPressed() {
        // Back first pops a fragment of the back stack; only without one does it close the page.
        boolean popsFragment = getSupportFragmentManager().getBackStackEntryCount() > 0;
        // super.onBackPressed pops the fragment when one is on the back stack; the count is read
        // before that call changes it.
        super.onBackPressed();
        if (!popsFragment) {
            IntentUtil.finishActivity(context);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the dialog and the receiver, empties the queue and removes the page from the
        // AFWAppManager list it joined in onCreate.
        super.onDestroy();

        SoftInputUtil.hideSoftKeyboard(context);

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
     * 内部广播接收器
     */
    private class InternalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Actionless intents are dropped here, so handleReceiver can call getAction().equals
            // without a null check.
            if (intent == null || intent.getAction() == null) {
                return;
            }
            handleReceiver(context, intent);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each touch-down the focused view is checked, and SoftInputUtil decides whether to
        // hide the keyboard. The event is always dispatched normally afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (SoftInputUtil.isShouldHideKeyboard(v, ev)) {
                SoftInputUtil.hidSoftInputByView(context, v);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 页面状态定义
     */
    public enum BodyView {
        CONTENT_VIEW,
        EMPTY_VIEW,
        BUSY_VIEW,
        NO_DATA_VIEW,
        ERROR_VIEW
    }
}
