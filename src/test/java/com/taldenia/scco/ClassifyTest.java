/*
 * Drives the category menu and the three browse paths through Main, checking bar titles, row lists
 * and entry details after each tap. The language preference is committed before launch so the
 * screens start in that language; without it the Chinese texts show. The browse tests load rows
 * from stubs/data first.
 */
package com.taldenia.scco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import java.util.Arrays;

import org.junit.Test;

/** Category menu, government and cross-sector browse, district browse. */
public class ClassifyTest extends ScreenCase {

    /**
     * Returns the resource id Robolectric records as the drawable's source, so a test can check
     * which image a button shows without comparing bitmaps.
     */
    static int imageOf(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void menuShowsFourCategoriesInTheLanguage() {
        // Committed before launch so that Main starts with "en".
        prefs().edit().putString(Main.PREF_LANG, "en").commit();
        launch();
        assertEquals("Concession categories", text(R.id.bar_dis_classify));
        assertEquals(R.drawable.btn_cat1_en, imageOf(main.findViewById(R.id.btn_dis_gov)));
        assertEquals(R.drawable.btn_cat4_en, imageOf(main.findViewById(R.id.btn_dis_home)));
        assertEquals(string(R.string.organisation_en), main.findViewById(R.id.btn_dis_gov).getContentDescription());
    }

    @Test
    public void governmentBrowseReachesAnEntry() {
        loadSampleData();
        launch();
        click(R.id.btn_dis_gov);
        assertEquals("政府部門", text(R.id.bar_dis_main));
        // One row per government group; tapping the first row lists that group's single entry.
        assertEquals(Arrays.asList("政府部門", "社區設施"), rows());
        tapRow(0);
        assertEquals("政府部門", text(R.id.bar_dis_second));
        assertEquals(R.drawable.tab_gov_zh, imageOf(main.findViewById(R.id.img_title_dis_second)));
        assertEquals(Arrays.asList("康樂及文化事務署"), rows());
        tapRow(0);
        assertTrue(shown() instanceof DisClassifyFinal);
        assertEquals("康樂及文化事務署", text(R.id.dis_name));
        // The label and the value are joined by a space and a line break, and the whole text is
        // compared.
        assertEquals("優惠內容/備註: \n60歲或以上長者使用康體設施半價", text(R.id.dis_concession));
        assertEquals("電話: \n2345 6789", text(R.id.dis_tel_no_address));
    }

    @Test
    public void crossSectorBrowseListsItsGroupsInTheLanguage() {
        loadSampleData();
        prefs().edit().putString(Main.PREF_LANG, "en").commit();
        launch();
        click(R.id.btn_dis_cross);
        assertEquals("Cross-sector companies", text(R.id.bar_dis_main));
        assertEquals(Arrays.asList("Transport", "Banking"), rows());
        tapRow(1);
        assertEquals(Arrays.asList("Sample Bank"), rows());
        tapRow(0);
        assertEquals("Tel: \n2678 9012", text(R.id.dis_tel_no_address));
    }

    @Test
    public void districtBrowseReachesAnEntry() {
        loadSampleData();
        // With "cn", district and group names come in simplified characters.
        prefs().edit().putString(Main.PREF_LANG, "cn").commit();
        launch();
        click(R.id.btn_dis_district);
        assertEquals(Arrays.asList("中西区", "沙田区"), rows());
        tapRow(0);
        assertEquals("中西区", text(R.id.bar_dis_main));
        assertEquals(Arrays.asList("饮食", "诊所"), rows());
        tapRow(1);
        assertEquals(Arrays.asList("示例诊所"), rows());
        tapRow(0);
        assertEquals("示例诊所", text(R.id.dis_name));
        // District entries add an address label after the telephone, so the text must contain it.
        assertTrue(text(R.id.dis_tel_no_address).contains(" \n地址: \n"));
        // Two backs from the entry lead to the district's group list again, and a third back
        // reaches the district list, so each back goes up one level.
        back();
        back();
        assertEquals(Arrays.asList("饮食", "诊所"), rows());
        back();
        assertTrue(shown() instanceof DisDistrictMain);
    }
}
