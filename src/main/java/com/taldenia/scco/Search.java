/*
 * Runs a keyword search over the local database, using a text field and a three-way radio choice
 * of which field to search. onCreateView binds the views and keeps the chosen field in selected.
 * onResume reads the language and font level from the shared SCCS_PREF preferences, then relabels
 * and resizes the controls. onClick counts matches through DBAdapter for the chosen field and
 * language. A positive count opens a DisClassifySecond fragment with the keyword and field index,
 * while a zero count or an empty field shows a localized alert. onClick reads pref_lang, so it
 * relies on onResume having run first.
 */
package com.taldenia.scco;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.taldenia.scco.db.DBAdapter;

public class Search extends BaseFragment  implements View.OnClickListener{
	// Interface
	RadioGroup radio_search;
	RadioButton radio_organ_name;
	RadioButton radio_dis_content;
	RadioButton radio_address;
	TextView bar_search;
	ImageButton btn_search;
	EditText txt_keyword;
	DBAdapter dbHelper;
	Intent intent;
	TabGroupActivity parentActivity;
	
	String keyword;
	/**
	 * Index of the field to search: 0 for radio_organ_name, 1 for radio_dis_content, and 2 for any
	 * other checked id. It picks the DBAdapter count method in onClick and is passed to the result
	 * fragment as keyword_type. It starts at 0, so the radio_organ_name query runs until the radio
	 * listener changes it.
	 */
	int selected = 0;
	/**
	 * String resource ids for the alert's title, message and button, assigned just before each
	 * dialog is built.
	 */
	int title,msg,confirm;
	TextView tv1,tv2,tv3;
	
