/*
 * Drives the search screen through a helper that picks a search type, types a keyword and presses
 * search. The first test checks that each of three types lists its matching rows and that tapping
 * a row opens that entry, with back returning first to the results and then to the Search screen.
 * The second test leaves the language unset and expects the Chinese alerts for an empty keyword
 * and for a keyword with no match.
 */
package com.taldenia.scco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.RadioGroup;

import java.util.Arrays;

import org.junit.Test;

/** Search. */
public class SearchTest extends ScreenCase {

    /**
     * The type is a radio button id inside radio_search, such as R.id.radio_address; the group is
     * checked before the text is set and the button clicked.
     */
    void search(int type, String keyword) {
        ((RadioGroup) main.findViewById(R.id.radio_search)).check(type);
        ((EditText) main.findViewById(R.id.keyword)).setText(keyword);
        click(R.id.btn_search);
    }

    @Test
    public void eachSearchTypeReachesItsResultsAndEntry() {
        loadSampleData();
        // The language is committed before launch, so every label below is compared against
        // English text.
        prefs().edit().putString(Main.PREF_LANG, "en").commit();
        launch();
        click(R.id.tab2);
        search(R.id.radio_organ_name, "bank");
        assertEquals("Search results", text(R.id.bar_dis_second));
        assertEquals(Arrays.asList("Sample Bank"), rows());
        tapRow(0);
        assertEquals("Sample Bank", text(R.id.dis_name));
        // While an entry opened from a search is shown, the title reads "Search".
        assertEquals("Search", text(R.id.tv_title));
        back();
        assertEquals(Arrays.asList("Sample Bank"), rows());
        // The second back leaves the results for the Search screen itself.
        back();
        assertTrue(shown() instanceof Search);

        search(R.id.radio_dis_content, "dim sum");
        assertEquals(Arrays.asList("15% off morning dim sum for elderly"), rows());
        tapRow(0);
        assertEquals("Sample Chinese Restaurant", text(R.id.dis_name));
        back();
        // Two backs return to the search form before the next type is tried.
        back();

        search(R.id.radio_address, "Sheung Wan");
        assertEquals(Arrays.asList("2/F, 10 Sample Road, Sheung Wan"), rows());
        tapRow(0);
        assertEquals("Sample Clinic", text(R.id.dis_name));
    }

    @Test
    public void emptyKeywordAndNoResultGiveTheirAlerts() {
        loadSampleData();
        launch();
        click(R.id.tab2);
        search(R.id.radio_organ_name, "");
        assertEquals(string(R.string.text_no_input_zh), dialogMessage());
        dialog().dismiss();
        // With the language unset, this same name finds nothing and brings up the no-result alert.
        search(R.id.radio_organ_name, "Sample Bank");
        assertEquals(string(R.string.text_no_result_zh), dialogMessage());
        // After the alert the search screen stays shown.
        assertTrue(shown() instanceof Search);
    }
}
