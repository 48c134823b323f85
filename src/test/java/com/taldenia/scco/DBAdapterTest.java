/*
 * Checks DBAdapter's queries against a database opened on the Robolectric application. The tests
 * cover grouping by type and language, the three district levels, keyword counts against their
 * lists, and deletion by type and language. Rows go in through add, so every row has the same
 * telephone and a concession derived from its name.
 */
package com.taldenia.scco;

import static org.junit.Assert.assertEquals;

import com.taldenia.scco.db.DBAdapter;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The queries the browse and search screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class DBAdapterTest {
    DBAdapter db;

    @Before
    public void open() {
        db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
    }

    void add(String name, String address, String district, String group, String language, String type) {
        // The concession is the name plus " discount", e.g. "Bus B discount", and the four
        // trailing fields are null; only the name, address, district, group, language and type
        // vary.
        db.create(name, "2345 6789", address, name + " discount", district, group, language, type, null, null, null, null);
    }

    @Test
    public void groupsAreOneRowPerGroupOfTheTypeAndLanguage() {
        add("Bus A", null, null, "Transport", "en", "sccs_gov");
        add("Bank", null, null, "Banking", "en", "sccs_gov");
        add("Bus B", null, null, "Transport", "en", "sccs_gov");
        add("Ferry", null, null, "Ferries", "en", "sccs_cross");
        add("巴士", null, null, "公共交通", "zh", "sccs_gov");
        // The two Transport rows form one group, listed before Banking because Transport was
        // inserted first. The sccs_cross row and the zh row are left out.
        assertEquals(Arrays.asList("Transport", "Banking"), UpdateTest.values(db.fetchDisMain("sccs_gov", "en"), 1));
        assertEquals(Arrays.asList("Bus A", "Bus B"),
                UpdateTest.values(db.fetchDisSecond("sccs_gov", "Transport", "en"), 1));
    }

    @Test
    public void districtQueriesKeepToTheDistrict() {
        add("Cafe", "1 Road", "Sha Tin", "Restaurant", "en", "sccs_dist");
        add("Clinic", "2 Road", "Sha Tin", "Clinic", "en", "sccs_dist");
        add("Diner", "3 Road", "Central", "Restaurant", "en", "sccs_dist");
        add("Bistro", "4 Road", "Sha Tin", "Restaurant", "en", "sccs_dist");
        // Sha Tin is listed first, as its rows came first. Restaurant appears once although two
        // Sha Tin rows carry it, and the third level leaves out Central's Diner.
        assertEquals(Arrays.asList("Sha Tin", "Central"), UpdateTest.values(db.fetchDisDistMain("sccs_dist", "en"), 1));
        assertEquals(Arrays.asList("Restaurant", "Clinic"),
                UpdateTest.values(db.fetchDisDistSecond("sccs_dist", "Sha Tin", "en"), 1));
        assertEquals(Arrays.asList("Cafe", "Bistro"),
                UpdateTest.values(db.fetchDisDistThrid("sccs_dist", "Sha Tin", "Restaurant", "en"), 1));
    }

    @Test
    public void keywordCountsMatchTheListsOfTheLanguage() {
        add("Sample Bank", "1 Bank Road", "Central", "Banking", "en", "sccs_dist");
        add("Sample Bus", null, null, "Transport", "en", "sccs_cross");
        add("Sample Bank", "1 Bank Road", "Central", "Banking", "zh", "sccs_dist");
        // "sample" matches both "Sample Bank" and "Sample Bus" in en, so case is ignored, and the
        // zh copy of the bank is not counted. Each count must equal the size of the matching list.
        assertEquals(2, db.fetchNameKeywordCount("sample", "en"));
        assertEquals(2, db.fetchKeywordName("sample", "en").getCount());
        // Only Sample Bus has the concession "Sample Bus discount".
        assertEquals(1, db.fetchConcessionKeywordCount("bus discount", "en"));
        assertEquals(1, db.fetchKeywordConcession("bus discount", "en").getCount());
        // The zh row with the same address is not counted, only the en one.
        assertEquals(1, db.fetchAddressKeywordCount("Bank Road", "en"));
        assertEquals(1, db.fetchKeywordAddress("Bank Road", "en").getCount());
    }

    @Test
    public void deleteTypeRemovesOnlyThatTypeAndLanguage() {
        add("Bus", null, null, "Transport", "en", "sccs_gov");
        add("巴士", null, null, "公共交通", "zh", "sccs_gov");
        add("Ferry", null, null, "Ferries", "en", "sccs_cross");
        // Only the en government row goes; the zh government row and the en cross row stay, in
        // insert order.
        assertEquals(true, db.deleteType("sccs_gov", "en"));
        assertEquals(Arrays.asList("巴士", "Ferry"), UpdateTest.values(db.fetchAll(), 1));
    }
}
