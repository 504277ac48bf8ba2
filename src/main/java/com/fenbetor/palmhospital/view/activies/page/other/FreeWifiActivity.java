/*
 * Header-only page titled "免费WIFI" unless the caller sends its own title.
 */
package com.fenbetor.palmhospital.view.activies.page.other;

import com.fenbetor.palmhospital.view.base.TitlePageActivity;

/**
 * 免费WIFI
 */
public class FreeWifiActivity extends TitlePageActivity {
	public FreeWifiActivity() {
		super("免费WIFI");
	}
}
