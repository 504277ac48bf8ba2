package com.fenbetor.palmhospital.view.activies.page.hospital;

import com.fenbetor.palmhospital.view.base.TitlePageActivity;

/**
 * 注意事项详情
 */
public class AnnounceDetailActivity extends TitlePageActivity {
	public AnnounceDetailActivity() {
		super("注意事项");
	}
}
