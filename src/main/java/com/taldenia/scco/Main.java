/*
 * Hosts four tab fragments in the tabview container and passes back presses to the fragment shown
 * there. onCreate seeds preferences once per installed version, copying an asset into the
 * databases directory first, and then opens the DBAdapter. When online, it passes the ten values
 * from getPreference to Update.CheckVersionInit. The callback stores the result and signals
 * mhandler, which switches to tab 4 when an update is required and PREF_START_UPDATE is 1. A tab
 * tap calls setTabActivated and then changeTab, which sets accessibility text and calls the static
 * changeFragment. The fragment slots and the manager are static, so other screens can swap a tab's
 * content, but only after onCreate has set them.
 */
package com.taldenia.scco;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taldenia.scco.db.DBAdapter;
import com.taldenia.scco.util.DebuggerUtils;
import com.taldenia.scco.util.MCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class Main extends FragmentActivity implements View.OnClickListener {

	SharedPreferences settings;
	/**
	 * Shared with DisElderly, which reads the language from the same file and key.
	 */
	public static final String PREF = "SCCS_PREF";
	/**
	 * The copy target in CopyAssets is built from this fixed string, not from getPackageName().
	 */
	public static final String PACKAGE_NAME = "com.taldenia.sccs";
	public static final String PREF_LANG = "SCCS_PREF_LANG";
	/**
	 * Suffixes appended to the PREF_VER_* and PREF_STATUS_* keys; for example, PREF_VER_GOV +
	 * PREF_LANG_ZH gives "SCCS_PREF_VER_GOV_ZH".
	 */
	public static final String PREF_LANG_EN = "_EN";
	public static final String PREF_LANG_ZH = "_ZH";
	public static final String LANG_ZH = "zh";
	public static final String PREF_VER_GOV = "SCCS_PREF_VER_GOV";
	public static final String PREF_VER_CROSS = "SCCS_PREF_VER_CROSS";
	public static final String PREF_VER_DISTRICT = "SCCS_PREF_VER_DISTRICT";
	public static final String PREF_STATUS_TTS = "SCCS_PREF_STATUS_TTS";
	public static final String PREF_STATUS_TELEPHONE = "SCCS_PREF_STATUS_TELEPHONE";
	public static final String PREF_INITIAL = "SCCS_PREF_INITIAL";
	public static final String PREF_START_UPDATE = "SCCS_PREF_START_UPDATE";

	Button btn1;
	Button btn2;
	Button btn3;
	Button btn4;
	/**
	 * Records the tab last passed to changeTab.
	 */
	public static int tabIndex = 1;
	/**
	 * One slot per tab. changeFragment and refresh overwrite them, and changeTab shows whatever is
	 * stored, so a tab returns to its last shown fragment.
	 */
	static Fragment fragment1;
	static Fragment fragment2;
	static Fragment fragment3;
	static Fragment fragment4;
	static FragmentManager fragmentManager;

	private DBAdapter dbHelper;
	ArrayList<String> arr_pref = new ArrayList<String>();
	boolean require_update = false;
	Integer start_update;
	/**
	 * Built on the main thread in onCreate, so the update callback's message is handled on the
	 * main thread whichever thread sends it.
	 */
	public static Handler mhandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		DebuggerUtils.checkDebuggableInNotDebugModel(this);
		// FLAG_SECURE keeps the window out of screenshots and shows it blank in the recent-apps
		// view.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE);
		settings = getSharedPreferences(PREF, Context.MODE_PRIVATE);
		String pref_lang = settings.getString(PREF_LANG, LANG_ZH);
		int initial = settings.getInt(PREF_INITIAL, 0);
		int version = getCurrentVersionCode();

		btn1 = (Button) findViewById(R.id.tab1);
		btn2 = (Button) findViewById(R.id.tab2);
		btn3 = (Button) findViewById(R.id.tab3);
		btn4 = (Button) findViewById(R.id.tab4);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn4.setOnClickListener(this);
		// Matches changeTab(1) at the end of onCreate, so tab 1's description gets the "selected"
		// form.
		btn1.setActivated(true);

		fragment1 = new DisClassify();
		fragment2 = new Search();
		fragment3 = new News();
		fragment4 = new Others();
		fragmentManager = getSupportFragmentManager();

		mhandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// start_update is loaded by getPreference before the check starts. It is 1 after
				// the seeding block below, so a required update opens the Others tab.
				if (require_update && start_update == 1) {
					setTabActivated(btn4);
					changeTab(4);
				}
			};
		};
		// This runs once per installed version. For example, a stored PREF_INITIAL of 0 (the
		// default) and a versionCode of 5 runs this block and then stores 5. A versionCode of -1
		// never runs it. It seeds per-language defaults: gov 3, cross 3, district 4, tts 1,
		// telephone 0.
		if (version > initial) {
			// Runs before dbHelper.open() below. It writes the asset "SWD_SCCS.jpg" to the
			// databases directory as "SWD_SCCS".
			CopyAssets("SWD_SCCS");

			// Each edit is committed on its own, so each value is written to disk before the next
			// line runs.
			settings.edit().putInt(PREF_INITIAL, version).commit();
			settings.edit().putInt(PREF_START_UPDATE, 1).commit();
			settings.edit().putInt(PREF_VER_GOV + PREF_LANG_ZH, 3).commit();
			settings.edit().putInt(PREF_VER_CROSS + PREF_LANG_ZH, 3).commit();
			settings.edit().putInt(PREF_VER_DISTRICT + PREF_LANG_ZH, 4).commit();
			settings.edit().putInt(PREF_STATUS_TTS + PREF_LANG_ZH, 1).commit();
			settings.edit().putInt(PREF_STATUS_TELEPHONE + PREF_LANG_ZH, 0).commit();
			settings.edit().putInt(PREF_VER_GOV + PREF_LANG_EN, 3).commit();
			settings.edit().putInt(PREF_VER_CROSS + PREF_LANG_EN, 3).commit();
			settings.edit().putInt(PREF_VER_DISTRICT + PREF_LANG_EN, 4)
					.commit();
			settings.edit().putInt(PREF_STATUS_TTS + PREF_LANG_EN, 1).commit();
			settings.edit().putInt(PREF_STATUS_TELEPHONE + PREF_LANG_EN, 0)
					.commit();
		}

		dbHelper = new DBAdapter(this);
		dbHelper.open();

		// Offline, no check starts; require_update stays false and mhandler is never signalled.
		if (checkInternetConnection()) {
			Log.e("CheckVersionInit", "CheckVersionInit");
			require_update = new Update().CheckVersionInit(getPreference(),
					new MCallback() {

						@Override
						public void result(Boolean getRequireUpdate) {
							require_update = getRequireUpdate;
							mhandler.sendEmptyMessage(0);

						}
					});
		}

		// Two centred lines per tab, so longer labels such as "Concession categories" can wrap.
		btn1.setLines(2);
		btn1.setSingleLine(false);
		btn1.setGravity(Gravity.CENTER);
		btn2.setLines(2);
		btn2.setSingleLine(false);
		btn2.setGravity(Gravity.CENTER);
		btn3.setLines(2);
		btn3.setSingleLine(false);
		btn3.setGravity(Gravity.CENTER);
		btn4.setLines(2);
		btn4.setSingleLine(false);
		btn4.setGravity(Gravity.CENTER);

		// "zh" gives traditional characters, "en" gives English, and any other value gives
		// simplified characters.
		if (pref_lang.equalsIgnoreCase("zh")) {
			btn1.setText("優惠分類");
			btn2.setText("搜尋");
			btn3.setText("最新消息");
			btn4.setText("其他");
		} else if (pref_lang.equalsIgnoreCase("en")) {
			btn1.setText("Concession categories");
			btn2.setText("Search");
			btn3.setText("News");
			btn4.setText("Others");
		} else {
			btn1.setText("优惠分类");
			btn2.setText("搜寻");
			btn3.setText("最新消息");
			btn4.setText("其它");
		}
		changeTab(1);

	}

	public void changeTab(int tab) {
		Log.e("changeTabchangeTab", tab + "");

		// The language is re-read on each call. All four descriptions are reset first, so only the
		// current tab keeps the "selected" form.
		String pref_lang = settings.getString(PREF_LANG, LANG_ZH);
		if (pref_lang.equalsIgnoreCase("en")) {
			btn1.setContentDescription("Concession categories");
			btn2.setContentDescription("Search");
			btn3.setContentDescription("News");
			btn4.setContentDescription("Others");
		} else {
			btn1.setContentDescription("優惠分類");
			btn2.setContentDescription("搜寻");
			btn3.setContentDescription("最新消息");
			btn4.setContentDescription("其它");
		}
		tabIndex = tab;
		switch (tab) {
		case 1:
			changeFragment(fragment1, 1);
			// changeTab does not change activation itself; onClick and mhandler call
			// setTabActivated first, and only then does the description say "selected".
			if (btn1.isActivated()) {
				if (pref_lang.equalsIgnoreCase("en")) {
					btn1.setContentDescription("Concession categories button selected");
				} else {
					btn1.setContentDescription("優惠分類 按鈕 已選擇");
				}
			}
			break;
		case 2:
			changeFragment(fragment2, 2);
			if (btn2.isActivated()) {
				if (pref_lang.equalsIgnoreCase("en")) {
					btn2.setContentDescription("Search button selected");
				} else {
					btn2.setContentDescription("搜寻 按鈕 已選擇");
				}
			}
			break;
		case 3:
			changeFragment(fragment3, 3);
			if (btn3.isActivated()) {
				if (pref_lang.equalsIgnoreCase("en")) {
					btn3.setContentDescription("News button selected");
				} else {
					btn3.setContentDescription("最新消息 按鈕 已選擇");
				}
			}
			break;
		case 4:
			changeFragment(fragment4, 4);
			if (btn4.isActivated()) {
				if (pref_lang.equalsIgnoreCase("en")) {
					btn4.setContentDescription("Others button selected");
				} else {
					btn4.setContentDescription("其它 按鈕 已選擇");
				}
			}
			break;
		}
	}

	/**
	 * Only replaces the slot; the new fragment appears when changeTab(1) next runs.
	 */
	public static void refresh() {
		fragment1 = new DisClassify();
	}

	/**
	 * Stores the fragment in the slot for its tab, so that changeTab later returns to it. A tab
	 * outside 1–4 is shown but not stored. The commit is asynchronous and may come after the
	 * activity state is saved, as when the update callback arrives in the background.
	 */
	public static void changeFragment(Fragment fragment, int tab) {
		Log.e("changeFragment", "changeFragmentss");
		switch (tab) {
		case 1:
			fragment1 = fragment;
			break;
		case 2:
			fragment2 = fragment;
			break;
		case 3:
			fragment3 = fragment;
			break;
		case 4:
			fragment4 = fragment;
			break;
		}
		// fragmentManager is set in onCreate, so this must not run before the activity is created.
		final FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(R.id.tabview, fragment);
		ft.commitAllowingStateLoss();
	}

	private void CopyAssets(String filename) {
		AssetManager assetManager = getAssets();

		InputStream in = null;
		OutputStream out = null;
		try {
			in = assetManager.open(filename + ".jpg");
			File dir_dest = new File(Environment
					.getDataDirectory()
					+ "/data/"
					+ Main.PACKAGE_NAME
					+ "/databases/");
			// Creates the whole directory chain when it does not exist.
			if (!dir_dest.exists()) {
				dir_dest.mkdirs();
			}

			File outFile = new File(Environment.getDataDirectory()
					+ "/data/" + Main.PACKAGE_NAME + "/databases/", filename);
			filename = filename.replaceAll(".jpg", "");

			out = new FileOutputStream(outFile);
			copyFile(in, out);
			// Each stream is set to null after a successful close, so the finally block closes
			// only streams left open by an exception.
			in.close();
			in = null;
			out.flush();
			out.close();
			out = null;

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	private void copyFile(InputStream in, OutputStream out) throws IOException {
		// Copies in 1024-byte chunks and writes only the bytes actually read; for example, a
		// 2500-byte asset is written as 1024, 1024 and 452 bytes.
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	public int getCurrentVersionCode() {
		PackageManager pm = this.getPackageManager();
		String packageName = this.getPackageName();
		int versionCode = -1;
		try {
			PackageInfo info = pm.getPackageInfo(packageName, 0);
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// versionCode stays -1
		}
		return versionCode;
	}

	private boolean checkInternetConnection() {
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// True only when there is an active network and it is both available and connected.
		if (conMgr.getActiveNetworkInfo() != null
				&& conMgr.getActiveNetworkInfo().isAvailable()
				&& conMgr.getActiveNetworkInfo().isConnected()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns ten strings in a fixed order: the zh values for gov, cross, district, tts and
	 * telephone, then the en values in the same order. Missing keys default to 1, except
	 * telephone, which defaults to 0. After seeding, the list reads 3, 3, 4, 1, 0, 3, 3, 4, 1, 0.
	 * It also reloads start_update, which mhandler reads.
	 */
	private ArrayList<String> getPreference() {
		// Cleared first so repeated calls do not grow the shared list.
		arr_pref.clear();
		settings = getSharedPreferences(PREF, Context.MODE_PRIVATE);
		start_update = settings.getInt(PREF_START_UPDATE, 0);
		Integer ver_gov_zh = settings.getInt(PREF_VER_GOV + PREF_LANG_ZH, 1);
		Integer ver_gov_en = settings.getInt(PREF_VER_GOV + PREF_LANG_EN, 1);
		Integer ver_cross_zh = settings
				.getInt(PREF_VER_CROSS + PREF_LANG_ZH, 1);
		Integer ver_cross_en = settings
				.getInt(PREF_VER_CROSS + PREF_LANG_EN, 1);
		Integer ver_district_zh = settings.getInt(PREF_VER_DISTRICT
				+ PREF_LANG_ZH, 1);
		Integer ver_district_en = settings.getInt(PREF_VER_DISTRICT
				+ PREF_LANG_EN, 1);
		Integer status_tts_zh = settings.getInt(PREF_STATUS_TTS + PREF_LANG_ZH,
				1);
		Integer status_tts_en = settings.getInt(PREF_STATUS_TTS + PREF_LANG_EN,
				1);
		Integer status_telephone_zh = settings.getInt(PREF_STATUS_TELEPHONE
				+ PREF_LANG_ZH, 0);
		Integer status_telephone_en = settings.getInt(PREF_STATUS_TELEPHONE
				+ PREF_LANG_EN, 0);

		arr_pref.add(Integer.toString(ver_gov_zh));
		arr_pref.add(Integer.toString(ver_cross_zh));
		arr_pref.add(Integer.toString(ver_district_zh));
		arr_pref.add(Integer.toString(status_tts_zh));
		arr_pref.add(Integer.toString(status_telephone_zh));
		arr_pref.add(Integer.toString(ver_gov_en));
		arr_pref.add(Integer.toString(ver_cross_en));
		arr_pref.add(Integer.toString(ver_district_en));
		arr_pref.add(Integer.toString(status_tts_en));
		arr_pref.add(Integer.toString(status_telephone_en));

		return arr_pref;
	}

	public boolean isRequireUpdate() {
		return require_update;
	}

	public void setFirstStart() {
		// With this false, a later mhandler message no longer switches to tab 4, unless the
		// callback sets it true again.
		require_update = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab1:
			setTabActivated(btn1);
			changeTab(1);
			break;
		case R.id.tab2:
			setTabActivated(btn2);
			changeTab(2);
			break;
		case R.id.tab3:
			setTabActivated(btn3);
			changeTab(3);
			break;
		case R.id.tab4:
			setTabActivated(btn4);
			changeTab(4);
			break;
		default:
			break;
		}
	}

	/**
	 * Leaves exactly one tab activated, which changeTab checks before marking a description
	 * "selected".
	 */
	public void setTabActivated(Button btn) {
		btn1.setActivated(false);
		btn2.setActivated(false);
		btn3.setActivated(false);
		btn4.setActivated(false);
		btn.setActivated(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database opened in onCreate.
		dbHelper.close();
	}

	@Override
	public void onBackPressed() {
		// The fragment in tabview must be a BaseFragment. A result of true means the fragment
		// handled the back press; only false falls through to the default, which closes the
		// activity.
		Boolean f = ((BaseFragment) getSupportFragmentManager()
				.findFragmentById(R.id.tabview)).back();
		if (f != null && !f) {
			super.onBackPressed();
		}
	}

}
