/*
 * Edits the app's shared preferences for language, font level, volume level and auto-update on
 * start. It also relabels this screen and the activity's tab bar in the chosen language.
 * onCreateView binds the views, attaches the seekbar listener and loads the stored values into the
 * controls through restorePrefs; only then does it attach the radio listeners. Font and volume are
 * stored as level constants but shown on 0 to 100 seekbars: restore_font and restore_vol turn a
 * level into progress, and map_font and map_vol turn progress back. save_status writes every value
 * on onPause and on back.
 */
package com.taldenia.scco;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

public class Setting extends BaseFragment implements SeekBar.OnSeekBarChangeListener, View.OnClickListener{
	
	Button reduce_font, add_font, reduce_vol, add_vol;
	// seekbar
	private SeekBar seekbar_font, seekbar_vol;
	ImageButton btnBack;
	// labels
	private TextView text_font_discript, text_font_large, text_font_small,
			text_lang_discript, text_vol_discript, text_vol_high,
			text_vol_low, text_start_update_discript;
	TextView bar_setting;
	RadioGroup radio_lang, radio_start_update;
	RadioButton radio_zh, radio_en, radio_cn, radio_start_update_on,
			radio_start_update_off;
	/**
	 * Start-update choice, AUTO_UPDATE_ON or AUTO_UPDATE_OFF. The radio listener sets it, and only
	 * save_status writes it to preferences.
	 */
	private int auto_update = 0;

	int checkedRadioButton;

	public static final String PREF = "SCCS_PREF";
	public static final String PREF_LANG = "SCCS_PREF_LANG";
	public static final String LANG_ZH = "zh";
	public static final String LANG_EN = "en";
	public static final String LANG_CN = "cn";
	public static final String PREF_VOL = "SCCS_PREF_VOL";
	/**
	 * Stored volume levels, which restore_vol places at progress 0, 50 and 100.
	 */
	public static final int VOL_SMARLL = 1;
	public static final int VOL_NORMAL = 2;
	public static final int VOL_LARGE = 3;
	public static final String PREF_FONT = "SCCS_PREF_FONT";
	/**
	 * Stored font levels. setTextFontScale turns them into text sizes 14, 16 and 18 for this
	 * screen, and restore_font places them at progress 0, 50 and 100.
	 */
	public static final int FONT_SMARLL = 20;
	public static final int FONT_NORMAL = 26;
	public static final int FONT_LARGE = 36;
	private int font = FONT_NORMAL;
	private String lang = LANG_ZH;
	private int volume = VOL_NORMAL;
	/**
	 * Mirror of the font seekbar's progress, starting at 50. The font buttons step it by 50, and
	 * onProgressChanged copies the bar's progress back into it.
	 */
	private int fontSize = 50;

	public static final String PREF_START_UPDATE = "SCCS_PREF_START_UPDATE";
	public final static int AUTO_UPDATE_ON = 1;
	public final static int AUTO_UPDATE_OFF = 0;

