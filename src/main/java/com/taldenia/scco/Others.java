/*
 * Shows the "others" tab: three buttons open the About or Setting fragment or start a data version
 * check, with title, images and accessibility descriptions localized on every resume. An update
 * starts with a confirm dialog. On confirm, with a live connection, a modal progress dialog
 * appears and a ProgressThread sends the ten stored version numbers to Update.CheckVersion and,
 * when the reply allows it, writes the returned numbers back to shared preferences. The thread
 * reports a result code through a Handler, which shows the matching alert on the main thread,
 * dismisses the progress dialog and stops the thread. The ver_* fields are written by the worker
 * thread and persisted by save_status.
 */
package com.taldenia.scco;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

public class Others extends BaseFragment implements android.view.View.OnClickListener {

	TextView bar_others;
	ImageButton btn_update;
	ImageButton btn_setting;
	ImageButton btn_about;
    TabGroupActivity parentActivity;
    View view;
    Intent intent;
    /**
     * Used only by ProgressThread to run the version check off the main thread.
     */
    Update update = new Update();
    boolean status = false;
    
    String str_update;
    
    /* 檢查更新之起始版本號 */
    Integer ver_gov_zh;
    Integer ver_gov_en;
    Integer ver_cross_zh;
    Integer ver_cross_en;
    Integer ver_district_zh;
    Integer ver_district_en;
    Integer ver_tts_zh;
    Integer ver_tts_en;

	/**
	 * Unlike the other eight version fields, the telephone values default to 0 when nothing is
	 * stored (see getPreference).
	 */
	Integer ver_telephone_zh;
	Integer ver_telephone_en;

	/* 配置檔案 */
    SharedPreferences settings;
    public static final String PREF = "SCCS_PREF";
	public static final String PREF_LANG = "SCCS_PREF_LANG";
   	/**
   	 * Suffixes appended to the base keys below. For example, PREF_VER_GOV + PREF_LANG_ZH gives
   	 * "SCCS_PREF_VER_GOV_ZH", so each data set keeps a separate Chinese and English version
   	 * number.
   	 */
   	public static final String PREF_LANG_ZH = "_ZH";
	public static final String PREF_LANG_EN = "_EN";
   	public static final String PREF_STATUS_TTS = "SCCS_PREF_STATUS_TTS";
	public static final String PREF_STATUS_TELEPHONE = "SCCS_PREF_STATUS_TELEPHONE";
   	public static final String PREF_VER_GOV = "SCCS_PREF_VER_GOV";
   	public static final String PREF_VER_CROSS = "SCCS_PREF_VER_CROSS";
   	public static final String PREF_VER_DISTRICT = "SCCS_PREF_VER_DISTRICT";
	/**
	 * Read in onCreateView. Only the stored value 1 allows the automatic check, and a missing key
	 * reads as 0.
	 */
	public static final String PREF_START_UPDATE = "SCCS_PREF_START_UPDATE";

   	/* 目前語言 */
    String pref_lang;
	int pref_auto_update;

    /**
     * arr_pref is the outgoing list of ten stored versions, rebuilt by getPreference. arr_pref_new
     * holds the reply from Update.CheckVersion.
     */
    ArrayList<String> arr_pref = new ArrayList<String>();
    ArrayList<String> arr_pref_new = new ArrayList<String>();
    
