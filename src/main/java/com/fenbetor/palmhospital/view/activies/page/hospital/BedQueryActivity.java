/*
 * A TitlePageActivity whose only addition is passing the title 床位查询 to its constructor.
 */
package com.fenbetor.palmhospital.view.activies.page.hospital;

import com.fenbetor.palmhospital.view.base.TitlePageActivity;

/**
 * 床位查询
 */
public class BedQueryActivity extends TitlePageActivity {
	public BedQueryActivity() {
		super("床位查询");
	}
}
