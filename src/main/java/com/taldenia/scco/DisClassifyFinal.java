/*
 * Shows one discount entry from the local database (company name, concession text, phone and
 * address) in the language stored in preferences, with shortcuts to a map, a website, a Facebook
 * page, a phone call and spoken playback. onCreateView binds the views and reads the navigation
 * arguments. Each onResume re-reads the preferences and the database row and relabels every view
 * for the language. onClick routes taps to these actions, and back() rebuilds the previous list
 * screen from the saved arguments. onPause releases the audio player and database handles.
 */
package com.taldenia.scco;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldenia.scco.db.DBAdapter;
import com.taldenia.scco.tts.TTSHandler;
import com.taldenia.scco.util.ShareUtil;

import java.io.UnsupportedEncodingException;

/**
 * The fragment is its own click listener, so onClick separates the buttons, icons and phone text
 * by view id.
 */
public class DisClassifyFinal extends BaseFragment implements View.OnClickListener{
	SharedPreferences settings	;
	String pref_lang;
	int pref_font;
	int pref_vol;
	/**
	 * Each value is 1 when the feature is on; onResume reads them with defaults of 1 for speech
	 * and 0 for telephone.
	 */
	int pref_tts_zh,pref_tts_en,pref_tts_cn,pref_telephone_zh,pref_telephone_en,pref_telephone_cn;	

	TextView tvTitle;
	public static final String LANG_ZH= "zh";
	public static final int FONT_NORMAL	 = 26;
	public static final int VOL_NORMAL	 = 2;
	public static final String PREF = "SCCS_PREF";
	public static final String PREF_LANG = "SCCS_PREF_LANG";
	public static final String PREF_FONT = "SCCS_PREF_FONT";
	public static final String PREF_VOL = "SCCS_PREF_VOL";
	/**
	 * These suffixes are appended to the status keys, so PREF_STATUS_TTS + PREF_LANG_EN gives the
	 * key "SCCS_PREF_STATUS_TTS_EN".
	 */
	public static final String PREF_LANG_ZH = "_ZH";
	public static final String PREF_LANG_EN = "_EN";
	public static final String PREF_STATUS_TTS = "SCCS_PREF_STATUS_TTS";
	public static final String PREF_STATUS_TELEPHONE = "SCCS_PREF_STATUS_TELEPHONE";
	

	View view;
	ImageButton btnBack,btn_player_final;
	Intent intent;
	TextView dis_name,dis_concession,dis_tel_no_address;
	ImageView img_map,img_website,img_facebook;
	/**
	 * now_lang starts as the empty string so that only the first onResume copies the stored
	 * language into it.
	 */
	String str_company_name,str_concession,str_tel_no,str_address,website,facebook,now_lang="";
	String lattitude,longitude;
	DBAdapter dbHelper;
	 Cursor cursor;
	
	/**
	 * The id chosen on the previous screen, passed to fetchDisFinal to select the row shown here.
	 */
	int keyword_id=0;
	int keyword_type;
	String keyword;
	String companyGroup;
	String ctype;
	String district;
	
	String company_name;
	String company_group;
	String ctyype;
	/**
	 * Copied from the arguments and used by back(): with 2 only the keyword fields are sent back,
	 * and any other value also sends ctype, company_group and district.
	 */
	int  index;
	/**
	 * Created with the fragment and reused for every playback; onPause releases its media player.
	 */
	TTSHandler tts = new TTSHandler();
	TabGroupActivity parentActivity;
	
	String[] from;
	