	Intent intent;
	View view;
	SharedPreferences settings;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.setting, container, false);
		btnBack = (ImageButton) view.findViewById(R.id.btn_back_setting);
		btnBack.setOnClickListener(this);

		reduce_font = (Button) view.findViewById(R.id.reduce_font);
		reduce_font.setOnClickListener(this);

		add_font = (Button) view.findViewById(R.id.add_font);
		add_font.setOnClickListener(this);

		reduce_vol = (Button) view.findViewById(R.id.reduce_vol);
		reduce_vol.setOnClickListener(this);

		add_vol = (Button) view.findViewById(R.id.add_vol);
		add_vol.setOnClickListener(this);

		bar_setting = (TextView) view.findViewById(R.id.bar_setting);
		text_font_discript = (TextView) view.findViewById(R.id.text_font_discript);
		text_font_large = (TextView) view.findViewById(R.id.text_font_large);
		text_font_small = (TextView) view.findViewById(R.id.text_font_small);
		text_lang_discript = (TextView) view.findViewById(R.id.text_lang_discript);

		radio_lang = (RadioGroup) view.findViewById(R.id.radio_lang);
		radio_zh = (RadioButton) view.findViewById(R.id.radio_zh);
		radio_en = (RadioButton) view.findViewById(R.id.radio_en);
		radio_cn = (RadioButton) view.findViewById(R.id.radio_cn);

		text_start_update_discript = (TextView) view.findViewById(R.id.text_start_update_discript);
		radio_start_update = (RadioGroup) view.findViewById(R.id.radio_update);
		radio_start_update_on = (RadioButton) view.findViewById(R.id.radio_start_update_on);
		radio_start_update_off = (RadioButton) view.findViewById(R.id.radio_start_update_off);

		text_vol_discript = (TextView) view.findViewById(R.id.text_vol_discript);
		text_vol_high = (TextView) view.findViewById(R.id.text_vol_high);
		text_vol_low = (TextView) view.findViewById(R.id.text_vol_low);

		seekbar_font = (SeekBar) view.findViewById(R.id.seekbar_font);
		// The seekbar listeners are attached before restorePrefs, so the setProgress calls there
		// can already reach onProgressChanged and update fontSize and volume.
		seekbar_font.setOnSeekBarChangeListener(this);

		seekbar_vol = (SeekBar) view.findViewById(R.id.seekbar_vol);
		seekbar_vol.setOnSeekBarChangeListener(this);

		// Runs before the radio listeners below are attached, so checking the stored buttons fires
		// neither listener and does not call Main.refresh.
		restorePrefs();

		radio_lang.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == radio_zh.getId()) {
					lang = LANG_ZH;
					restore_zh();
				} else if (checkedId == radio_en.getId()) {
					lang = LANG_EN;
					restore_en();
				} else {
					lang = LANG_CN;
					restore_cn();
				}

				// Runs after this screen and the tab bar are relabelled. The new language reaches
				// preferences only when save_status runs.
				Main.refresh();
			}
		});

		radio_start_update.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == radio_start_update_on.getId())
					auto_update = AUTO_UPDATE_ON;
				else
					auto_update = AUTO_UPDATE_OFF;

				Log.e("auto_update", auto_update+"  "+checkedId);
				return;
			}
		});

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		// settings was assigned by restorePrefs during onCreateView, which precedes onResume. The
		// scale comes from the stored value, not from the current seekbar position.
		setTextFontScale(settings.getInt(PREF_FONT, FONT_NORMAL));

	}

	private void restorePrefs() {
		// Search reads the same file and keys.
		settings = getActivity().getSharedPreferences(PREF, Context.MODE_PRIVATE);
		
		font = settings.getInt(PREF_FONT, FONT_NORMAL);
		// Example: a stored 36 becomes progress 100. A value that is not one of the three
		// constants passes through restore_font unchanged and is used as the progress.
		seekbar_font.setProgress(restore_font(font));

		lang = settings.getString(PREF_LANG, LANG_ZH);
		restore_lang(lang);

		volume = settings.getInt(PREF_VOL, VOL_NORMAL);
		seekbar_vol.setProgress(restore_vol(volume));

		// With no stored value, auto-update defaults to on. The other settings default to zh,
		// normal font and normal volume.
		auto_update = settings.getInt(PREF_START_UPDATE, AUTO_UPDATE_ON);
		restore_start_update(auto_update);
	}

	@Override
	public void onPause() {
		super.onPause();
		save_status();
	}

	/**
	 * FONT_SMARLL gives 14, FONT_NORMAL gives 16, and FONT_LARGE or any other value gives 18. Only
	 * the description labels and radio buttons are resized; the title bar and the buttons are not.
	 */
	public void setTextFontScale(int scale) {
		float s = 16.0f;
		if (scale == FONT_SMARLL) {
			s = 14;

		} else if (scale == FONT_NORMAL) {
			s = 16;
		} else {
			s = 18;
		}

		text_font_discript.setTextSize(s);
		text_font_large.setTextSize(s);
		text_font_small.setTextSize(s);

		text_start_update_discript.setTextSize(s);
		text_vol_discript.setTextSize(s);
		text_vol_high.setTextSize(s);
		text_vol_low.setTextSize(s);

		text_lang_discript.setTextSize(s);
		radio_zh.setTextSize(s);
		radio_cn.setTextSize(s);
		radio_en.setTextSize(s);

		radio_start_update_on.setTextSize(s);
		radio_start_update_off.setTextSize(s);
	}

	/**
	 * Matches ignore case. An unknown stored code checks radio_zh and shows the zh texts, but lang
	 * keeps that unknown code, and save_status writes it back, unless the user picks a language.
	 */
	private void restore_lang(String pref_lang) {
		/* restore language */
		if (pref_lang.equalsIgnoreCase(LANG_ZH)) {
			radio_zh.setChecked(true);
			restore_zh();
		} else if (pref_lang.equalsIgnoreCase(LANG_EN)) {
			radio_en.setChecked(true);
			restore_en();
		} else if (pref_lang.equalsIgnoreCase(LANG_CN)) {
			radio_cn.setChecked(true);
			restore_cn();
		} else {
			// default
			radio_zh.setChecked(true);
			restore_zh();
		}
	}

	private void restore_start_update(int pref_auto_update) {
		// Any value other than AUTO_UPDATE_ON checks the off button.
		if (pref_auto_update == AUTO_UPDATE_ON) {
			radio_start_update_on.setChecked(true);
		} else {
			radio_start_update_off.setChecked(true);
		}
	}

	private void save_status() {
		settings = getActivity().getSharedPreferences(PREF, Context.MODE_PRIVATE);

		// Font and volume are saved from the seekbars' progress through map_font and map_vol, not
		// from the font and volume fields; for example, progress 40 saves FONT_NORMAL (26). Each
		// key is committed in its own edit.
		settings.edit().putInt(PREF_FONT, map_font(seekbar_font.getProgress())).commit();
		settings.edit().putString(PREF_LANG, lang).commit();
		settings.edit().putInt(PREF_VOL, map_vol(seekbar_vol.getProgress())).commit();
		settings.edit().putInt(PREF_START_UPDATE, auto_update).commit();
	}

	/**
	 * Relabels this screen and the four tab buttons with the zh texts; zh and cn share the _cn
	 * content descriptions. The tab buttons are looked up in the activity's view, so tab1 to tab4
	 * must already exist there when this runs from onCreateView.
	 */
	private void restore_zh() {
		bar_setting.setText(R.string.text_bar_setting_zh);

		btnBack.setImageResource(R.drawable.top_back_zh);
		btnBack.setContentDescription(this.getResources().getString(R.string.back_cn));

		add_font.setContentDescription(this.getResources().getString(R.string.add_font_cn));
		reduce_font.setContentDescription(this.getResources().getString(R.string.reduce_font_cn));

		add_vol.setContentDescription(this.getResources().getString(R.string.add_vol_cn));
		reduce_vol.setContentDescription(this.getResources().getString(R.string.reduce_vol_cn));

		text_font_discript.setText(R.string.text_font_discript_zh);
		text_font_large.setText(R.string.text_font_large_zh);
		text_font_small.setText(R.string.text_font_small_zh);

		text_lang_discript.setText(R.string.text_lang_discript_zh);

		text_vol_discript.setText(R.string.text_vol_discript_zh);
		text_vol_high.setText(R.string.text_vol_high_zh);
		text_vol_low.setText(R.string.text_vol_low_zh);

		text_start_update_discript.setText(R.string.text_start_update_discript_zh);
		radio_start_update_on.setText(R.string.text_start_update_on_zh);
		radio_start_update_off.setText(R.string.text_start_update_off_zh);

		// tab bar
		Button button1 = (Button) this.getActivity().findViewById(R.id.tab1);
		Button button2 = (Button) this.getActivity().findViewById(R.id.tab2);
		Button button3 = (Button) this.getActivity().findViewById(R.id.tab3);
		Button button4 = (Button) this.getActivity().findViewById(R.id.tab4);

		button1.setText("優惠分類");
		button2.setText("搜尋");
		button3.setText("最新消息");
		button4.setText("其他");

	}

	/**
	 * Follows the same steps as restore_zh, with the en strings and drawable and English tab
	 * labels.
	 */
	private void restore_en() {
		bar_setting.setText(R.string.text_bar_setting_en);

		btnBack.setImageResource(R.drawable.top_back_en);
		btnBack.setContentDescription(this.getResources().getString(R.string.back_en));

		add_font.setContentDescription(this.getResources().getString(R.string.add_font_en));
		reduce_font.setContentDescription(this.getResources().getString(R.string.reduce_font_en));

		add_vol.setContentDescription(this.getResources().getString(R.string.add_vol_en));
		reduce_vol.setContentDescription(this.getResources().getString(R.string.reduce_vol_en));

		text_font_discript.setText(R.string.text_font_discript_en);
		text_font_large.setText(R.string.text_font_large_en);
		text_font_small.setText(R.string.text_font_small_en);

		text_lang_discript.setText(R.string.text_lang_discript_en);

		text_vol_discript.setText(R.string.text_vol_discript_en);
		text_vol_high.setText(R.string.text_vol_high_en);
		text_vol_low.setText(R.string.text_vol_low_en);

		text_start_update_discript
				.setText(R.string.text_start_update_discript_en);
		radio_start_update_on.setText(R.string.text_start_update_on_en);
		radio_start_update_off.setText(R.string.text_start_update_off_en);

		Button button1 = (Button) this.getActivity().findViewById(R.id.tab1);
		Button button2 = (Button) this.getActivity().findViewById(R.id.tab2);
		Button button3 = (Button) this.getActivity().findViewById(R.id.tab3);
		Button button4 = (Button) this.getActivity().findViewById(R.id.tab4);

		button1.setText("Concession categories");
		button2.setText("Search");
		button3.setText("News");
		button4.setText("Others");

	}

	/**
	 * Follows the same steps as restore_zh, with the cn strings and drawable and the cn tab
	 * labels.
	 */
	private void restore_cn() {
		bar_setting.setText(R.string.text_bar_setting_cn);

		btnBack.setImageResource(R.drawable.top_back_cn);
		btnBack.setContentDescription(this.getResources().getString(R.string.back_cn));

		add_font.setContentDescription(this.getResources().getString(R.string.add_font_cn));
		reduce_font.setContentDescription(this.getResources().getString(R.string.reduce_font_cn));

		add_vol.setContentDescription(this.getResources().getString(R.string.add_vol_cn));
		reduce_vol.setContentDescription(this.getResources().getString(R.string.reduce_vol_cn));

		text_font_discript.setText(R.string.text_font_discript_cn);
		text_font_large.setText(R.string.text_font_large_cn);
		text_font_small.setText(R.string.text_font_small_cn);

		text_lang_discript.setText(R.string.text_lang_discript_cn);

		text_vol_discript.setText(R.string.text_vol_discript_cn);
		text_vol_high.setText(R.string.text_vol_high_cn);
		text_vol_low.setText(R.string.text_vol_low_cn);

		text_start_update_discript
				.setText(R.string.text_start_update_discript_cn);
		radio_start_update_on.setText(R.string.text_start_update_on_cn);
		radio_start_update_off.setText(R.string.text_start_update_off_cn);

		Button button1 = (Button) this.getActivity().findViewById(R.id.tab1);
		Button button2 = (Button) this.getActivity().findViewById(R.id.tab2);
		Button button3 = (Button) this.getActivity().findViewById(R.id.tab3);
		Button button4 = (Button) this.getActivity().findViewById(R.id.tab4);

		button1.setText("优惠分类");
		button2.setText("搜寻");
		button3.setText("最新消息");
		button4.setText("其它");

	}

	@Override
	public void onProgressChanged(SeekBar seekbar, int progress,
			boolean fromUser) {
		// Both seekbars share this listener, and it always reapplies the font bar's scale. Moving
		// the volume bar also sets volume, so the volume buttons step from the bar's level.
		setTextFontScale(map_font(seekbar_font.getProgress()));
		if (seekbar == seekbar_vol) volume = map_vol(progress);
		
		 // Keeps fontSize equal to the font bar after any drag or setProgress, so the font buttons
		 // step from the bar's real position.
		 fontSize = seekbar_font.getProgress();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.btn_back_setting:
				back();
				break;
				
			case R.id.reduce_font:
				// The progress levels are 0, 50 and 100. A step down from 100 gives 50, and
				// map_font(50) is FONT_NORMAL; a step down from 50 gives 0, which is FONT_SMARLL.
				// At 0 or below, a press only logs.
				if (fontSize<=0) {
					Log.d("小于","0");
					break;
				}
				fontSize = fontSize-50;
				// The text is resized first. If the progress actually changes, setProgress then
				// triggers onProgressChanged, which resizes again from the bar.
				setTextFontScale(map_font(fontSize));
				seekbar_font.setProgress(fontSize);
				
				Log.d("等于", String.valueOf(fontSize));
				
				break;
				
			case R.id.add_font:
				if (fontSize>=100) {
					Log.d("大于","100");
					break;
				}
				fontSize = fontSize+50;
				
				setTextFontScale(map_font(fontSize));
				// restore_font returns 50 and 100 unchanged because they are not level constants,
				// so the bar receives the new fontSize as it is. For example, 50 becomes 100, and
				// map_font(100) is FONT_LARGE.
				seekbar_font.setProgress(restore_font(fontSize));

				Log.d("等于", String.valueOf(fontSize));
				break;
				
			case R.id.reduce_vol:
				// Stops volume at VOL_SMARLL (1). restore_vol maps 1 to 0, 2 to 50 and 3 to 100.
				if (volume<=VOL_SMARLL) {
					Log.d("音量","0");
					break;
				}
				// Steps one level down, for example from VOL_NORMAL 2 to VOL_SMARLL 1, which
				// restore_vol shows as progress 0.
				volume = volume-1;
						
				seekbar_vol.setProgress(restore_vol(volume));
				
				Log.d("等于音量-", String.valueOf(volume));
				
				break;
				
			case R.id.add_vol:
				// Stops at VOL_LARGE (3); a press at 2 gives 3 and progress 100.
				if (volume>=VOL_LARGE) {
					Log.d("大于","100");
					break;
				}
				volume = volume+1;
				
				seekbar_vol.setProgress(restore_vol(volume));
				Log.d("等于音量+", String.valueOf(volume));
		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {}

	@Override
	Boolean back() {
		// Saves first, then replaces this fragment with Others under index 4 and returns true.
		save_status();
		Main.changeFragment(new Others(), 4);
		return true;
	}
	
	private int map_font(int scale) {
		// Progress 0 to 32 gives FONT_SMARLL, 33 to 65 gives FONT_NORMAL and 66 to 100 gives
		// FONT_LARGE. Anything outside 0 to 100 falls back to FONT_NORMAL; for example, 50 gives
		// 26.
		if (scale >= 0 && scale < 33) {
			return FONT_SMARLL;
		}else if (scale >= 33 && scale < 66) {
			return FONT_NORMAL;
		} else if (scale >= 66 && scale <= 100) {
			return FONT_LARGE;
		}
		return FONT_NORMAL;
	}

	private int map_vol(int db) {
		// Uses the same bands as map_font: 0 to 32 gives VOL_SMARLL, 33 to 65 gives VOL_NORMAL, 66
		// to 100 gives VOL_LARGE, and anything else gives VOL_NORMAL.
		if (db >= 0 && db < 33) {
			return VOL_SMARLL;
		} else if (db >= 33 && db < 66) {
			return VOL_NORMAL;
		} else if (db >= 66 && db <= 100) {
			return VOL_LARGE;
		}
		return VOL_NORMAL;
	}

	private int restore_font(int scale) {
		if (scale == FONT_SMARLL) {
			return 0;
		} else if (scale == FONT_NORMAL) {
			return 50;
		} else if (scale == FONT_LARGE) {
			return 100;
		}
		// An unrecognised value is returned as it is and used directly as progress.
		return scale;
	}

	private int restore_vol(int db) {
		if (db == VOL_SMARLL) {
			return 0;
		} else if (db == VOL_NORMAL) {
			return 50;
		} else if (db == VOL_LARGE) {
			return 100;
		}
		// Unrecognised levels pass through unchanged, as in restore_font.
		return db;
	}
}
