/*
 * Shows the second-level list of entries for one company group, or the results of a keyword
 * search, and hands a tapped entry on to the detail screen. onCreateView only wires views and
 * listeners. onResume reads the language and font preferences and the fragment arguments, opens a
 * DBAdapter, runs one query chosen by those arguments and binds the resulting cursor to the list
 * through MySimpleCursorAdapter. onPause closes that cursor and the database, so each resume
 * reopens the database and queries again. The arguments received here are passed forward in
 * onItemClick and partly backward in back(), which keeps the path between screens.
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

/**
 * Acts as its own click listener for the back button and its own item listener for the list, so
 * both callbacks can use the fields loaded in onResume.
 */
public class DisClassifySecond extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Preference file and keys, with the same names and defaults that DisDistrictMain declares;
     * when nothing has been saved, the language is zh and the row text size is 26.
     */
    public static final String PREF = "SCCS_PREF";
    public static final String PREF_FONT = "SCCS_PREF_FONT";
    public static final int FONT_NORMAL = 26;
    public static final String PREF_LANG = "SCCS_PREF_LANG";
    public static final String LANG_ZH = "zh";

    /**
     * Reloaded from preferences on every resume, so a change made on another screen takes effect
     * when this screen comes back.
     */
    String pref_lang;
    int pref_font;
    /**
     * Holds the language seen at the first resume and stays fixed afterwards, because it is only
     * assigned while it is still empty.
     */
    String now_lang = "";

    View view;

    DBAdapter dbHelper; 
    Cursor cursor;
    ListView list_disSecond;
    TabGroupActivity parentActivity;
    SharedPreferences settings;

    Intent intent;
    String[] from;
    int[] to;
    TextView bar_dis_second;
    ImageButton btnBack;

    ImageView img_title_dis_second;

    Bundle savedInstanceState;

    /**
     * Search state from the arguments: a null keyword selects the category list instead of search
     * results, and keyword_type picks the searched column (0 name, 1 concession, 2 address).
     */
    String keyword = "";
    int keyword_type = -1;
    /**
     * An index of 2 marks a screen reached from the search tab, and back() and onItemClick use it
     * to pick the tab. The initial 1 is replaced in onResume, where a missing argument yields 0.
     */
    int index = 1;

    /**
     * Category context from the arguments, forwarded unchanged to the detail screen and partly to
     * the previous screen.
     */
    String ctype;
    String company_group;
    String district;
    ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only views and listeners are set up here; data loading waits for onResume because every
        // onPause closes the database again.
        View view = inflater.inflate(R.layout.dissecond, container, false);
        this.savedInstanceState = savedInstanceState;

        bar_dis_second = (TextView) view.findViewById(R.id.bar_dis_second);
        btnBack = (ImageButton) view.findViewById(R.id.btn_back_dis_second);
        img_title_dis_second = (ImageView) view
                .findViewById(R.id.img_title_dis_second);

        listView = (ListView) view.findViewById(R.id.listview);
        btnBack.setOnClickListener(this);
        listView.setOnItemClickListener(this);
       
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // check preference every time
        settings = getActivity().getSharedPreferences(PREF, Context.MODE_PRIVATE);
        pref_lang = settings.getString(PREF_LANG, LANG_ZH);
        pref_font = settings.getInt(PREF_FONT, FONT_NORMAL);

        if (now_lang.equalsIgnoreCase("")) {
            now_lang = settings.getString(PREF_LANG, LANG_ZH);
        }
        
        if (now_lang.equalsIgnoreCase(pref_lang)) {
        }

        // getString returns null for an absent key and getInt returns 0, so a bundle without
        // keyword selects the category path. A fragment created without arguments fails here,
        // before the try block.
        Bundle bundle = getArguments();
        ctype = bundle.getString("ctype");
        company_group = bundle.getString("company_group");
        district = bundle.getString("district");
        keyword = bundle.getString("keyword");
        keyword_type = bundle.getInt("keyword_type");
        index = bundle.getInt("index");

        try {
            dbHelper = new DBAdapter(getActivity());
            dbHelper.open();
            // Category path: the group name drives both the header image and the title text. With
            // no district the whole group is listed; with a district the query is narrowed to that
            // district as well.
            if (keyword == null) {
                // This runs inside the try, so if company_group is null the call throws and the
                // list, title and back button are all left unset for this resume.
                setTitleImage(company_group);
                if (district == null) {
                    cursor = dbHelper.fetchDisSecond(ctype, company_group,
                            pref_lang);
                } else {
                    cursor = dbHelper.fetchDisDistThrid(ctype, district,
                            company_group, pref_lang);
                }
                fillData();
                bar_dis_second.setText(company_group);
            } else {
                // Search path: each case queries a different column and shows that column as the
                // row text. A keyword_type outside 0 to 2 runs no query and sets no adapter.
                switch (keyword_type) {
                    case 0:
                        cursor = dbHelper.fetchKeywordName(keyword, pref_lang);
                        fillDataKeywordName();
                        break;
                    case 1:
                        cursor = dbHelper.fetchKeywordConcession(keyword, pref_lang);
                        fillDataKeywordConcession();
                        break;
                    case 2:
                        cursor = dbHelper.fetchKeywordAddress(keyword, pref_lang);
                        fillDataKeywordAddress();
                        break;
                }
                // Any language other than zh or en gets the _cn title string.
                if (pref_lang.equalsIgnoreCase(LANG_ZH)) {
                    bar_dis_second.setText(R.string.text_bar_search_result_zh);
                } else if (pref_lang.equalsIgnoreCase("en")) {
                    bar_dis_second.setText(R.string.text_bar_search_result_en);
                } else {
                    bar_dis_second.setText(R.string.text_bar_search_result_cn);
                }
            }
            // The back button image and its spoken description follow the same three-way language
            // choice as the title.
            if (pref_lang.equalsIgnoreCase(LANG_ZH)) {
                btnBack.setImageResource(R.drawable.top_back_zh);
                btnBack.setContentDescription(getResources().getString(R.string.back_cn));
            } else if (pref_lang.equalsIgnoreCase("en")) {
                btnBack.setImageResource(R.drawable.top_back_en);
                btnBack.setContentDescription(getResources().getString(R.string.back_en));
            } else {
                btnBack.setImageResource(R.drawable.top_back_cn);
                btnBack.setContentDescription(getResources().getString(R.string.back_cn));
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Closing both here pairs with the open and the query in onResume. Each close has its own
        // try, so a failure while closing the cursor still lets the database close.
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

    @SuppressWarnings("deprecation")
    private void fillData() {
        // An empty result sets no adapter, so the list keeps whatever adapter it had before.
        if (cursor.getCount() > 0) {
            // Fields from database
            from = new String[]{"company_name", "_id"};
            // Fields on the UI
            to = new int[]{R.id.txt_secondlist, R.id.db_id};

            // The _id column is bound to the hidden db_id view, which onItemClick reads back to
            // identify the tapped row.
            SimpleCursorAdapter adapter =
                    new MySimpleCursorAdapter(
                            getActivity(), R.layout.secondlist,
                            cursor, from, to);

            listView.setAdapter(adapter);
        }
    }

    /**
     * Binds the same columns as fillData, showing company_name for a name search.
     */
    @SuppressWarnings("deprecation")
    private void fillDataKeywordName() {
        if (cursor.getCount() > 0) {
            // Fields from database
            from = new String[]{"company_name", "_id"};
            // Fields on the UI
            to = new int[]{R.id.txt_secondlist, R.id.db_id};

            SimpleCursorAdapter adapter =
                    new MySimpleCursorAdapter(
                            getActivity(), R.layout.secondlist,
                            cursor, from, to);
            listView.setAdapter(adapter);
        }
    }

    /**
     * Shows the concession column for a concession search and still binds _id for the click
     * handler.
     */
    @SuppressWarnings("deprecation")
    private void fillDataKeywordConcession() {
        if (cursor.getCount() > 0) {
            // Fields from database
            from = new String[]{"concession", "_id"};
            // Fields on the UI
            to = new int[]{R.id.txt_secondlist, R.id.db_id};

            SimpleCursorAdapter adapter =
                    new MySimpleCursorAdapter(
                            getActivity(), R.layout.secondlist,
                            cursor, from, to);
            listView.setAdapter(adapter);
        }
    }

    /**
     * Shows the address column for an address search, with _id bound the same way.
     */
    @SuppressWarnings("deprecation")
    private void fillDataKeywordAddress() {
        if (cursor.getCount() > 0) {
            // Fields from database
            from = new String[]{"address", "_id"};
            // Fields on the UI
            to = new int[]{R.id.txt_secondlist, R.id.db_id};

            SimpleCursorAdapter adapter =
                    new MySimpleCursorAdapter(
                            getActivity(), R.layout.secondlist,
                            cursor, from, to);
            listView.setAdapter(adapter);
        }
    }

    /**
     * Adjusts each row after the base adapter binds it: it sets a description for screen readers
     * and applies the saved font size.
     */
    private class MySimpleCursorAdapter extends SimpleCursorAdapter {
        public MySimpleCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
            super(context, layout, c, from, to);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Passing null instead of convertView makes the base adapter build a new row each time
            // rather than reuse one, so settings from an earlier row cannot carry over.
            View view = super.getView(position, null, parent);
            if (view instanceof LinearLayout) {
                LinearLayout linearLayout = (LinearLayout) view;
                // The first child is the TextView bound to the display column. Its text plus a
                // Button suffix, in English or Chinese by language, becomes the row's description;
                // in English a row showing Hotel A is read as Hotel AButton.
                View view_item = linearLayout.getChildAt(0);
                TextView textView = (TextView) view_item;
                if (pref_lang.equalsIgnoreCase("en")) {
                    view_item.setContentDescription(
                            textView.getText().toString() + "Button");
                } else {
                    view_item.setContentDescription(
                            textView.getText().toString() + "按钮");
                }
                // setTextSize with a bare number uses scaled pixels, so the default 26 becomes
                // 26sp.
                textView.setTextSize(pref_font);
            }
            return view;
        }
    }

    /**
     * Returns to the search tab when the screen came from search. Otherwise it rebuilds the
     * category list with ctype and district so that list reopens in the same context. It always
     * returns true.
     */
    @Override
    Boolean back() {
        if (index == 2) {
            Main.changeFragment(new Search(), 2);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("ctype", ctype);
            bundle.putString("district", district);
            DisClassifyMain disClassifyMain = new DisClassifyMain();
            disClassifyMain.setArguments(bundle);
            Main.changeFragment(disClassifyMain, 1);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // The back button takes the same path as back().
            case R.id.btn_back_dis_second:
                back();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Child 1 of the row is the db_id view holding _id; if its text is not a whole number,
        // Integer.valueOf throws NumberFormatException.
        LinearLayout linearLayout = (LinearLayout) view;
        TextView db_id = (TextView) linearLayout.getChildAt(1);
        int linkId = Integer.valueOf(db_id.getText().toString());

        //go to the final screen
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        bundle.putInt("keyword_type", keyword_type);
        bundle.putInt("index", index);
        bundle.putString("ctype", ctype);
        bundle.putString("district", district);
        bundle.putString("company_group", company_group);
        bundle.putInt("keyword_id", linkId);
        DisClassifyFinal disClassifyFinal = new DisClassifyFinal();
        disClassifyFinal.setArguments(bundle);

        // Stays on tab 2 for search results and uses tab 1 otherwise, matching back().
        Main.changeFragment(disClassifyFinal, index == 2 ? 2 : 1);
    }

    /**
     * Picks the header image from the group name. Each block compares the name with a first
     * Chinese spelling, the English name and a second Chinese spelling, and sets the _zh, _en or
     * _cn drawable. The blocks run independently, so a name that none of them matches leaves the
     * image unchanged. Case is ignored, which only matters for the English names: Banking and
     * BANKING both select tab_bank_en.
     */
    public void setTitleImage(String group) {
        if (group.equalsIgnoreCase("政府部門")) {
            img_title_dis_second.setImageResource(R.drawable.tab_gov_zh);
        } else if (group.equalsIgnoreCase("Government Department")) {
            img_title_dis_second.setImageResource(R.drawable.tab_gov_en);
        } else if (group.equalsIgnoreCase("政府部门")) {
            img_title_dis_second.setImageResource(R.drawable.tab_gov_cn);
        }
        if (group.equalsIgnoreCase("公共交通")) {
            img_title_dis_second.setImageResource(R.drawable.tab_traffic_zh);
        } else if (group.equalsIgnoreCase("Transport")) {
            img_title_dis_second.setImageResource(R.drawable.tab_traffic_en);
        } else if (group.equalsIgnoreCase("公共交通")) {
            img_title_dis_second.setImageResource(R.drawable.tab_traffic_cn);
        }
        if (group.equalsIgnoreCase("公用事業")) {
            img_title_dis_second.setImageResource(R.drawable.tab_utility_zh);
        } else if (group.equalsIgnoreCase("Public Utility")) {
            img_title_dis_second.setImageResource(R.drawable.tab_utility_en);
        } else if (group.equalsIgnoreCase("公用事业")) {
            img_title_dis_second.setImageResource(R.drawable.tab_utility_cn);
        }
        if (group.equalsIgnoreCase("銀行")) {
            img_title_dis_second.setImageResource(R.drawable.tab_bank_zh);
        } else if (group.equalsIgnoreCase("Banking")) {
            img_title_dis_second.setImageResource(R.drawable.tab_bank_en);
        } else if (group.equalsIgnoreCase("银行")) {
            img_title_dis_second.setImageResource(R.drawable.tab_bank_cn);
        }
        if (group.equalsIgnoreCase("旅遊")) {
            img_title_dis_second.setImageResource(R.drawable.tab_travel_zh);
        } else if (group.equalsIgnoreCase("Tourism")) {
            img_title_dis_second.setImageResource(R.drawable.tab_travel_en);
        } else if (group.equalsIgnoreCase("旅游")) {
            img_title_dis_second.setImageResource(R.drawable.tab_travel_cn);
        }
        if (group.equalsIgnoreCase("飲食")) {
            img_title_dis_second.setImageResource(R.drawable.tab_food_zh);
        } else if (group.equalsIgnoreCase("Restaurant")) {
            img_title_dis_second.setImageResource(R.drawable.tab_food_en);
        } else if (group.equalsIgnoreCase("饮食")) {
            img_title_dis_second.setImageResource(R.drawable.tab_food_cn);
        }
        if (group.equalsIgnoreCase("購物")) {
            img_title_dis_second.setImageResource(R.drawable.tab_shopping_zh);
        } else if (group.equalsIgnoreCase("Shopping")) {
            img_title_dis_second.setImageResource(R.drawable.tab_shopping_en);
        } else if (group.equalsIgnoreCase("购物")) {
            img_title_dis_second.setImageResource(R.drawable.tab_shopping_cn);
        }
        if (group.equalsIgnoreCase("康復器材")) {
            img_title_dis_second.setImageResource(R.drawable.tab_recover_zh);
        } else if (group.equalsIgnoreCase("Rehabilitative Equipments")) {
            img_title_dis_second.setImageResource(R.drawable.tab_recover_en);
        } else if (group.equalsIgnoreCase("康复器材")) {
            img_title_dis_second.setImageResource(R.drawable.tab_recover_cn);
        } else if (group.equalsIgnoreCase("康\uf966器材")) {
            img_title_dis_second.setImageResource(R.drawable.tab_recover_zh);
        }
        if (group.equalsIgnoreCase("康樂影視")) {
            img_title_dis_second.setImageResource(R.drawable.tab_entertain_zh);
        } else if (group.equalsIgnoreCase("Entertainment")) {
            img_title_dis_second.setImageResource(R.drawable.tab_entertain_en);
        } else if (group.equalsIgnoreCase("康乐影视")) {
            img_title_dis_second.setImageResource(R.drawable.tab_entertain_cn);
        }
        if (group.equalsIgnoreCase("進修")) {
            img_title_dis_second.setImageResource(R.drawable.tab_study_zh);
        } else if (group.equalsIgnoreCase("Continuing Education")) {
            img_title_dis_second.setImageResource(R.drawable.tab_study_en);
        } else if (group.equalsIgnoreCase("进修")) {
            img_title_dis_second.setImageResource(R.drawable.tab_study_cn);
        }
        if (group.equalsIgnoreCase("其他")) {
            img_title_dis_second.setImageResource(R.drawable.tab_others_zh);
        } else if (group.equalsIgnoreCase("Others")) {
            img_title_dis_second.setImageResource(R.drawable.tab_others_en);
        } else if (group.equalsIgnoreCase("其他")) {
            img_title_dis_second.setImageResource(R.drawable.tab_others_cn);
        }
        if (group.equalsIgnoreCase("酒店")) {
            img_title_dis_second.setImageResource(R.drawable.tab_hotel_zh);
        } else if (group.equalsIgnoreCase("Hotel")) {
            img_title_dis_second.setImageResource(R.drawable.tab_hotel_en);
        } else if (group.equalsIgnoreCase("酒店")) {
            img_title_dis_second.setImageResource(R.drawable.tab_hotel_cn);
        }
        if (group.equalsIgnoreCase("社區設施")) {
            img_title_dis_second.setImageResource(R.drawable.tab_facility_zh);
        } else if (group.equalsIgnoreCase("Community Facility")) {
            img_title_dis_second.setImageResource(R.drawable.tab_facility_en);
        } else if (group.equalsIgnoreCase("社区设施")) {
            img_title_dis_second.setImageResource(R.drawable.tab_facility_cn);
        }
        if (group.equalsIgnoreCase("超級市場")) {
            img_title_dis_second.setImageResource(R.drawable.tab_supermarket_zh);
        } else if (group.equalsIgnoreCase("Supermarket")) {
            img_title_dis_second.setImageResource(R.drawable.tab_supermarket_en);
        } else if (group.equalsIgnoreCase("超级市场")) {
            img_title_dis_second.setImageResource(R.drawable.tab_supermarket_cn);
        }
        if (group.equalsIgnoreCase("診所")) {
            img_title_dis_second.setImageResource(R.drawable.tab_clinic_zh);
        } else if (group.equalsIgnoreCase("Clinic")) {
            img_title_dis_second.setImageResource(R.drawable.tab_clinic_en);
        } else if (group.equalsIgnoreCase("诊所")) {
            img_title_dis_second.setImageResource(R.drawable.tab_clinic_cn);
        }
        if (group.equalsIgnoreCase("診所")) {
            img_title_dis_second.setImageResource(R.drawable.tab_clinic_zh);
        } else if (group.equalsIgnoreCase("Clinic")) {
            img_title_dis_second.setImageResource(R.drawable.tab_clinic_en);
        } else if (group.equalsIgnoreCase("诊所")) {
            img_title_dis_second.setImageResource(R.drawable.tab_clinic_cn);
        }
        if (group.equalsIgnoreCase("牙醫")) {
            img_title_dis_second.setImageResource(R.drawable.tab_dentist_zh);
        } else if (group.equalsIgnoreCase("Dentist")) {
            img_title_dis_second.setImageResource(R.drawable.tab_dentist_en);
        } else if (group.equalsIgnoreCase("牙医")) {
            img_title_dis_second.setImageResource(R.drawable.tab_dentist_cn);
        }
        if (group.equalsIgnoreCase("中醫")) {
            img_title_dis_second.setImageResource(R.drawable.tab_chinese_zh);
        } else if (group.equalsIgnoreCase("Chinese Medicine")) {
            img_title_dis_second.setImageResource(R.drawable.tab_chinese_en);
        } else if (group.equalsIgnoreCase("中医")) {
            img_title_dis_second.setImageResource(R.drawable.tab_chinese_cn);
        }
    }
}
