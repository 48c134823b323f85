/*
 * Shows a news page in a WebView, picking the title text and page by the language stored in shared
 * preferences. onCreateView only inflates the layout and keeps the title bar and WebView. All
 * language and font handling happens in onResume, so a changed preference takes effect each time
 * the fragment comes back to the foreground. When no connected network is found, a localized alert
 * is shown instead and the WebView is not configured or loaded.
 */
package com.taldenia.scco;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

public class News extends BaseFragment{

	TextView bar_news;
	WebView webview;
	/**
	 * One index page per language. INDEX_HTML_CN is the fallback for any stored language other
	 * than "zh" or "en", matching the title fallback in onResume.
	 */
	private final String INDEX_HTML_EN = "https://www.swd.gov.hk/sccsmobile/en/index.html";
	private final String INDEX_HTML_CN = "https://www.swd.gov.hk/sccsmobile/sc/index.html";
	private final String INDEX_HTML_ZH = "https://www.swd.gov.hk/sccsmobile/tc/index.html";

	/* 配置檔案 */
	SharedPreferences settings;
	/**
	 * These are the same file name and key strings that Others declares, so both fragments read
	 * the same stored language.
	 */
	public static final String PREF = "SCCS_PREF";
	public static final String PREF_LANG = "SCCS_PREF_LANG";

	public static final String LANG_ZH = "zh";

	/* 目前語言 */
	String pref_lang;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.news, container, false);
		bar_news = (TextView) view.findViewById(R.id.bar_news);
		webview = (WebView) view.findViewById(R.id.web_news);
				
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		settings = getActivity().getSharedPreferences(PREF, getActivity().MODE_PRIVATE);
		int font = settings.getInt(Setting.PREF_FONT, Setting.FONT_NORMAL);

		// A missing language key falls back to "zh". Comparison is case-insensitive, so "ZH" or
		// "En" also match their branches.
		pref_lang = settings.getString(PREF_LANG, LANG_ZH);
		
		if (pref_lang.equalsIgnoreCase(LANG_ZH)) {
			bar_news.setText(R.string.text_bar_news_zh);
		} else if (pref_lang.equalsIgnoreCase("en")) {
			bar_news.setText(R.string.text_bar_news_en);
		} else {
			bar_news.setText(R.string.text_bar_news_cn);
		}
		
		// Connectivity is checked before the WebView is touched, so an offline resume leaves the
		// previous page, if any, in place.
		if (!checkInternetConnection()) {
			InternetAlert();
		} else {
			webview.getSettings().setJavaScriptEnabled(true);
			webview.getSettings().setBuiltInZoomControls(true); 
            webview.getSettings().setDisplayZoomControls(false); 
			webview.getSettings().setDomStorageEnabled(false);
			if (pref_lang.equalsIgnoreCase(LANG_ZH)) {
				webview.loadUrl(INDEX_HTML_ZH);
			} else if (pref_lang.equalsIgnoreCase("en")) {
				webview.loadUrl(INDEX_HTML_EN);
			} else {
				webview.loadUrl(INDEX_HTML_CN);
			}
			 // Maps the stored font size to a text zoom percentage: Setting.FONT_SMARLL gives 75,
			 // Setting.FONT_LARGE gives 125, and any other value, including the FONT_NORMAL
			 // default, keeps 100.
			 int zoom = 100;
			 if(font == Setting.FONT_SMARLL){
				 zoom = 75;
			 }else if(font == Setting.FONT_LARGE){
				 zoom = 125;
			 }
	         webview.getSettings().setTextZoom(zoom);   
		}
	}
	
	/* Check Internet Status */
	private boolean checkInternetConnection() {
		// Returns true only when an active network exists and reports both available and
		// connected. A null active network short-circuits to false before the other two calls.
		ConnectivityManager conMgr = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// ARE WE CONNECTED TO THE NET
		if (conMgr.getActiveNetworkInfo() != null
				&& conMgr.getActiveNetworkInfo().isAvailable()
				&& conMgr.getActiveNetworkInfo().isConnected()) {
			return true;
		} else {
			return false;
		}
	}
	
	/* InternetAlert */
	private void InternetAlert() {

		int title, confirm, msg = 0;

		if (pref_lang.equalsIgnoreCase("zh")) {
			title = R.string.tab_news_zh;
			msg = R.string.err_func_zh;
			confirm = R.string.confirm_zh;
		} else if (pref_lang.equalsIgnoreCase("en")) {
			title = R.string.tab_news_en;
			msg = R.string.err_func_en;
			confirm = R.string.confirm_en;
		} else {
			title = R.string.tab_news_cn;
			msg = R.string.err_func_cn;
			confirm = R.string.confirm_cn;
		}

		// build alert 
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(msg).setTitle(title).setCancelable(false)
				.setNeutralButton(confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	Boolean back() {
		return false;
	}

}
