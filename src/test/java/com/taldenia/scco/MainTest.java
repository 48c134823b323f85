/*
 * Exercises Main's start and navigation. It checks tab labels by language, the preferences seeded
 * on first start, the switch to the Others tab when an update is due (including when the report
 * comes after the state is saved), back through the browse levels, and the test screen's TabHost.
 */
package com.taldenia.scco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.TabHost;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Start, back, test screen. */
public class MainTest extends ScreenCase {

    @Test
    public void firstStartLabelsTabsInChineseShowsTab1AndSeedsPreferences() {
        // With no stored preferences, this launch stores 1 for the initial and start-update flags
        // and seeds versions per language, e.g. 3 for government in zh and 4 for district in en.
        launch();
        assertEquals("優惠分類", text(R.id.tab1));
        assertEquals("其他", text(R.id.tab4));
        assertTrue(main.findViewById(R.id.tab1).isActivated());
        assertTrue(shown() instanceof DisClassify);
        assertEquals(1, prefs().getInt(Main.PREF_INITIAL, 0));
        assertEquals(1, prefs().getInt(Main.PREF_START_UPDATE, 0));
        assertEquals(3, prefs().getInt(Main.PREF_VER_GOV + Main.PREF_LANG_ZH, 0));
        assertEquals(4, prefs().getInt(Main.PREF_VER_DISTRICT + Main.PREF_LANG_EN, 0));
    }

    @Test
    public void laterStartKeepsStoredVersionsAndLanguage() {
        // With initial already 1 the start counts as a later one, so the stored 7 is kept and not
        // reseeded.
        prefs().edit().putInt(Main.PREF_INITIAL, 1).putInt(Main.PREF_VER_GOV + Main.PREF_LANG_ZH, 7)
                .putString(Main.PREF_LANG, "en").commit();
        launch();
        assertEquals(7, prefs().getInt(Main.PREF_VER_GOV + Main.PREF_LANG_ZH, 0));
        assertEquals("Concession categories", text(R.id.tab1));
        assertEquals("Others", text(R.id.tab4));
        click(R.id.tab2);
        assertTrue(main.findViewById(R.id.tab2).isActivated());
        assertFalse(main.findViewById(R.id.tab1).isActivated());
        // The selected tab's content description changes to the selected wording.
        assertEquals("Search button selected", main.findViewById(R.id.tab2).getContentDescription());
    }

    @Test
    public void dueUpdateWithAutoUpdateOnSwitchesToTab4AndAsks() throws Exception {
        // Initial and auto-update are both 1, and this launch runs online so the version check
        // goes ahead; the test waits for the update question.
        prefs().edit().putInt(Main.PREF_INITIAL, 1).putInt(Main.PREF_START_UPDATE, 1)
                .putInt(Main.PREF_VER_CROSS + Main.PREF_LANG_EN, 1).commit();
        launchOnline();
        await(() -> string(R.string.text_update_msg_zh).equals(dialogMessage()));
        assertTrue(shown() instanceof Others);
        assertTrue(main.findViewById(R.id.tab4).isActivated());
    }

    @Test
    public void dueUpdateReportedAfterTheStateIsSavedSwitchesToTab4OnReturn() {
        launch();
        // The state is saved before the flags are set and message 0 is sent, so the switch to tab
        // 4 is expected only after restart and resume.
        controller.pause().stop().saveInstanceState(new Bundle());
        main.require_update = true;
        main.start_update = 1;
        Main.mhandler.sendEmptyMessage(0);
        idle();
        controller.restart().resume();
        assertTrue(shown() instanceof Others);
        assertTrue(main.findViewById(R.id.tab4).isActivated());
    }

    @Test
    public void backGoesUpOneLevelAndLeavesFromTheRoot() {
        loadSampleData();
        launch();
        click(R.id.btn_dis_gov);
        tapRow(0);
        tapRow(0);
        assertTrue(shown() instanceof DisClassifyFinal);
        // Each back goes up one level, from the entry to the group's list to the group list to the
        // menu. At the menu Main is not finishing, and one more back finishes it.
        back();
        assertTrue(shown() instanceof DisClassifySecond);
        back();
        assertTrue(shown() instanceof DisClassifyMain);
        back();
        assertTrue(shown() instanceof DisClassify);
        assertFalse(main.isFinishing());
        back();
        assertTrue(main.isFinishing());
    }

    @Test
    public void testScreenOpensWithItsTabHost() {
        // setup builds the activity through create, start and resume.
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        assertTrue(activity.findViewById(android.R.id.tabhost) instanceof TabHost);
    }
}