	int[] to;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.disfinal, container, false);
		btnBack = (ImageButton) v.findViewById(R.id.btn_back_dis_final);
		btn_player_final=(ImageButton) v.findViewById(R.id.btn_player_final);
		dis_name = (TextView) v.findViewById(R.id.dis_name);
		dis_concession = (TextView) v.findViewById(R.id.dis_concession);
		dis_tel_no_address = (TextView) v.findViewById(R.id.dis_tel_no_address);
		img_map = (ImageView) v.findViewById(R.id.img_map);
		img_website= (ImageView) v.findViewById(R.id.img_web);
		img_facebook= (ImageView) v.findViewById(R.id.img_facebook);
		tvTitle = (TextView)v.findViewById(R.id.tv_title);
		btnBack.setOnClickListener(this);
		btn_player_final.setOnClickListener(this);
		// getArguments() must not be null here. An int key that is absent reads as 0 and an absent
		// string reads as null, and both are passed on unchanged by back().
		keyword_id = getArguments().getInt("keyword_id");
		keyword = getArguments().getString("keyword");
		keyword_type =  getArguments().getInt("keyword_type");
		index = getArguments().getInt("index");
		companyGroup = getArguments().getString("company_group");
		ctype = getArguments().getString("ctype");
		district = getArguments().getString("district");
		return v;
	}
	/**
	 * Always returns true, so the caller treats the back action as handled. The screen is rebuilt
	 * from arguments rather than popped from a stack.
	 */
	@Override
	public Boolean back() { 


	    Bundle args = new Bundle();
	    args.putString("keyword", keyword);
	    args.putInt("keyword_type", keyword_type);
	    args.putInt("index", index);
	    // For example, index 2 sends keyword, keyword_type and index to Main.changeFragment with
	    // 2. Any other index adds the three filter strings and passes 1.
	    if(index == 2){
		    DisClassifySecond fragment = new DisClassifySecond();
		    fragment.setArguments(args);
		    Main.changeFragment(fragment, 2);
	    }else{
	    	DisClassifySecond fragment = new DisClassifySecond();
	    	
	    	args.putString("ctype", ctype);
	    	args.putString("company_group", companyGroup);
	    	args.putString("district", district);
	    	
	    	fragment.setArguments(args);
		    Main.changeFragment(fragment, 1);
	    }

	    return true;
	}
	
	/**
	 * Everything below runs on every resume, so a language, font or switch changed on another
	 * screen shows up when the user returns.
	 */
	@Override
	public void onResume(){
		super.onResume();
		
		// The back key is consumed here and calls back() once, on key-up. Other keys pass on.
		getView().setOnKeyListener( new View.OnKeyListener()
		{
		    @Override
		    public boolean onKey( View v, int keyCode, KeyEvent event )
		    {
		    	if (keyCode != KeyEvent.KEYCODE_BACK) return false;
		    	if (event.getAction() == KeyEvent.ACTION_UP) back();
		        return true;
		    }
		});
		
		// get language setting

				settings = getActivity().getSharedPreferences(PREF, Context.MODE_PRIVATE);
				// Defaults when nothing is stored: language "zh", font size 26, volume 2.
				pref_lang = settings.getString(PREF_LANG, LANG_ZH);
				pref_font = settings.getInt(PREF_FONT, FONT_NORMAL);
				pref_vol = settings.getInt(PREF_VOL, VOL_NORMAL);
				pref_tts_zh = settings.getInt(PREF_STATUS_TTS+PREF_LANG_ZH, 1);
				pref_tts_en = settings.getInt(PREF_STATUS_TTS+PREF_LANG_EN, 1);
				pref_tts_cn = settings.getInt(PREF_STATUS_TTS+PREF_LANG_ZH, 1);
				pref_telephone_zh = settings.getInt(PREF_STATUS_TELEPHONE+PREF_LANG_ZH, 0);
				pref_telephone_en = settings.getInt(PREF_STATUS_TELEPHONE+PREF_LANG_EN, 0);
				pref_telephone_cn = settings.getInt(PREF_STATUS_TELEPHONE+PREF_LANG_ZH, 0);
				if(now_lang.equalsIgnoreCase("")){
					now_lang=settings.getString(PREF_LANG, LANG_ZH) ;
					}
				now_lang.equalsIgnoreCase(pref_lang) ;
				img_facebook.setContentDescription(getResources().getString(R.string.facebook));
				// get db content
				try{
					// The database is opened and closed inside this block. Any exception, such as
					// from a missing row, jumps to the catch and skips the rest of the block,
					// which leaves the text, icons and listeners unset. The title below is still
					// set.
					dbHelper = new DBAdapter(getActivity());
					dbHelper.open();
					cursor = dbHelper.fetchDisFinal(keyword_id,pref_lang);
					// Columns 1 to 8 are read by position, so their order must match the query in
					// fetchDisFinal; column 0 is not read.
					str_company_name = cursor.getString(1);
					str_concession = cursor.getString(2);
					str_tel_no = cursor.getString(3);
					str_address = cursor.getString(4);
					lattitude = cursor.getString(5);
					longitude = cursor.getString(6);
					website = cursor.getString(7);
					facebook = cursor.getString(8);
					cursor.close();
					dbHelper.close();
					// The stored font size applies to all three text views.
					// ScrollingMovementMethod lets long text scroll inside its view.
					dis_name.setTextSize(pref_font);
					dis_name.setText(str_company_name);
					dis_name.setMovementMethod(new ScrollingMovementMethod());
					dis_concession.setTextSize(pref_font);
					dis_concession.setMovementMethod(new ScrollingMovementMethod());
					dis_tel_no_address.setTextSize(pref_font);
					dis_tel_no_address.setMovementMethod(new ScrollingMovementMethod());
					// The listeners are always attached, but an icon is only made visible when its
					// value is non-empty. A null or empty value leaves the visibility set by the
					// layout.
					img_map.setOnClickListener(this);
					img_website.setOnClickListener(this);
					img_facebook.setOnClickListener(this);
					// Only latitude is checked before showing the map icon; longitude is passed to
					// the map call unchecked.
					if(lattitude!=null&&!lattitude.equals("")){
						img_map.setVisibility(View.VISIBLE);
					}
					if(website!=null&&!website.equals("")){
						img_website.setVisibility(View.VISIBLE);
					}
					if(facebook!=null&&!facebook.equals("")){
						img_facebook.setVisibility(View.VISIBLE);
						}
					
					//See the language is "ZH" or "EN", or "CN" 
						if( pref_lang.equalsIgnoreCase("zh")){
							if(pref_tts_zh==1){
								btn_player_final.setClickable(true);
								btn_player_final.setImageResource(R.drawable.player);
							}else{
								btn_player_final.setClickable(false);
								btn_player_final.setVisibility(View.VISIBLE);	
							}
							btn_player_final.setContentDescription(getResources().getString(R.string.voice_to_speech_cn));
							img_map.setImageResource(R.drawable.map_tc);
							img_map.setContentDescription(getResources().getString(R.string.map_cn));
							img_website.setImageResource(R.drawable.website_tc);
							img_website.setContentDescription(getResources().getString(R.string.website_cn));
							// The phone text reacts to taps only when the telephone switch is 1,
							// which is not the default.
							if(pref_telephone_zh==1){
								dis_tel_no_address.setClickable(true);
								dis_tel_no_address.setOnClickListener(this);
							}else{
								dis_tel_no_address.setClickable(false);
							}
							btnBack.setImageResource(R.drawable.top_back_zh);
							btnBack.setContentDescription(getResources().getString(R.string.back_cn));
							
							dis_concession.setText("優惠內容/備註: \n"+str_concession);
							// Only a null address drops the address line. An empty string still
							// takes the else branch and prints an empty address after its label.
							if(str_address==null){
								dis_tel_no_address.setText("電話: \n"+str_tel_no);
							}else{
								dis_tel_no_address.setText("電話: \n"+str_tel_no+" \n地址: \n"+str_address);
							}
								
						}
						else if( pref_lang.equalsIgnoreCase("en")){
							if(pref_tts_en==1){
								btn_player_final.setClickable(true);
								btn_player_final.setImageResource(R.drawable.player);
							}else{
								btn_player_final.setClickable(false);
								btn_player_final.setVisibility(View.VISIBLE);	
							}
							btn_player_final.setContentDescription(getResources().getString(R.string.voice_to_speech_en));
							img_map.setImageResource(R.drawable.map_en);
							img_map.setContentDescription(getResources().getString(R.string.map_en));
							img_website.setImageResource(R.drawable.website_en);
							img_website.setContentDescription(getResources().getString(R.string.website_en));
							if(pref_telephone_en==1){
								dis_tel_no_address.setClickable(true);
								dis_tel_no_address.setOnClickListener(this);
							}else{
								dis_tel_no_address.setClickable(false);
							}
							btnBack.setImageResource(R.drawable.top_back_en);
							btnBack.setContentDescription(getResources().getString(R.string.back_en));
							
							dis_concession.setText("Concession: \n"+str_concession);
							if(str_address==null){
								dis_tel_no_address.setText("Tel: \n"+str_tel_no);
							}else{
								dis_tel_no_address.setText("Tel: \n"+str_tel_no+" \nAddress: \n"+str_address);
							}
						}else{
							if(pref_tts_cn==1){
								btn_player_final.setClickable(true);
								btn_player_final.setImageResource(R.drawable.player);
							}else{
								btn_player_final.setClickable(false);
								btn_player_final.setVisibility(View.VISIBLE);	
							}
							btn_player_final.setContentDescription(getResources().getString(R.string.voice_to_speech_cn));
							img_map.setImageResource(R.drawable.map_cn);
							img_map.setContentDescription(getResources().getString(R.string.map_cn));
							img_website.setImageResource(R.drawable.website_tc);
							img_website.setContentDescription(getResources().getString(R.string.website_cn));
							if(pref_telephone_cn==1){
								dis_tel_no_address.setClickable(true);
								dis_tel_no_address.setOnClickListener(this);
							}else{
								dis_tel_no_address.setClickable(false);
							}
							btnBack.setImageResource(R.drawable.top_back_cn);
							btnBack.setContentDescription(getResources().getString(R.string.back_cn));
							
							dis_concession.setText("优惠内容/备注: \n"+str_concession);
							if(str_address==null){
								dis_tel_no_address.setText("电话: \n"+str_tel_no);
							}else{
								dis_tel_no_address.setText("电话: \n"+str_tel_no+" \n地址: \n"+str_address);
							}
							
						}
						
						
						
						
				}catch(Exception e){	
					Log.e("eeeeeee",""+e.getLocalizedMessage());
					}
				
		// The title depends on Main.tabIndex: 1 gives the category title, and any other value
		// gives the search title.
		if( pref_lang.equalsIgnoreCase("zh")){
			if(Main.tabIndex==1){
				tvTitle.setText("優惠分類");
			}else{
				tvTitle.setText("搜尋");
			}
		}else if(pref_lang.equalsIgnoreCase("en")){
			if(Main.tabIndex==1){
				tvTitle.setText("Concession categories");
			}else{
				tvTitle.setText("Search");
			}
		}
				else{
			if(Main.tabIndex==1){
				tvTitle.setText("优惠分类");
			}else{
				tvTitle.setText("搜寻");
			}
		}
		
				
			}
	/**
	 * onResume may already have closed the cursor and database, so both closes here ignore any
	 * exception.
	 */
	@Override
	public void onPause() {
		super.onPause();
		// release
		 tts.releaseMediaPlayer();
		 if(cursor != null){
			try{
				cursor.close();
			}catch(Exception e){};
		}
		 if(dbHelper != null  ){
				try{
					dbHelper.close();
				}catch(Exception e){};
			}
	}
	@Override
	public void onStop() {
		super.onStop();

	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_back_dis_final:
			back();
			break;
			
		case R.id.btn_player_final:
			Log.e("btn_player_final","btn_player_final");
			 // Playback needs a network connection. When offline, a dialog is shown and nothing is
			 // spoken.
			 if(!checkInternetConnection()){
				 Log.e("btn_player_final","false");
							InternetAlert();
				 
				 return;
			 }
			String text = "";
			// The displayed texts are joined with a sentence break. For example, the name "A" and
			// the concession "Concession: \nB" give "A . Concession: \nB . " followed by the phone
			// text; "zh" and "cn" use the Chinese full stop instead.
			if( pref_lang.equalsIgnoreCase("zh") || pref_lang.equalsIgnoreCase("cn")){
				text =  dis_name.getText().toString()+" 。 "+dis_concession.getText().toString()+" 。 "+dis_tel_no_address.getText().toString();
			}else{
				 text =  dis_name.getText().toString()+" . "+dis_concession.getText().toString()+" . "+dis_tel_no_address.getText().toString();
			}
			
			try {
				 
			// The language, the joined text and the stored volume are passed to genTTS. An
			// encoding failure is only logged, and nothing plays.
			tts.genTTS(pref_lang, text, pref_vol);
			 Log.e("btn_player_final","pgenTTSgenTTS");
			} catch (UnsupportedEncodingException e) {
			 Log.e("btn_player_final","printStackTrace"+e.getLocalizedMessage());
				e.printStackTrace();
			}
			break;
		// This case only fires when onResume registered the listener, which needs the telephone
		// switch set to 1. ACTION_CALL places the call directly with the stored number; if no
		// activity handles it, the error is logged.
		case  R.id.dis_tel_no_address:
			try {   
	            Intent intent = new Intent(Intent.ACTION_CALL);   
	            intent.setData(Uri.parse("tel:"+str_tel_no)); 
	            startActivity(intent);   
	        } catch (ActivityNotFoundException ex) {  
	              Log.i("error", ex.toString());
	        }   
			break;
		case R.id.img_facebook:
	    		// The third argument is a message in the user's language, used when the Facebook
	    		// app is not installed.
	    		if(pref_lang.equalsIgnoreCase("zh")){
	    			ShareUtil.startFacebookPage(getActivity(), facebook, "您尚未安裝Facebook");
				}else  if( pref_lang.equalsIgnoreCase("en")){
					ShareUtil.startFacebookPage(getActivity(), facebook,"You are not yet installed Facebook");
				}else{
					ShareUtil.startFacebookPage(getActivity(), facebook,"您尚未安装Facebook");
					
				}
	    	
			break;
		case R.id.img_map:
			// The coordinates are the raw strings from the database row, and the company name is
			// passed along with them.
			ShareUtil.startNaviGoogle(getActivity(), lattitude, longitude, str_company_name);
			break;
		case R.id.img_web:
			ShareUtil.startNewPage(getActivity(), website);
			break;

		}
	}
		
		// check internet connection
		 private boolean checkInternetConnection(){
				ConnectivityManager conMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
				if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable() && conMgr.getActiveNetworkInfo().isConnected())  
					return true;
				return false;
		}
		
			
		/**
		 * The message and button ids start as the "zh" resources and are replaced for "en" or any
		 * other language. The dialog cannot be cancelled by the back key, only through its single
		 * button, which dismisses it.
		 */
		private void InternetAlert(){
			int err_func = R.string.err_func_zh;
			int btn_ok = R.string.confirm_zh;
			
			if( pref_lang.equalsIgnoreCase("zh")){
				err_func = R.string.err_func_zh;
				btn_ok = R.string.confirm_zh;
			}else if( pref_lang.equalsIgnoreCase("en")){
				err_func = R.string.err_func_en;
				btn_ok = R.string.confirm_en;
			}else{
				err_func = R.string.err_func_cn;
				btn_ok = R.string.confirm_cn;
			}
			

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(err_func)
					.setCancelable(false)
					.setNeutralButton(btn_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {

									dialog.cancel();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();

		}
	
	
}
