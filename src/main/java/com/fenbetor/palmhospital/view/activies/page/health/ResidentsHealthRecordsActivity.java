package com.fenbetor.palmhospital.view.activies.page.health;

import com.fenbetor.palmhospital.view.base.TitlePageActivity;

/**
 * 居民健康档案
 */
public class ResidentsHealthRecordsActivity extends TitlePageActivity {
	public ResidentsHealthRecordsActivity() {
		super("居民健康档案");
	}
}
