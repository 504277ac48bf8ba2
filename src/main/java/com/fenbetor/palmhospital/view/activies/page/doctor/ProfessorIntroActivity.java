package com.fenbetor.palmhospital.view.activies.page.doctor;

import com.fenbetor.palmhospital.view.base.TitlePageActivity;

/**
 * 名医荟萃
 */
public class ProfessorIntroActivity extends TitlePageActivity {
	public ProfessorIntroActivity() {
		super("名医荟萃");
	}
}
