/*
 * Shows a list of services fetched as JSON over the network, with names and links in the language
 * stored in shared preferences, and opens the link of a tapped row. onCreateView reads the
 * language and font size, starts getDataJson, and then sets the title and back-button image for
 * the language. The worker thread posts the response body to myHandler. handleMessage parses the
 * "services" array, and fillData turns it into elderlyList and an ElderlyAdapter. The back button
 * and back() both put a fresh DisClassify into tab slot 1.
 */
package com.taldenia.scco;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.taldenia.scco.util.ShareUtil;
import com.taldenia.scco.xml.Elderly;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DisElderly extends BaseFragment implements
		android.view.View.OnClickListener ,AdapterView.OnItemClickListener{
	/**
	 * Same file and language key as in Main, so the language chosen there is the one read here.
	 */
	public static final String PREF = "SCCS_PREF";
	public static final String PREF_LANG = "SCCS_PREF_LANG";
	public static final String LANG_ZH = "zh";
	public static final String PREF_FONT = "SCCS_PREF_FONT";
	/**
	 * Default when no font size is stored; the adapter passes it to TextView.setTextSize, which
	 * reads it in sp.
	 */
	public static final int FONT_NORMAL = 26;
     private String ELDERLY_API = "https://www.swd.gov.hk/sccsmobile/services.json";
	ImageButton btnBack;
	SharedPreferences settings;
	String pref_lang;
	int pref_font;
	TextView bar_dis_main;
	String now_lang = "";
	String ctype;
	ListView listView;
	/**
	 * The adapter receives this same list instance, so a position from onItemClick indexes the row
	 * that was shown.
	 */
	List<Elderly> elderlyList = new ArrayList<Elderly>();
	@Override
	public View onCreateView(LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.dismain, container, false);
		
		bar_dis_main = (TextView) rootView.findViewById(R.id.bar_dis_main);

		btnBack = (ImageButton) rootView.findViewById(R.id.btn_back_dis_main);
		btnBack.setOnClickListener(this);
		
		listView = (ListView) rootView.findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		settings = getActivity().getSharedPreferences(PREF, Context.MODE_PRIVATE);
		pref_lang = settings.getString(PREF_LANG, LANG_ZH);
		if (now_lang.equalsIgnoreCase("")) {
			now_lang = settings.getString(PREF_LANG, LANG_ZH);
		}
		pref_font = settings.getInt(PREF_FONT, FONT_NORMAL);
		
		// 请求网络数据
		try {
			// Returns at once after starting a thread, so the list starts empty and fills later
			// through myHandler; network errors are caught inside the thread, not here.
			getDataJson();
		} catch (Exception e) {
		}
		// Any value other than "zh" or "en" falls to the _cn resources; fillData splits the
		// languages the same way.
		if (pref_lang.equalsIgnoreCase(LANG_ZH)) {
			bar_dis_main.setText(R.string.text_bar_dis_classify_elderly_zh);
			btnBack.setImageResource(R.drawable.top_back_zh);
			btnBack.setContentDescription(getResources().getString(
					R.string.back_cn));
		} else if (pref_lang.equalsIgnoreCase("en")) {
			bar_dis_main.setText(R.string.text_bar_dis_classify_elderly_en);
			btnBack.setImageResource(R.drawable.top_back_en);
			btnBack.setContentDescription(getResources().getString(
					R.string.back_en));
		} else {
			bar_dis_main.setText(R.string.text_bar_dis_classify_elderly_cn);
			btnBack.setImageResource(R.drawable.top_back_cn);
			btnBack.setContentDescription(getResources().getString(
					R.string.back_cn));
		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.btn_back_dis_main:
			// Replaces tab 1's stored fragment, so returning to tab 1 later shows the category
			// screen, not this list.
			Main.changeFragment(new DisClassify(), 1);
			break;

		}
	}
	@Override
	Boolean back(){
		Main.changeFragment(new DisClassify(), 1);
		
		// Returning true makes Main.onBackPressed skip its default handling, so the activity stays
		// open.
		return true;
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(elderlyList!=null&&elderlyList.size() > 0){
			Log.d("点击",elderlyList.get(position).getLink());
			ShareUtil.startNewPage(this.getActivity(), elderlyList.get(position).getLink());
		}
	}
	/**
	 * Created while the fragment is constructed, so it handles messages on that thread's looper.
	 * The message code 22 is not checked. An empty body or a missing "services" key throws
	 * JSONException, which is logged, and the list keeps its old contents.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			JSONArray jsonary;
			JSONObject jsonobject = null;
			try {
				jsonobject = new JSONObject(msg.obj.toString());
				jsonary = jsonobject.getJSONArray("services");
				fillData(jsonary);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};
	
	/**
	 * 在后台线程获取服务列表JSON，成功后交给 myHandler 处理
	 */
	private void getDataJson() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					OkHttpClient client = new OkHttpClient();
					Request request = new Request.Builder()
							.url(ELDERLY_API)
							.method("GET", null)
							.build();
					Call call = client.newCall(request);
					Response response = call.execute();
					// On failure no message is sent, so the list stays empty. A null body becomes
					// "", which later fails to parse in the handler.
					if(response.isSuccessful()){
						String msg = response.body() == null ? "" : response.body().string();
						myHandler.sendMessage(myHandler.obtainMessage(22,msg));
					}else{
						Log.i("TAG", "okHttp is request error");
						response.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	private void fillData(JSONArray jsonary) throws JSONException {
		// A new list per call, so a repeated load replaces the rows rather than appending
		// duplicates.
		elderlyList = new ArrayList<Elderly>();
		for (int i = 0; i < jsonary.length(); i++) {
			Elderly   elderly = new Elderly();
			JSONObject obj = (JSONObject) jsonary.get(i);
			// Field pairs by language: tcName/tcLink, engName/engLink, otherwise scName/scLink. A
			// missing key throws and stops the loop; rows already added stay shown.
			if (pref_lang.equalsIgnoreCase(("zh"))) {
				elderly.setName(obj.getString("tcName"));
				elderly.setLink(obj.getString("tcLink"));
			}else if (pref_lang.equalsIgnoreCase(("en"))) {
				elderly.setName(obj.getString("engName"));
				elderly.setLink(obj.getString("engLink"));
			}else {
				elderly.setName(obj.getString("scName"));
				elderly.setLink(obj.getString("scLink"));
			}
			elderlyList.add(elderly);
			ElderlyAdapter elderlyAdapter = null;
			// getActivity() is null once the fragment is detached; setAdapter(null) then leaves
			// the list empty. With 3 items the adapter is rebuilt 3 times, and the last one holds
			// all 3 rows.
			if (this.getActivity() != null ) {
				elderlyAdapter = new ElderlyAdapter(this.getActivity(),
						elderlyList,pref_font,pref_lang);
			}
			listView.setAdapter(elderlyAdapter);
		}
	}
	
	
}
