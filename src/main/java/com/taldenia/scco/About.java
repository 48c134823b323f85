/*
 * Shows an about page in a WebView, with its title bar, back-button image and page chosen by the
 * language stored in shared preferences. onCreateView only binds the views and sets WebView
 * options. onResume reapplies the language and font settings each time the fragment returns, so
 * changes made elsewhere appear without rebuilding it. The back button replaces this fragment with
 * Others through Main.changeFragment at index 4.
 */
package com.taldenia.scco;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

public class About extends BaseFragment implements View.OnClickListener {
	/**
	 * DisClassify declares the same file name and language key with the same values, so both
	 * fragments read one shared preference store.
	 */
	public static final String PREF = "SCCS_PREF";
	public static final String PREF_LANG = PREF + "_LANG";
	public static final String LANG_ZH = "zh";
	TabGroupActivity parentActivity;
	Intent intent;
	View view;
	SharedPreferences settings;
	TextView bar_about;
	ImageButton btnBack;
	WebView webview;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.about, container, false);
		this.bar_about = (TextView) view.findViewById(R.id.bar_about);
		this.btnBack = (ImageButton) view.findViewById(R.id.btn_back_about);
		this.webview = (WebView) view.findViewById(R.id.web_about);
		this.webview.getSettings().setBuiltInZoomControls(true);
		this.webview.getSettings().setAllowFileAccess(false);
		this.webview.getSettings().setSavePassword(false);
		btnBack.setOnClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		settings = getActivity().getSharedPreferences(PREF, Context.MODE_PRIVATE);
		// A missing key defaults to "zh", so a fresh install takes the first branch. Matching
		// ignores case, and any value other than "zh" or "en" (for example "cn") falls to the last
		// branch.
		String lang = settings.getString(PREF_LANG, LANG_ZH);
		int font = settings.getInt(Setting.PREF_FONT, Setting.FONT_NORMAL);
		if (lang.equalsIgnoreCase(LANG_ZH)) {
			this.bar_about.setText(R.string.text_bar_about_zh);
			this.btnBack.setImageResource(R.drawable.top_back_zh);
			this.btnBack.setContentDescription((getResources()
					.getString(R.string.back_cn)));
			this.webview.loadUrl("file:///android_asset/swd_aboutus.html");
		} else if (lang.equalsIgnoreCase("en")) {
			this.bar_about.setText(R.string.text_bar_about_en);
			this.btnBack.setImageResource(R.drawable.top_back_en);
			this.btnBack.setContentDescription((getResources()
					.getString(R.string.back_en)));
			this.webview.loadUrl("file:///android_asset/swd_aboutus_en.html");
		} else {
			this.bar_about.setText(R.string.text_bar_about_cn);
			this.btnBack.setImageResource(R.drawable.top_back_cn);
			this.btnBack.setContentDescription((getResources()
					.getString(R.string.back_cn)));
			this.webview.loadUrl("file:///android_asset/swd_aboutus_cn.html");
		}
		// The font preference becomes a text zoom percentage: small gives 75, large gives 125, and
		// anything else, including the FONT_NORMAL default for a missing key, gives 100.
		if (font == Setting.FONT_SMARLL)
			webview.getSettings().setTextZoom(75);
		else if (font == Setting.FONT_LARGE)
			webview.getSettings().setTextZoom(125);
		else
			webview.getSettings().setTextZoom(100);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back_about) {
			back();
		}
	}

	/**
	 * Returns true after navigating, which tells the caller the back press was handled.
	 */
	Boolean back() {
		Main.changeFragment(new Others(), 4);
		return true;
	}
}
