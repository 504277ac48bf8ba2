/*
 * Shows either a remote page or an HTML fragment in a WebView under a header bar, driven by string
 * intent extras. initView, which the base class calls at the end of onCreate, reads the extras and
 * wraps plain text as HTML when no url is given. It then places the WebView in the content layer
 * and attaches clients that drive the loading dialog and the header title. With neither source
 * present the activity leaves instead, so onDestroy releases the WebView only when one was
 * created.
 */
package com.fenbetor.palmhospital.view.activies.web;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.fenbetor.common.component.AppAlertDialog;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.utils.HtmlUtils;
import com.fenbetor.common.utils.IntentUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.common.LoggorUtil;
import com.fenbetor.palmhospital.prescent.custom.HeaderViewBar;
import com.fenbetor.palmhospital.view.activies.init.HomeActivity;
import com.fenbetor.palmhospital.view.base.BaseActivity;

/**
 *  网页展示
 */
public class WebContentActivity extends BaseActivity{

	private WebView webView;
	private String title = null;
	private String data = null;
	private String url = null;
	/**
	 * Kept as a string and compared with "true" in onPageStarted and onProgressChanged, so any
	 * other value, or null from getStringExtra, turns the loading dialog off.
	 */
	private String needShowDialog = "true";
	private boolean getMainPage = false;
	/**
	 * 是否在标题栏右侧显示主页图标
	 */
	private boolean rMainPage = false;
	@Override
	protected void initView() {
		if(getIntent().hasExtra("title")){
			title = getIntent().getStringExtra("title");
		}
		if(getIntent().hasExtra("data")){
			data = getIntent().getStringExtra("data");
		}
		if(getIntent().hasExtra("url")){
			url = getIntent().getStringExtra("url");
		}
		if(getIntent().hasExtra("needShowDialog")){
			needShowDialog = getIntent().getStringExtra("needShowDialog");
		}
		if(getIntent().hasExtra("getMainPage")){
			// Boolean.parseBoolean gives true only for "true" in any letter case; null or any
			// other text gives false.
			getMainPage = Boolean.parseBoolean(getIntent().getStringExtra("getMainPage"));
		}
		if(getIntent().hasExtra("rMainPage")){
			rMainPage = Boolean.parseBoolean(getIntent().getStringExtra("rMainPage"));
		}
		// With no source the screen toasts and backs out, leaving webView null.
		if (data == null && url == null ) {
			showToast("网页的URL或内容不能为空");
			onBackPressed();
		} else {
			if (url == null )
			{
				LoggorUtil.i(getPageTag() + "原先内容体",  data+"" );
				// Text that HtmlUtils.isHtml rejects is wrapped by buildHtmlByContent, so the
				// loadDataWithBaseURL call below gets HTML from this branch.
				data = HtmlUtils.isHtml(data) ? data : HtmlUtils.buildHtmlByContent(data);
				LoggorUtil.i(getPageTag() + "强制转换后内容体",data+"");
			}
			
			webView = new WebView(context);
			webView.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			// addContentView inserts at index 0 of contentLayout, so the WebView sits beneath any
			// default layout inflated in onCreate.
			addContentView(webView);
			addHeader(new HeaderViewBar(context, title != null ? title : "",
					R.drawable.back, rMainPage?R.drawable.home_f:0,new CallBackInterface<View>() {
						@Override
						public void callBack(View param) {
							// With getMainPage the first callback jumps to HomeActivity; otherwise
							// it steps back through WebView history and leaves the screen only
							// when no history remains.
							if (getMainPage) {
								IntentUtil.startActivityWithFinishAndTop(context,
										HomeActivity.class, null);
							} else {
								if (webView.canGoBack())
								{
									webView.goBack();
								}
								else
								{
									onBackPressed();
								}
							}
						}
					}, new CallBackInterface<View>() {
				  @Override
				  public void callBack(View param) {
					  // Acts only when rMainPage is set, the same flag that supplies the home
					  // icon; otherwise a tap does nothing.
					  if (rMainPage)
					  {
						  onBackPressed();
					  }
				  }
				  }));
			
			webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onReceivedTitle(WebView view, String pageTitle) {
					// The page title fills the header only when no title extra was given;
					// getHeader returns child 0 of headLayout, the HeaderViewBar added above.
					if (title == null) {
						((HeaderViewBar) getHeader())
								.setTitleTxt(pageTitle);
					}
				}

				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					// The dialog is hidden only at 100 percent, pairing with showLoadDialog in
					// onPageStarted.
					if (newProgress == 100 && "true".equals(needShowDialog)) {
						hideLoadDialog();
					}
				}

				@Override
				public boolean onJsAlert(WebView view, String url,
						String message, JsResult result) {
					final AppAlertDialog dialog = new AppAlertDialog(context, message+"");
					dialog.oneButton("确定", new CallBackInterface<View>() {
						@Override
						public void callBack(View param) {
							dialog.dismiss();

						}
					});
					// The alert is confirmed at once, so the script goes on without waiting for
					// the button, and returning true suppresses the WebView's own alert.
					result.confirm();
					return true;
				}
			});
			
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					if ( "true".equals(needShowDialog)) {
						showLoadDialog();
					}
				}
				@Override
				public void onPageFinished(WebView view, String url) {}
			});
			// Settings are applied before the load call so they hold for the first page.
			webSetting();
			if (url == null )
			{
				// A null base URL is passed and the data is read as UTF-8 HTML.
				webView.loadDataWithBaseURL(null, data, "text/html",
						"utf-8", null);
			}
			else
			{
				webView.loadUrl(url);
			}
			// Switches from the EMPTY_VIEW set in onCreate to the content layer, which makes the
			// WebView visible.
			showBodyView(BodyView.CONTENT_VIEW);
		}
	}


	private void webSetting() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUseWideViewPort(false);
		webView.getSettings().setSupportZoom(true);
		
		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().supportMultipleWindows();
		// LOAD_NO_CACHE makes each load go to the network rather than the cache.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setNeedInitialFocus(true);
		
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setAppCacheEnabled(false);
	}

	@Override
	protected void onDestroy() {
		// 没有URL和内容时webView未创建
		if (webView != null) {
			// Released before super.onDestroy runs the base class teardown.
			webView.destroy();
		}
		super.onDestroy();
	}
}