    /**
     * pd is assigned before progThread starts, and the handler relies on that because it dismisses
     * pd and stops progThread on the first result.
     */
    ProgressThread progThread;
    private ProgressDialog pd;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.others, container, false);
            
            bar_others = (TextView) v.findViewById(R.id.bar_others);
            btn_about = (ImageButton) v.findViewById(R.id.btn_about);
            btn_setting = (ImageButton) v.findViewById(R.id.btn_setting);
            btn_update = (ImageButton) v.findViewById(R.id.btn_update);
            
            btn_about.setOnClickListener(this);
            btn_setting.setOnClickListener(this);
            btn_update.setOnClickListener(this);

            settings = getActivity().getSharedPreferences(PREF, Context.MODE_PRIVATE);
			pref_auto_update = settings.getInt(PREF_START_UPDATE, 0);
			Main main_activity = (Main) getActivity();

			/* 如果從未更新過 */
			if (main_activity.isRequireUpdate() && pref_auto_update == 1) {
				main_activity.setFirstStart();
				updateAction();
			}
			
            return v;
    }
	
	@Override
	public void onResume() {
		super.onResume();
        
		settings = getActivity().getSharedPreferences(PREF, getActivity().MODE_PRIVATE); 			
		pref_lang = settings.getString(PREF_LANG, "zh");				
		// The "zh" branch and the fallback branch use the same _cn content descriptions. Only
		// their title text and button images differ.
		if (pref_lang.equalsIgnoreCase("zh")) {
			bar_others.setText(R.string.text_bar_others_zh);
			btn_about.setImageResource(R.drawable.abt_us_zh);
			btn_setting.setImageResource(R.drawable.setting_zh);
			btn_update.setImageResource(R.drawable.update_zh);
			btn_about.setContentDescription(getResources().getString(R.string.about_us_cn));
	        btn_setting.setContentDescription(getResources().getString(R.string.setting_cn));
	        btn_update.setContentDescription(getResources().getString(R.string.update_cn));
		}else if (pref_lang.equalsIgnoreCase("en")) {
			bar_others.setText(R.string.text_bar_others_en);
			btn_about.setImageResource(R.drawable.abt_us_en);
			btn_setting.setImageResource(R.drawable.setting_en);
			btn_update.setImageResource(R.drawable.update_en);
			btn_about.setContentDescription(getResources().getString(R.string.about_us_en));
	        btn_setting.setContentDescription(getResources().getString(R.string.setting_en));
	        btn_update.setContentDescription(getResources().getString(R.string.update_en));
		} else {
			bar_others.setText(R.string.text_bar_others_cn);
			btn_about.setImageResource(R.drawable.abt_us_cn);
			btn_setting.setImageResource(R.drawable.setting_cn);
			btn_update.setImageResource(R.drawable.update_cn);
			btn_about.setContentDescription(getResources().getString(R.string.about_us_cn));
	        btn_setting.setContentDescription(getResources().getString(R.string.setting_cn));
	        btn_update.setContentDescription(getResources().getString(R.string.update_cn));
		}
		
	}
	
	@Override
	public void onClick(View v) {
		
		switch(v.getId())
           {
               case R.id.btn_about:
            	   // Both buttons hand a new fragment instance to Main.changeFragment with the
            	   // same second argument, 4.
            	   Main.changeFragment(new About(), 4);
                   break;
               case R.id.btn_setting:
            	   Main.changeFragment(new Setting(), 4);
                   break;
               case R.id.btn_update:
            	   updateAction();
                   break;
           }
	}
	
	/**
	 * Re-reads the language each time so the dialogs follow the current preference, then shows a
	 * non-cancelable Yes/No dialog. The real work starts only from its positive button.
	 */
	public void updateAction() {
		
		int title, msg = 0;
		int confirm, cancel = 0;
		
		settings = getActivity().getSharedPreferences(PREF, getActivity().MODE_PRIVATE); 			
		pref_lang = settings.getString(PREF_LANG, "zh");				
		if (pref_lang.equalsIgnoreCase("zh")) {
			title = R.string.text_update_zh;
			msg = R.string.text_update_msg_zh;
			confirm = R.string.exit_yes_zh;
			cancel = R.string.exit_no_zh;
			// Kept in a field because the positive-button listener reads it later, when it builds
			// the progress dialog.
			str_update = getActivity().getResources().getText(R.string.text_updating_zh).toString();
		} else if (pref_lang.equalsIgnoreCase("en")) {
			title = R.string.text_update_en;
			msg = R.string.text_update_msg_en;
			confirm = R.string.exit_yes_en;
			cancel = R.string.exit_no_en;
			str_update = getActivity().getResources().getText(R.string.text_updating_en).toString();
		} else {
			title = R.string.text_update_cn;
			msg = R.string.text_update_msg_cn;
			confirm = R.string.exit_yes_cn;
			cancel = R.string.exit_no_cn;
			str_update = getActivity().getResources().getText(R.string.text_updating_cn).toString();
		}
		
		// build Dialog 
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(title).setMessage(msg).setCancelable(false)
				.setPositiveButton(confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						// Connectivity is checked when the user confirms, not when the dialog
						// opens. Offline, only InternetAlert is shown and no thread starts.
						if(!checkInternetConnection())
						{
							InternetAlert();
							
						}else
							{
								// Indeterminate and not cancelable by the user, so it stays up
								// until the handler dismisses it after a result arrives.
								pd = ProgressDialog.show(getActivity(), null, str_update, true, false);
								
								new Thread().start();
								// The handler is passed in so the worker can post its result code
								// back to the main thread.
								progThread = new ProgressThread(handler);
								progThread.start();
							}
					}
				}).setNegativeButton(cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
		
	}
	
	/* InternetAlert */
	private void InternetAlert() {

		// Uses the update title with a no-internet message. It is reached only from the update
		// confirm button.
		int title, msg, confirm = 0;

		pref_lang = settings.getString(PREF_LANG, "zh");
		if (pref_lang.equalsIgnoreCase("zh")) {
			title = R.string.text_update_zh;
			msg = R.string.text_no_internet_msg_zh;
			confirm = R.string.confirm_zh;
		} else if (pref_lang.equalsIgnoreCase("en")) {
			title = R.string.text_update_en;
			msg = R.string.text_no_internet_msg_en;
			confirm = R.string.confirm_en;
		} else {
			title = R.string.text_update_cn;
			msg = R.string.text_no_internet_msg_cn;
			confirm = R.string.confirm_cn;
		}

		// build alert 
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(msg).setTitle(title).setCancelable(false)
				.setNeutralButton(confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// DO NOTHING
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Shown for result code 1, after the new versions have been saved. Unlike InternetAlert, its
	 * button label is the literal "OK" in every language.
	 */
	private void DownloadCompleteAlert() {

		int title, msg = 0;

		pref_lang = settings.getString(PREF_LANG, "zh");
		if (pref_lang.equalsIgnoreCase("zh")) {
			title = R.string.text_update_complete_title_zh;
			msg = R.string.text_update_complete_msg_zh;
		} else if (pref_lang.equalsIgnoreCase("en")) {
			title = R.string.text_update_complete_title_en;
			msg = R.string.text_update_complete_msg_en;
		} else {
			title = R.string.text_update_complete_title_cn;
			msg = R.string.text_update_complete_msg_cn;
		}

		// build alert 
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(msg).setTitle(title).setCancelable(false)
				.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// DO NOTHING
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Shown for result code 99: a reply shorter than 12 entries, or one whose entry 11 is not "1".
	 */
	private void DownloadFailAlert() {

		int title, msg = 0;

		pref_lang = settings.getString(PREF_LANG, "zh");
		if (pref_lang.equalsIgnoreCase("zh")) {
			title = R.string.text_update_fail_title_zh;
			msg = R.string.text_update_fail_msg_zh;
		} else if (pref_lang.equalsIgnoreCase("en")) {
			title = R.string.text_update_fail_title_en;
			msg = R.string.text_update_fail_msg_en;
		} else {
			title = R.string.text_update_fail_title_cn;
			msg = R.string.text_update_fail_msg_cn;
		}

		// build alert 
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(msg).setTitle(title).setCancelable(false)
				.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// DO NOTHING
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Shown for result code 0, when reply entry 10 is "0". It has no title, only a message.
	 */
	private void NoUpdateAlert() {

		int msg = 0;

		pref_lang = settings.getString(PREF_LANG, "zh");
		if (pref_lang.equalsIgnoreCase("zh")) {
			msg = R.string.text_no_update_msg_zh;
		} else if (pref_lang.equalsIgnoreCase("en")) {
			msg = R.string.text_no_update_msg_en;
		} else {
			msg = R.string.text_no_update_msg_cn;
		}

		// build alert 
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(msg).setCancelable(false)
				.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// DO NOTHING
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/* Check Internet Status */
		private boolean checkInternetConnection() {
			ConnectivityManager conMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
	 
			// ARE WE CONNECTED TO THE NET
			if (conMgr.getActiveNetworkInfo() != null
					&& conMgr.getActiveNetworkInfo().isAvailable()
					&& conMgr.getActiveNetworkInfo().isConnected()) {
				return true;
			} else {
				return false;
			}
		}

	/**
	 * Clears and refills the shared arr_pref, so each call returns the same list object. Order is
	 * fixed: indexes 0-4 are Chinese gov, cross, district, tts, telephone, and indexes 5-9 are the
	 * English values in the same order. ProgressThread.run reads reply indexes 0-9 back in this
	 * order. It also loads the values into the ver_* fields, so fields not changed by a reply
	 * still hold the stored numbers.
	 */
	private ArrayList<String> getPreference()
	{
		arr_pref.clear();
		/* 檢查更新之起始版本號 */
		settings = getActivity().getSharedPreferences(PREF, Context.MODE_PRIVATE);
		// Every entry defaults to 1 when its key is absent, except the two telephone entries,
		// which default to 0.
		ver_gov_zh = settings.getInt(PREF_VER_GOV + PREF_LANG_ZH, 1);
		ver_gov_en = settings.getInt(PREF_VER_GOV + PREF_LANG_EN, 1);

		ver_cross_zh = settings.getInt(PREF_VER_CROSS + PREF_LANG_ZH, 1);
		ver_cross_en = settings.getInt(PREF_VER_CROSS + PREF_LANG_EN, 1);

		ver_district_zh = settings.getInt(PREF_VER_DISTRICT + PREF_LANG_ZH, 1);
		ver_district_en = settings.getInt(PREF_VER_DISTRICT + PREF_LANG_EN, 1);

		ver_tts_zh = settings.getInt(PREF_STATUS_TTS + PREF_LANG_ZH, 1);
		ver_tts_en = settings.getInt(PREF_STATUS_TTS + PREF_LANG_EN, 1);

		ver_telephone_zh = settings.getInt(PREF_STATUS_TELEPHONE + PREF_LANG_ZH, 0);
		ver_telephone_en = settings.getInt(PREF_STATUS_TELEPHONE + PREF_LANG_EN, 0);

		arr_pref.add(Integer.toString(ver_gov_zh));
		arr_pref.add(Integer.toString(ver_cross_zh));
		arr_pref.add(Integer.toString(ver_district_zh));
		arr_pref.add(Integer.toString(ver_tts_zh));
		arr_pref.add(Integer.toString(ver_telephone_zh));

		arr_pref.add(Integer.toString(ver_gov_en));
		arr_pref.add(Integer.toString(ver_cross_en));
		arr_pref.add(Integer.toString(ver_district_en));
		arr_pref.add(Integer.toString(ver_tts_en));
		arr_pref.add(Integer.toString(ver_telephone_en));
		return arr_pref;
	}
	
	/**
	 * Writes all ten ver_* fields back under the same keys getPreference reads. Each key gets its
	 * own synchronous commit. Called only from the worker thread after every field has been
	 * reassigned from a successful reply.
	 */
	private void save_status()
	{
		/* Save ver */
		settings.edit().putInt(PREF_VER_GOV + PREF_LANG_ZH, ver_gov_zh).commit();
		settings.edit().putInt(PREF_VER_CROSS + PREF_LANG_ZH, ver_cross_zh).commit();
		settings.edit().putInt(PREF_VER_DISTRICT + PREF_LANG_ZH, ver_district_zh).commit();
		settings.edit().putInt(PREF_STATUS_TTS + PREF_LANG_ZH, ver_tts_zh).commit();
		settings.edit().putInt(PREF_STATUS_TELEPHONE + PREF_LANG_ZH, ver_telephone_zh).commit();

		settings.edit().putInt(PREF_VER_GOV + PREF_LANG_EN, ver_gov_en).commit();
		settings.edit().putInt(PREF_VER_CROSS + PREF_LANG_EN, ver_cross_en).commit();
		settings.edit().putInt(PREF_VER_DISTRICT + PREF_LANG_EN, ver_district_en).commit();
		settings.edit().putInt(PREF_STATUS_TTS + PREF_LANG_EN, ver_tts_en).commit();
		settings.edit().putInt(PREF_STATUS_TELEPHONE + PREF_LANG_EN, ver_telephone_en).commit();
	}
	
	@Override
	Boolean back()
	{
		return false;
	}
	
	/**
	 * Runs one full version check per pass, posts its result code, then sleeps one second. It
	 * loops until the handler calls setState(DONE), so if the handler has not run within that
	 * second, another check runs and another message is posted.
	 */
	private class ProgressThread extends Thread 
	{
	    Handler mHandler;
	    final static int DONE = 0;
	    final static int RUNNING = 1;
	    /**
	     * volatile so the DONE written on the main thread by the handler is seen by this worker's
	     * loop test.
	     */
	    volatile int mState;
	    
	    ProgressThread(Handler h) 
	    {
	        mHandler = h;
	    }
	    
	    public void run() 
	    {
	        mState = RUNNING;   
	        // 0 = no update
	        // 1 = process with UpdateFile
	        // 99 = error
	        Integer complete = -1;

	        while (mState == RUNNING) 
	        {
	        	// Reply layout: indexes 0-9 are the new versions in getPreference order, 10 is the
	        	// update flag and 11 is the success flag. For example, size 12 with [10]="1" and
	        	// [11]="1" gives 1 and saves, [10]="0" gives 0 whatever [11] holds, and size 11
	        	// gives 99.
	        	arr_pref_new = update.CheckVersion(getPreference(), getActivity());
	        	// A reply with fewer than 12 entries is reported as error 99.
	        	if (arr_pref_new.size() < 12)
				{
					complete = 99;
				}
				else
				{
					if (arr_pref_new.get(10).equalsIgnoreCase("0"))
					{
						complete = 0;
					}
    				else
					{
						if (arr_pref_new.get(11).equalsIgnoreCase("1"))
						{
							ver_gov_zh = Integer.valueOf(arr_pref_new.get(0));
							ver_cross_zh = Integer.valueOf(arr_pref_new.get(1));
							ver_district_zh = Integer.valueOf(arr_pref_new.get(2));
							ver_tts_zh = Integer.valueOf(arr_pref_new.get(3));
							ver_telephone_zh = Integer.valueOf(arr_pref_new.get(4));

							ver_gov_en = Integer.valueOf(arr_pref_new.get(5));
							ver_cross_en = Integer.valueOf(arr_pref_new.get(6));
							ver_district_en = Integer.valueOf(arr_pref_new.get(7));
							ver_tts_en = Integer.valueOf(arr_pref_new.get(8));
							ver_telephone_en = Integer.valueOf(arr_pref_new.get(9));
							
							// Reached only after all ten values have been parsed into the fields,
							// so the preferences are written as one complete set of ten.
							save_status();
							complete = 1;
				    		
						}
						else
							{
								complete = 99;
							}
				    }
				}

	            // Send message to parent thread
	            Message msg = mHandler.obtainMessage();
	            Bundle b = new Bundle();
	            b.putInt("complete", complete);
	            msg.setData(b);
	            mHandler.sendMessage(msg);  
	            
	            try {
		               Thread.sleep(1000);
		           } catch (InterruptedException e) {
		               e.printStackTrace();
		           }  
	        }
	    }
	    
	    /**
	     * Called from the handler on the main thread. Together with the volatile mState, it ends
	     * the run loop after the current sleep.
	     */
	    public void setState(int state) {
	        mState = state;
	    }   
	}

		// Handler : only update UI at Parent Thread.
	     final Handler handler = new Handler() {
	         @Override
	         public void handleMessage(Message msg) {
	         // Get completion status from Message Object (sent by ProgressThread)
	         int complete = msg.getData().getInt("complete");   

	         // Maps the result code to its alert: 0 no update, 1 complete, 99 failure. The
	         // progress dialog is dismissed after the alert is shown.
	         if (complete > -1){
	         // Update the pd
	             if(complete == 0)
					NoUpdateAlert();
	             else if(complete==1)
	            	 DownloadCompleteAlert();
	             else if(complete==99)
	            	 DownloadFailAlert();
                 pd.dismiss();
	             // Ends the worker's loop, so no further checks run after the current sleep.
	             progThread.setState(progThread.DONE);
	         } 
	       }
	     };
}
