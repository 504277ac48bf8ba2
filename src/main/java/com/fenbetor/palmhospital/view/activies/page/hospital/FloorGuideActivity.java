package com.fenbetor.palmhospital.view.activies.page.hospital;

import com.fenbetor.palmhospital.view.base.TitlePageActivity;

/**
 * 楼层导引
 */
public class FloorGuideActivity extends TitlePageActivity {
	public FloorGuideActivity() {
		super("楼层导引");
	}
}