	// Preference
	public static final String PREF = "SCCS_PREF";
	public static final String PREF_LANG = "SCCS_PREF_LANG";
	public static final String LANG_ZH = "zh";
	SharedPreferences settings;
	/**
	 * Language code read in onResume. A case-insensitive match on zh or en selects those texts,
	 * and any other value gets the third set; the same code is passed to every count query.
	 */
	String pref_lang;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.search, container, false);
		bar_search = (TextView) view.findViewById(R.id.bar_search);
		radio_search = (RadioGroup) view.findViewById(R.id.radio_search);
		radio_organ_name = (RadioButton) view.findViewById(R.id.radio_organ_name);
		radio_dis_content = (RadioButton) view.findViewById(R.id.radio_dis_content);
		radio_address = (RadioButton) view.findViewById(R.id.radio_address);
		btn_search = (ImageButton) view.findViewById(R.id.btn_search);
		txt_keyword = (EditText) view.findViewById(R.id.keyword);
		btn_search.setOnClickListener(this);
		
		// The listener only records the choice in selected; no query runs until the search button
		// is pressed.
		radio_search.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == radio_organ_name.getId()){	selected = 0;}
				else if(checkedId == radio_dis_content.getId()){ selected = 1;}
				else{ selected = 2;}
			}
		});
		
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// restore preferences
		settings = getActivity().getSharedPreferences(PREF, Context.MODE_PRIVATE);
		pref_lang = settings.getString(PREF_LANG, LANG_ZH);
		
		// font: size_zh for all languages, size_other overrides it for "en" and "cn"
		int fontsize = settings.getInt(Setting.PREF_FONT, Setting.FONT_NORMAL);
		float size_zh =15;
		float size_other =14;
		
		if(fontsize == Setting.FONT_SMARLL){
			size_other = 13;
		}else if(fontsize == Setting.FONT_LARGE){
			size_zh = 19; size_other = 15;
		}else{
			size_zh = 17;
		}
		
		// size_zh is applied to all three buttons first. The en branch and the fallback branch below
		// overwrite it with size_other, so only zh keeps size_zh.
		radio_organ_name.setTextSize(size_zh);
		radio_dis_content.setTextSize(size_zh);
		radio_address.setTextSize(size_zh);
		
		if (pref_lang.equalsIgnoreCase(LANG_ZH)) {
			bar_search.setText(R.string.text_bar_search_zh);
			btn_search.setImageResource(R.drawable.search_zh);
			txt_keyword.setHint(this.getResources().getString(R.string.please_input_keyword_zh));
			btn_search.setContentDescription(this.getResources().getString(R.string.search_cn));
			
			radio_organ_name.setText(this.getResources().getString(R.string.name_of_com_cn));
			radio_dis_content.setText(this.getResources().getString(R.string.concession_cn));
			radio_address.setText(this.getResources().getString(R.string.address_cn));
		} else if (pref_lang.equalsIgnoreCase("en")) {
			bar_search.setText(R.string.text_bar_search_en);
			btn_search.setImageResource(R.drawable.search_en);
			txt_keyword.setHint(this.getResources().getString(R.string.please_input_keyword_en));
			btn_search.setContentDescription(this.getResources().getString(R.string.search_en));
			
			radio_organ_name.setText(this.getResources().getString(R.string.name_of_com_en));
			radio_dis_content.setText(this.getResources().getString(R.string.concession_en));
			radio_address.setText(this.getResources().getString(R.string.address_en));
			
			radio_organ_name.setTextSize(size_other);
			radio_dis_content.setTextSize(size_other);
			radio_address.setTextSize(size_other);
			
			// Only the en branch widens the first radio button, to 180 pixels through
			// TextView.setWidth.
			radio_organ_name.setWidth(180);
		} else {
			bar_search.setText(R.string.text_bar_search_cn);
			btn_search.setImageResource(R.drawable.search_cn);
			txt_keyword.setHint(this.getResources().getString(R.string.please_input_keyword_cn));
			btn_search.setContentDescription(this.getResources().getString(R.string.search_cn));
			
			radio_organ_name.setText(this.getResources().getString(R.string.name_of_com_cn_));
			radio_dis_content.setText(this.getResources().getString(R.string.concession_cn_));
			radio_address.setText(this.getResources().getString(R.string.address_cn_));
			
			radio_organ_name.setTextSize(size_other);
			radio_dis_content.setTextSize(size_other);
			radio_address.setTextSize(size_other);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.btn_search:
				// The text is used as typed, without trimming, so a lone space counts as a keyword
				// and goes to the query.
				keyword = txt_keyword.getText().toString();
				if(keyword.length() > 0){ // 1.有输入关键字
					// A new adapter is opened for each search and closed as soon as the count is
					// read, before any navigation or dialog.
					dbHelper = new DBAdapter(getActivity());
					dbHelper.open();
					
					int ret = 0;
					switch(selected){
					case 0:
						ret = dbHelper.fetchNameKeywordCount(keyword,pref_lang);
						break;
					case 1:
						ret = dbHelper.fetchConcessionKeywordCount(keyword,pref_lang);
						break;
					case 2:
						ret = dbHelper.fetchAddressKeywordCount(keyword,pref_lang);
						break;
					}
					
					dbHelper.close();
					
					if(ret > 0){ // 2.关键字有查询结果
						// The result fragment receives the raw keyword, the field index from
						// selected and a fixed index of 2; Main.changeFragment is given the same
						// 2.
						Bundle params = new Bundle();
						params.putString("keyword", keyword);
						params.putInt("keyword_type", selected);
						params.putInt("index", 2);
						DisClassifySecond disClassifySecond = new DisClassifySecond();
						disClassifySecond.setArguments(params);
						
						Main.changeFragment(disClassifySecond,2);
					}else{ // 3.关键字无查询结果
						if (pref_lang.equalsIgnoreCase(LANG_ZH)) {
							title = R.string.tab_search_zh;
							msg = R.string.text_no_result_zh;
							confirm = R.string.confirm_zh;
						} else if (pref_lang.equalsIgnoreCase("en")) {
							title = R.string.tab_search_en;
							msg = R.string.text_no_result_en;
							confirm = R.string.confirm_en;
						} else {
							title = R.string.tab_search_cn;
							msg = R.string.text_no_result_cn;
							confirm = R.string.confirm_cn;
						}
						// setCancelable(false) stops back presses and outside taps from closing
						// the alert, so only the neutral confirm button dismisses it.
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						builder.setMessage(msg)
						.setTitle(title )
						.setCancelable(false)
						.setNeutralButton(confirm,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});
						AlertDialog alert = builder.create();
						alert.show();
					}
				
				}else{ // 4.未输入关键字
					// An empty field never touches the database; it shows the same kind of alert
					// with the no-input message.
					if (pref_lang.equalsIgnoreCase(LANG_ZH)) {
						title = R.string.tab_search_zh;
						msg = R.string.text_no_input_zh;
						confirm = R.string.confirm_zh;
					} else if (pref_lang.equalsIgnoreCase("en")) {
						title = R.string.tab_search_en;
						msg = R.string.text_no_input_en;
						confirm = R.string.confirm_en;
					} else {
						title = R.string.tab_search_cn;
						msg = R.string.text_no_input_cn;
						confirm = R.string.confirm_cn;
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setMessage(msg)
					.setTitle(title )
					.setCancelable(false)
					.setNeutralButton(confirm,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
					AlertDialog alert = builder.create();
					alert.show();
				}
		}
	}

	/**
	 * Returns false and does nothing else, unlike Setting.back, which saves and navigates.
	 */
	@Override
	Boolean back() {
		return false;
	}

}
