/*
 * Tests the data update two ways: through the UI, where tab4's update button asks for confirmation
 * and the outcome is shown as an alert, and directly through Update.CheckVersion. CheckVersion
 * takes ten stored version strings, five for Chinese then five for English in the order gov,
 * cross, district, tts, telephone, and returns twelve. Tests that change the served files first
 * call serveCopy and edit the folder it returns, and one points stub.root at an empty folder.
 * MessageList is fed files written under DOWNLOAD to check how it reads fields and that a
 * truncated file throws.
 */
package com.taldenia.scco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;

import com.taldenia.scco.db.DBAdapter;
import com.taldenia.scco.xml.DiscountDist;
import com.taldenia.scco.xml.MessageList;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.xml.sax.SAXException;

import stubs.StubServer;

/** Update, the rules of Update.CheckVersion, and MessageList's reading of the saved files. */
public class UpdateTest extends ScreenCase {
    /**
     * MessageList reads its saved files from here: a file at /en/sccs_district.xml is what
     * updateDisDist("EN") parses, and /cn/sccs_gov.xml is what updateDisGov("CN") parses.
     */
    static final String DOWNLOAD = "/data/data/com.taldenia.sccs/Download";

    /**
     * Checks the confirmation text before pressing OK, then calls idle; the outcome alert is
     * waited for separately.
     */
    void update() throws Exception {
        click(R.id.tab4);
        click(R.id.btn_update);
        assertEquals(string(R.string.text_update_msg_zh), dialogMessage());
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Repeats the check through await until the dialog shows the given string, since the outcome
     * alert appears only once the update has finished.
     */
    void awaitMessage(int message) throws Exception {
        await(() -> string(message).equals(dialogMessage()));
    }

    /**
     * CheckVersion takes an ArrayList, so the stored values are copied into one; the application
     * context is enough, and no activity is launched.
     */
    static ArrayList<String> check(String... stored) {
        return new Update().CheckVersion(new ArrayList<>(Arrays.asList(stored)), context());
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Collects one column from each row; an empty cursor yields an empty list.
     */
    static List<String> values(Cursor cursor, int column) {
        List<String> values = new ArrayList<>();
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            values.add(cursor.getString(column));
        }
        return values;
    }

    @Test
    public void updateLoadsNewerDataSavesTheVersionsAndReportsComplete() throws Exception {
        // Set before launch; the equal-versions test leaves it unset and gets the no-update alert
        // instead.
        prefs().edit().putInt(Main.PREF_INITIAL, 1).commit();
        launch();
        update();
        awaitMessage(R.string.text_update_complete_msg_zh);
        // Versions are stored per type and language, the key being the type prefix joined to the
        // language suffix, e.g. gov plus zh holds 3.
        assertEquals(3, prefs().getInt(Main.PREF_VER_GOV + Main.PREF_LANG_ZH, 0));
        assertEquals(4, prefs().getInt(Main.PREF_VER_DISTRICT + Main.PREF_LANG_EN, 0));
        assertEquals(Arrays.asList("政府部門", "社區設施"),
                values(new DBAdapter(main).open().fetchDisMain("sccs_gov", "zh"), 1));
    }

    @Test
    public void failedDownloadGivesTheFailAlert() throws Exception {
        // The stub server answers 404 for a missing file, so this one download fails.
        Files.delete(serveCopy().resolve("www.swd.gov.hk/sccsmobile/tc/sccs_gov.xml"));
        prefs().edit().putInt(Main.PREF_INITIAL, 1).commit();
        launch();
        update();
        awaitMessage(R.string.text_update_fail_msg_zh);
        // The version stays unset after the failure.
        assertEquals(-1, prefs().getInt(Main.PREF_VER_GOV + Main.PREF_LANG_ZH, -1));
    }

    @Test
    public void equalVersionsGiveTheNoUpdateAlert() throws Exception {
        launch();
        update();
        awaitMessage(R.string.text_no_update_msg_zh);
    }

    @Test
    public void offlineUpdateGivesTheAlert() throws Exception {
        launch();
        // The no-internet alert is asserted right after the update, without waiting.
        online(false);
        update();
        assertEquals(string(R.string.text_no_internet_msg_zh), dialogMessage());
    }

    @Test
    public void newerVersionReloadsOnlyThatTypeAndLanguage() {
        DBAdapter db = new DBAdapter(context()).open();
        // This stored zh gov row must survive, because only the en cross version (index 6, stored
        // "1", served "3") is newer.
        db.create("Old", null, null, "old", null, "政府部門", "zh", "sccs_gov", null, null, null, null);
        assertEquals(Arrays.asList("3", "3", "4", "1", "0", "3", "3", "4", "1", "0", "1", "1"),
                check("3", "3", "4", "1", "0", "3", "1", "4", "1", "0"));
        db.open();
        assertEquals(Arrays.asList("Transport", "Banking"), values(db.fetchDisMain("sccs_cross", "en"), 1));
        assertEquals(0, db.fetchDisMain("sccs_cross", "zh").getCount());
        assertEquals(Arrays.asList("Old"), values(db.fetchDisSecond("sccs_gov", "政府部門", "zh"), 1));
    }

    @Test
    public void statusChangesAreTakenEvenWhenLower() {
        // Index 3 (tts zh) goes 0 to 1 and index 9 (telephone en) goes 1 to 0, so the lower value
        // is taken too; no rows are loaded.
        assertEquals(Arrays.asList("3", "3", "4", "1", "0", "3", "3", "4", "1", "0", "1", "1"),
                check("3", "3", "4", "0", "0", "3", "3", "4", "1", "1"));
        assertEquals(0, new DBAdapter(context()).open().fetchAll().getCount());
    }

    @Test
    public void englishVersionsComeFromTheEnglishVersionFile() throws Exception {
        // Only the English file gets tts and telephone 0, so indices 8 and 9 drop to 0 while the
        // Chinese tts at index 3 stays "1".
        Files.write(serveCopy().resolve("www.swd.gov.hk/sccsmobile/en/version.xml"),
                "<version><gov>3</gov><cross>3</cross><district>4</district><tts>0</tts><telephone>0</telephone></version>"
                        .getBytes(StandardCharsets.UTF_8));
        assertEquals(Arrays.asList("3", "3", "4", "1", "0", "3", "3", "4", "0", "0", "1", "1"),
                check("3", "3", "4", "1", "0", "3", "3", "4", "1", "0"));
    }

    @Test
    public void failedDownloadKeepsTheLaterSectionsForTheNextCheck() throws Exception {
        Files.delete(serveCopy().resolve("www.swd.gov.hk/sccsmobile/tc/sccs_gov.xml"));
        // The Chinese cross entry keeps its stored "1", so the next check still finds it older;
        // the last element is "0" here where the other checks return "1".
        assertEquals(Arrays.asList("3", "1", "4", "1", "0", "3", "3", "4", "0", "0", "1", "0"),
                check("1", "1", "4", "1", "0", "3", "3", "4", "0", "0"));
    }

    @Test
    public void nothingIsComparedWithoutTheVersionFiles() {
        // The folder root holds no version files, so both version requests get 404 and nothing is
        // returned.
        System.setProperty(StubServer.ROOT, folder.getRoot().getPath());
        assertTrue(check("1", "1", "1", "1", "0", "1", "1", "1", "1", "0").isEmpty());
    }

    @Test
    public void messageListReadsEachItemsFields() throws Exception {
        Path file = new File(DOWNLOAD + "/en/sccs_district.xml").toPath();
        Files.createDirectories(file.getParent());
        Files.write(file, ("<items><item><name>Tea &amp; Cake</name><telephone>2345 6789</telephone>"
                + "<address>1 Road</address><concession>10% off</concession><district>Sha Tin</district>"
                + "<type>Restaurant</type><lattitude>22.3</lattitude><longitude>114.1</longitude>"
                + "<website></website><facebook>https://www.facebook.com/tea</facebook></item>"
                + "<item><name>Shop</name><concession>5% off</concession></item></items>")
                .getBytes(StandardCharsets.UTF_8));
        // The &amp; entity is decoded, an empty element gives "", and an absent one gives null.
        List<DiscountDist> entries = new MessageList().updateDisDist("EN");
        assertEquals(2, entries.size());
        DiscountDist first = entries.get(0);
        assertEquals("Tea & Cake", first.getName());
        assertEquals("1 Road", first.getAddress());
        assertEquals("Sha Tin", first.getDistrict());
        assertEquals("Restaurant", first.getType());
        assertEquals("22.3", first.getLattitude());
        assertEquals("", first.getWebsite());
        assertEquals("https://www.facebook.com/tea", first.getFacebook());
        assertNull(entries.get(1).getTelephone());
    }

    @Test(expected = SAXException.class)
    public void brokenFileThrowsSoTheStoredRowsStay() throws Exception {
        Path file = new File(DOWNLOAD + "/cn/sccs_gov.xml").toPath();
        Files.createDirectories(file.getParent());
        Files.write(file, "<items><item><name>Half".getBytes(StandardCharsets.UTF_8));
        // The truncated file makes updateDisGov throw SAXException, which is what this test
        // expects.
        new MessageList().updateDisGov("CN");
    }
}
