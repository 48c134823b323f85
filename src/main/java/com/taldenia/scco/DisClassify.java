/*
 * Shows a menu of four category buttons whose title, images and accessibility descriptions follow
 * the language stored in shared preferences. The views are bound once in onCreateView. The
 * localized content is reapplied in every onResume, so a language change made elsewhere shows when
 * the fragment returns. Each click builds the target fragment, attaches a "ctype" string argument
 * where that screen takes one, and passes it to Main.changeFragment with index 1. back() reports
 * the back press as not handled.
 */
package com.taldenia.scco;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

public class DisClassify extends BaseFragment implements View.OnClickListener {
	/**
	 * These have the same values as About's constants, so the language read here is the one read
	 * there.
	 */
	public static final String PREF = "SCCS_PREF";
	public static final String PREF_LANG = PREF + "_LANG";
	public static final String LANG_ZH = "zh";
	TabGroupActivity parentActivity;
	Intent intent;
	View view;

	TextView bar_dis_classify;
	ImageButton btn_dis_gov, btn_dis_cross, btn_dis_district, btn_dis_home;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only lookups and click listeners are set here. Text, images and descriptions depend on
		// the language and are left to onResume.
		View view = inflater.inflate(R.layout.dis_classify, container, false);
		this.bar_dis_classify = (TextView) view
				.findViewById(R.id.bar_dis_classify);
		this.btn_dis_gov = (ImageButton) view.findViewById(R.id.btn_dis_gov);
		this.btn_dis_cross = (ImageButton) view.findViewById(R.id.btn_dis_cross);
		this.btn_dis_district = (ImageButton) view
				.findViewById(R.id.btn_dis_district);
		this.btn_dis_home = (ImageButton) view.findViewById(R.id.btn_dis_home);
		btn_dis_gov.setOnClickListener(this);
		btn_dis_cross.setOnClickListener(this);
		btn_dis_district.setOnClickListener(this);
		btn_dis_home.setOnClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		SharedPreferences settings = getActivity().getSharedPreferences(PREF, Context.MODE_PRIVATE);
		// With no stored language the default "zh" selects the first branch. The comparison
		// ignores case, and any other unrecognised value uses the last branch.
		String lang = settings.getString(PREF_LANG, LANG_ZH);
		if (lang.equalsIgnoreCase(LANG_ZH)) {
			this.bar_dis_classify.setText(R.string.text_bar_dis_classify_zh);
			this.btn_dis_gov.setImageResource(R.drawable.btn_cat1_zh);
			this.btn_dis_cross.setImageResource(R.drawable.btn_cat2_zh);
			this.btn_dis_district.setImageResource(R.drawable.btn_cat3_zh);
			// In this branch the home button uses the _tc image while the other buttons use _zh
			// images. The last branch uses _sc for the same button.
			this.btn_dis_home.setImageResource(R.drawable.btn_cat4_tc);
			this.btn_dis_gov.setContentDescription((getResources()
					.getString(R.string.organisation_cn)));
			this.btn_dis_cross.setContentDescription((getResources()
					.getString(R.string.districts_cn)));
			this.btn_dis_district.setContentDescription((getResources()
					.getString(R.string.companies_cn)));
			this.btn_dis_home.setContentDescription((getResources()
					.getString(R.string.btn_dis_district_cn)));
		} else if (lang.equalsIgnoreCase("en")) {
			this.bar_dis_classify.setText(R.string.text_bar_dis_classify_en);
			this.btn_dis_gov.setImageResource(R.drawable.btn_cat1_en);
			this.btn_dis_cross.setImageResource(R.drawable.btn_cat2_en);
			this.btn_dis_district.setImageResource(R.drawable.btn_cat3_en);
			this.btn_dis_home.setImageResource(R.drawable.btn_cat4_en);
			this.btn_dis_gov.setContentDescription((getResources()
					.getString(R.string.organisation_en)));
			this.btn_dis_cross.setContentDescription((getResources()
					.getString(R.string.districts_en)));
			this.btn_dis_district.setContentDescription((getResources()
					.getString(R.string.companies_en)));
			this.btn_dis_home.setContentDescription((getResources()
					.getString(R.string.btn_dis_district_en)));
		} else {
			this.bar_dis_classify.setText(R.string.text_bar_dis_classify_cn);
			this.btn_dis_gov.setImageResource(R.drawable.btn_cat1_cn);
			this.btn_dis_cross.setImageResource(R.drawable.btn_cat2_cn);
			this.btn_dis_district.setImageResource(R.drawable.btn_cat3_cn);
			this.btn_dis_home.setImageResource(R.drawable.btn_cat4_sc);
			this.btn_dis_gov.setContentDescription((getResources()
					.getString(R.string.organisation_cn)));
			this.btn_dis_cross.setContentDescription((getResources()
					.getString(R.string.districts_cn)));
			this.btn_dis_district.setContentDescription((getResources()
					.getString(R.string.companies_cn)));
			this.btn_dis_home.setContentDescription((getResources()
					.getString(R.string.btn_dis_district_cn)));
		}
	}

	@Override
	public void onClick(View v) {
		// The bundle and classifyMain are created on every click. Each case that passes arguments
		// allocates its own fresh bundle, and only the gov and cross cases use classifyMain.
		Bundle bundle = new Bundle();			
		DisClassifyMain classifyMain = new DisClassifyMain();
		// An id that matches none of the four cases falls through without navigating.
		switch (v.getId()) {					
			// The gov and cross buttons open the same DisClassifyMain screen and differ only in
			// the ctype value, "sccs_gov" or "sccs_cross".
			case R.id.btn_dis_gov:
				bundle = new Bundle();
				bundle.putString("ctype", "sccs_gov");
				classifyMain.setArguments(bundle);
				Main.changeFragment(classifyMain, 1);
				break;
			case R.id.btn_dis_cross:
				bundle = new Bundle();
				bundle.putString("ctype", "sccs_cross");
				classifyMain.setArguments(bundle);
				Main.changeFragment(classifyMain, 1);
				break;
			// The braces confine districtMain to this case. This button opens DisDistrictMain
			// instead, with ctype "sccs_dist".
			case R.id.btn_dis_district: {
				DisDistrictMain districtMain = new DisDistrictMain();
				bundle = new Bundle();
				bundle.putString("ctype", "sccs_dist");
				districtMain.setArguments(bundle);
				Main.changeFragment(districtMain, 1);
				break;
			}
			// The home button opens DisElderly with no arguments bundle.
			case R.id.btn_dis_home:
				Main.changeFragment(new DisElderly(), 1);
				break;
		}
	}
	
	/**
	 * Returns false without navigating, which reports to the caller that this fragment did not
	 * handle the back press.
	 */
	Boolean back() {	
		return false;
	}
}
