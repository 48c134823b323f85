/*
 * Lists the districts for one ctype and opens the category list for the district the user taps.
 * onCreateView reads ctype from the arguments and wires the back button and the list. onResume
 * reloads the language and font preferences, opens a DBAdapter, queries the districts and binds
 * them to the list, then sets the title and back button for the language. onPause closes the
 * cursor and the database, so each resume runs the query again. Both the back button and back()
 * return to DisClassify on tab 1.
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
 * Handles its own back-button and list clicks, so both can read the ctype set in onCreateView.
 */
public class DisDistrictMain extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    SharedPreferences settings;
    /**
     * Same preference file, keys and defaults as DisClassifySecond, so both screens follow one
     * language and font setting.
     */
    public static final String PREF = "SCCS_PREF";
    public static final String PREF_FONT = "SCCS_PREF_FONT";
    public static final int FONT_NORMAL = 26;
    public static final String PREF_LANG = "SCCS_PREF_LANG";
    public static final String LANG_ZH = "zh";

    String pref_lang;
    int pref_font;
    String now_lang = "";

    View view;

    DBAdapter dbHelper; 
    Cursor cursor;
    ListView list_disMain;
    TabGroupActivity parentActivity;

    Intent intent;
    String[] from;
    int[] to;
    TextView bar_dis_main;
    ImageButton btnBack;

    /**
     * Read once in onCreateView; a fragment created without arguments fails there.
     */
    String ctype;
    ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dismain, container, false);
        
        bar_dis_main = (TextView) view.findViewById(R.id.bar_dis_main);
        btnBack = (ImageButton) view.findViewById(R.id.btn_back_dis_main);

        btnBack.setOnClickListener(this);

        listView = (ListView) view.findViewById(R.id.listview);
        listView.setOnItemClickListener(this);

        Bundle bundle = getArguments();
        ctype = bundle.getString("ctype");
        
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // check preference every time
        settings = getActivity().getSharedPreferences(PREF, Context.MODE_PRIVATE);
        pref_lang = settings.getString(PREF_LANG, LANG_ZH);

        if (now_lang.equalsIgnoreCase("")) {
            now_lang = settings.getString(PREF_LANG, LANG_ZH);
        }

        pref_font = settings.getInt(PREF_FONT, FONT_NORMAL);

        // Loading runs inside a try, but the title and back-button code below sits outside it, so
        // they are set for the language even if the query fails.
        try {
            dbHelper = new DBAdapter(this.getContext());
            dbHelper.open();

            cursor = dbHelper.fetchDisDistMain(ctype, pref_lang);
            fillData();
        } catch (Exception e) {
        }

        if (pref_lang.equalsIgnoreCase(LANG_ZH)) {
            bar_dis_main.setText(R.string.text_bar_dis_classify_district_zh);
            btnBack.setImageResource(R.drawable.top_back_zh);
            btnBack.setContentDescription(getResources().getString(R.string.back_cn));
        } else if (pref_lang.equalsIgnoreCase("en")) {
            bar_dis_main.setText(R.string.text_bar_dis_classify_district_en);
            btnBack.setImageResource(R.drawable.top_back_en);
            btnBack.setContentDescription(getResources().getString(R.string.back_en));
        } else {
            bar_dis_main.setText(R.string.text_bar_dis_classify_district_cn);
            btnBack.setImageResource(R.drawable.top_back_cn);
            btnBack.setContentDescription(getResources().getString(R.string.back_cn));
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Each close has its own try, so a failure while closing the cursor still lets the
        // database close; onResume opens both again.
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

        // Only the district column is bound, into txt_mainlist; an empty result sets no adapter.
        if (cursor.getCount() > 0) {
            //  Fields from database
            from = new String[]{"district"};
            //  Fields on the UI
            to = new int[]{R.id.txt_mainlist};

            SimpleCursorAdapter adapter =
                    new MySimpleCursorAdapter(
                            getActivity(), R.layout.mainlist,
                            cursor, from, to);

            listView.setAdapter(adapter);
        }
    }

    private class MySimpleCursorAdapter extends SimpleCursorAdapter {
        public MySimpleCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
            super(context, layout, c, from, to);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // null is passed for convertView, so every row is built fresh and its ball image is
            // set from its own position.
            View view = super.getView(position, null, parent);
            if (view instanceof LinearLayout) {
                LinearLayout linearLayout = (LinearLayout) view;
                // Child 0 is a decorative ball and child 1 holds the district text, which gets the
                // saved font size.
                View view_ball = linearLayout.getChildAt(0);
                TextView textView = (TextView) linearLayout.getChildAt(1);
                textView.setTextSize(pref_font);

                if (view_ball instanceof ImageView) {
                    // The balls alternate by position: rows 0, 2 and 4 get ball2, and rows 1, 3
                    // and 5 get ball1.
                    if (position % 2 == 0) {
                        view_ball.setBackgroundDrawable(
                                getResources().getDrawable(R.drawable.ball2));
                    } else {
                        view_ball.setBackgroundDrawable(
                                getResources().getDrawable(R.drawable.ball1));
                    }
                }
            }
            return view;
        }
    }

    @Override
    Boolean back() {
        Main.changeFragment(new DisClassify(), 1);
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LinearLayout linearLayout = (LinearLayout) view;
        // Reads the district from the row's displayed text in child 1, not from the cursor, and
        // forwards it with ctype.
        TextView txt_db_district = (TextView) linearLayout.getChildAt(1);
        String district = txt_db_district.getText().toString();

        //go to next screen
        DisClassifyMain disClassifyMain = new DisClassifyMain();
        Bundle bundle = new Bundle();
        bundle.putString("ctype", ctype);
        bundle.putString("district", district);
        disClassifyMain.setArguments(bundle);

        Main.changeFragment(disClassifyMain, 1);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_back_dis_main:
                // Does the same as back() and returns to DisClassify on tab 1.
                Main.changeFragment(new DisClassify(), 1);
                break;
        }
    }
}
