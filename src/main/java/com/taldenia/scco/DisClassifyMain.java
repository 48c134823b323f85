/*
 * Lists company groups from the local database for a category type, or for that type within one
 * district when a district argument is present, and shows them in the user's chosen language and
 * font size. onCreateView only wires the views and listeners; each onResume reads preferences,
 * opens a fresh DBAdapter and cursor, binds them through the inner adapter and sets the title bar,
 * and onPause closes both again. Tapping a row opens DisClassifySecond for that group, while the
 * back button returns to DisDistrictMain or DisClassify through Main.changeFragment.
 */
package com.taldenia.scco;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.taldenia.scco.db.DBAdapter;

public class DisClassifyMain extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	View view;
	TextView bar_dis_main;
	ImageButton btnBack;
	TabGroupActivity parentActivity;
	ListView listview;
	Cursor cursor;
	String ctype, district;
	Intent intent;
	DBAdapter dbHelper;
	String[] from;
	int[] to;
	String pref_lang;
	/**
	 * Starts empty so the first onResume copies the stored language into it; later resumes leave
	 * it unchanged.
	 */
	String now_lang = "";
	SharedPreferences settings;
	public static final String PREF = "SCCS_PREF";
	public static final String PREF_LANG = "SCCS_PREF_LANG";
	public static final String PREF_FONT = "SCCS_PREF_FONT";
	public static final String LANG_ZH = "zh";
	/**
	 * Default text size used when no font preference is stored; setTextSize(float) treats it as
	 * scaled pixels.
	 */
	public static final int FONT_NORMAL = 26;
	int pref_font;
	ListView list_disMain;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dismain, container, false);
		bar_dis_main = (TextView) view.findViewById(R.id.bar_dis_main);
		btnBack = (ImageButton) view.findViewById(R.id.btn_back_dis_main);
		listview = (ListView) view.findViewById(R.id.listview);
		btnBack.setOnClickListener(this);
		listview.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Preferences are reread on every resume, so a language or font change made elsewhere
		// takes effect when this screen returns.
		settings = getActivity().getSharedPreferences(PREF, Context.MODE_PRIVATE);
		pref_lang = settings.getString(PREF_LANG, LANG_ZH);

		if (now_lang.equalsIgnoreCase("")) {
			now_lang = settings.getString(PREF_LANG, LANG_ZH);
		}
		pref_font = settings.getInt(PREF_FONT, FONT_NORMAL);

		if (!now_lang.equalsIgnoreCase(pref_lang)) {

		}

		// Requires an arguments bundle with "ctype"; a missing bundle or ctype fails here or in
		// the title checks below, while a null "district" just selects the category-wide query.
		Bundle data = getArguments();
		ctype = data.getString("ctype");
		district = data.getString("district");

		try {
			// A new adapter and cursor are opened on each resume and released in onPause, so the
			// cursor handed to the list stays valid only while the fragment is resumed.
			dbHelper = new DBAdapter(getActivity());
			dbHelper.open();
			if (district == null)
				cursor = dbHelper.fetchDisMain(ctype, pref_lang);

			else
				cursor = dbHelper.fetchDisDistSecond(ctype, district, pref_lang);

			fillData();

		} catch (Exception e) {

		} finally {

		}
		// Title and back button follow the language: "sccs_gov" and "sccs_cross" use fixed string
		// resources, and any other type shows the district name. The "zh" branch and the fallback
		// branch both use the back_cn description but different back images.
		if (pref_lang.equalsIgnoreCase("zh")) {
			if (ctype.equalsIgnoreCase("sccs_gov")) {
				bar_dis_main.setText(R.string.text_bar_dis_classify_gov_zh);

			} else if (ctype.equalsIgnoreCase("sccs_cross")) {
				bar_dis_main.setText(R.string.text_bar_dis_classify_cross_zh);
			} else {
				bar_dis_main.setText(district);
			}
			btnBack.setImageResource(R.drawable.top_back_zh);
			btnBack.setContentDescription(getResources().getString(
					R.string.back_cn));
		} else if (pref_lang.equalsIgnoreCase("en")) {
			if (ctype.equalsIgnoreCase("sccs_gov")) {

				bar_dis_main.setText(R.string.text_bar_dis_classify_gov_en);
			} else if (ctype.equalsIgnoreCase("sccs_cross")) {
				bar_dis_main.setText(R.string.text_bar_dis_classify_cross_en);
			} else {
				bar_dis_main.setText(district);
			}
			btnBack.setImageResource(R.drawable.top_back_en);
			btnBack.setContentDescription(getResources().getString(
					R.string.back_en));
		} else {
			if (ctype.equalsIgnoreCase("sccs_gov")) {
				bar_dis_main.setText(R.string.text_bar_dis_classify_gov_cn);
			} else if (ctype.equalsIgnoreCase("sccs_cross")) {
				bar_dis_main.setText(R.string.text_bar_dis_classify_cross_cn);
			}

			else {
				bar_dis_main.setText(district);
			}
			btnBack.setImageResource(R.drawable.top_back_cn);
			btnBack.setContentDescription(getResources().getString(
					R.string.back_cn));
		}

	}

	public void onPause() {
		super.onPause();
		// The cursor is closed before the database because it was produced by dbHelper; any error
		// while closing either one is ignored.
		if (cursor != null) {
			try {
				cursor.close();
			} catch (Exception e) {
			}
		}

		if (dbHelper != null) {
			try {

				dbHelper.close();

			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private void fillData() {
		// With zero rows no adapter is set, so the list keeps whatever adapter it had before, or
		// stays empty on a first load.
		if (cursor.getCount() > 0) {

			// Binds the cursor's "company_group" column to the txt_mainlist view in each mainlist
			// row.
			from = new String[] { "company_group" };
			to = new int[] { R.id.txt_mainlist };
			MySimpleCursorAdapter notes = new MySimpleCursorAdapter(
					getActivity(), R.layout.mainlist, cursor, from, to);

			listview.setAdapter(notes);

		}
	}

	/**
	 * Chooses the previous screen from ctype: "sccs_dist" rebuilds DisDistrictMain with that type
	 * as its argument, and any other type goes to DisClassify. It returns true in every case.
	 */
	Boolean back() {
		if (ctype.equals("sccs_dist")) {
			BaseFragment newContent = new DisDistrictMain();
			Bundle args = new Bundle();
			args.putString("ctype", "sccs_dist");

			newContent.setArguments(args);

			Main.changeFragment(newContent, 1);
		} else {
			Main.changeFragment(new DisClassify(), 1);
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back_dis_main) {
			back();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Relies on each row being a LinearLayout whose child at index 1 is the label TextView,
		// the same layout the adapter below expects.
		LinearLayout ll = (LinearLayout) view;
		TextView mainCompanyGroup = (TextView) ll.getChildAt(1);
		String mainCompanyGroupText = mainCompanyGroup.getText().toString();

		BaseFragment newContent = new DisClassifySecond();
		Bundle args = new Bundle();
		// Forwards the current type and district together with the tapped group name, so
		// DisClassifySecond can run a query with the same scope.
		args.putString("ctype", ctype);
		args.putString("company_group", mainCompanyGroupText);
		args.putString("district", district);
		args.putString("ctype", ctype);
		args.putString("district", district);

		newContent.setArguments(args);

		Main.changeFragment(newContent, 1);

	}

	/**
	 * Keeps SimpleCursorAdapter's column binding and then decorates each row with an accessibility
	 * label, the preferred text size and a category icon.
	 */
	private class MySimpleCursorAdapter extends SimpleCursorAdapter {

		public MySimpleCursorAdapter(Context context, int layout, Cursor c,
				String[] from, int[] to) {
			super(context, layout, c, from, to);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Passing null instead of convertView makes the base adapter inflate a new row each
			// time, so no recycled row keeps an icon or description from an earlier position.
			View row = super.getView(position, null, parent);

			if (row instanceof LinearLayout) {
				LinearLayout group = (LinearLayout) row;
				View btnimg = group.getChildAt(0);
				View btnTab = group.getChildAt(1);
				// The accessibility description is the visible label with an English or Chinese
				// button suffix; every language other than "en" gets the Chinese one.
				if (pref_lang.equalsIgnoreCase("en"))
					btnTab.setContentDescription(((TextView) btnTab).getText()
							.toString() + "Button");
				else
					btnTab.setContentDescription(((TextView) btnTab).getText()
							.toString() + "按钮");
				((TextView) btnTab).setTextSize(pref_font);
				// The trimmed label is compared with the category names in order, and the first
				// match sets the icon background. "Public Utility" is checked with contains, so
				// any label with that phrase inside it matches. Clinic, Dentist and Chinese
				// Medicine all use t_clinic, and a label that matches nothing gets t_all.
				if (btnimg instanceof ImageView) {
					// Choose the category icon from the category name in any of the three languages
					String categoryname = ((TextView) btnTab).getText()
							.toString();
					if (categoryname.trim().equals("政府部門")
							|| categoryname.trim().equals("Government Department")
							|| categoryname.trim().equals("政府部门")) {
						((ImageView) btnimg).setBackgroundDrawable(getResources().getDrawable(R.drawable.t_gov));

					} else if (categoryname.trim().equals("公共交通")
							|| categoryname.trim().equals("Transport")
							|| categoryname.trim().equals("公共交通")) {
						((ImageView) btnimg).setBackgroundDrawable(getResources().getDrawable(R.drawable.t_traffic));

					} else if (categoryname.trim().equals("公用事業")
							|| categoryname.trim().contains("Public Utility")
							|| categoryname.trim().equals("公用事业")) {
						((ImageView) btnimg).setBackgroundDrawable(getResources().getDrawable(R.drawable.t_public));
					} else if (categoryname.trim().equals("銀行")
							|| categoryname.trim().equals("Banking")
							|| categoryname.trim().equals("银行")) {
						((ImageView) btnimg).setBackgroundDrawable(getResources().getDrawable(R.drawable.t_bank));
					} else if (categoryname.trim().equals("旅遊")
							|| categoryname.trim().equals("Tourism")
							|| categoryname.trim().equals("旅游")) {
						((ImageView) btnimg).setBackgroundDrawable(getResources().getDrawable(R.drawable.t_travel));

					} else if (categoryname.trim().equals("飲食")
							|| categoryname.trim().equals("Restaurant")
							|| categoryname.trim().equals("饮食")) {
						((ImageView) btnimg).setBackgroundDrawable(getResources().getDrawable(R.drawable.t_food));

					} else if (categoryname.trim().equals("購物")
							|| categoryname.trim().equals("Shopping")
							|| categoryname.trim().equals("购物")) {
						((ImageView) btnimg).setBackgroundDrawable(getResources().getDrawable(R.drawable.t_shopping));

					} else if (categoryname.trim().equals("康復器材")
							|| categoryname.trim().equals(
									"Rehabilitative Equipment")
							|| categoryname.trim().equals("康复器材")
							|| categoryname.trim().equals("\u5eb7\uf966\u5668\u6750")) {
						((ImageView) btnimg).setBackgroundDrawable(getResources().getDrawable(R.drawable.t_recover));

					} else if (categoryname.trim().equals("康樂影視")
							|| categoryname.trim().equals("Entertainment")
							|| categoryname.trim().equals("康乐影视")) {
						((ImageView) btnimg).setBackgroundDrawable(getResources().getDrawable(R.drawable.t_entertain));

					} else if (categoryname.trim().equals("進修")
							|| categoryname.trim().equals("Continuing Education")
							|| categoryname.trim().equals("进修")) {
						((ImageView) btnimg).setBackgroundDrawable(getResources().getDrawable(R.drawable.t_study));
					} else if (categoryname.trim().equals("其他")
							|| categoryname.trim().equals("Others")
							|| categoryname.trim().equals("其他")) {
						((ImageView) btnimg).setBackgroundDrawable(getResources().getDrawable(R.drawable.t_others));
					} else if (categoryname.trim().equals("酒店")
							|| categoryname.trim().equals("Hotel")
							|| categoryname.trim().equals("酒店")) {
						((ImageView) btnimg).setBackgroundDrawable(getResources().getDrawable(R.drawable.t_hotel));
					} else if (categoryname.trim().equals("超級市場")
							|| categoryname.trim().equals("Supermarket")
							|| categoryname.trim().equals("超级市场")) {
						((ImageView) btnimg).setBackgroundDrawable(getResources().getDrawable(R.drawable.t_supermarket));

					} else if (categoryname.trim().equals("社區設施")
							|| categoryname.trim().equals("Community Facility")
							|| categoryname.trim().equals("社区设施")) {
						((ImageView) btnimg).setBackgroundDrawable(getResources().getDrawable(R.drawable.t_facility));

					} else if (categoryname.trim().equals("診所")
							|| categoryname.trim().equals("Clinic")
							|| categoryname.trim().equals("诊所")) {
						((ImageView) btnimg).setBackgroundDrawable(getResources().getDrawable(R.drawable.t_clinic));
					} else if (categoryname.trim().equals("牙醫")
							|| categoryname.trim().equals("Dentist")
							|| categoryname.trim().equals("牙医")) {
						((ImageView) btnimg).setBackgroundDrawable(getResources().getDrawable(R.drawable.t_clinic));
					} else if (categoryname.trim().equals("中醫")
							|| categoryname.trim().equals("Chinese Medicine")
							|| categoryname.trim().equals("中医")) {
						((ImageView) btnimg).setBackgroundDrawable(getResources().getDrawable(R.drawable.t_clinic));
					} else {
						((ImageView) btnimg).setBackgroundDrawable(getResources().getDrawable(R.drawable.t_all));
					}
				}

			}

			// Returns the decorated row; rows that are not a LinearLayout come back exactly as the
			// base adapter built them.
			return row;

		}

	}
}
