/*
 * Opens settings from tab4 and checks that choosing English relabels the settings bar and the tabs
 * at once. Font, volume and auto-update choices are checked in the preferences after back is
 * pressed, and the font choice again after the activity is only paused.
 */
package com.taldenia.scco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RadioGroup;
import android.widget.SeekBar;

import org.junit.Test;

/** Settings. */
public class SettingTest extends ScreenCase {

    void openSetting() {
        launch();
        click(R.id.tab4);
        click(R.id.btn_setting);
    }

    @Test
    public void changesRelabelTheTabsAndAreSavedOnBack() {
        openSetting();
        // Before any change the bar shows the Chinese string, which is the default here.
        assertEquals(string(R.string.text_bar_setting_zh), text(R.id.bar_setting));
        ((RadioGroup) main.findViewById(R.id.radio_lang)).check(R.id.radio_en);
        assertEquals("Settings", text(R.id.bar_setting));
        assertEquals("Concession categories", text(R.id.tab1));
        click(R.id.add_font);
        assertEquals(100, ((SeekBar) main.findViewById(R.id.seekbar_font)).getProgress());
        click(R.id.reduce_vol);
        ((RadioGroup) main.findViewById(R.id.radio_update)).check(R.id.radio_start_update_off);
        click(R.id.btn_back_setting);
        assertTrue(shown() instanceof Others);
        // The defaults (null, 0, -1) differ from the expected values, so each assertion shows a
        // value was written.
        assertEquals("en", prefs().getString(Main.PREF_LANG, null));
        assertEquals(Setting.FONT_LARGE, prefs().getInt(Setting.PREF_FONT, 0));
        assertEquals(Setting.VOL_SMARLL, prefs().getInt(Setting.PREF_VOL, 0));
        assertEquals(Setting.AUTO_UPDATE_OFF, prefs().getInt(Main.PREF_START_UPDATE, -1));
        click(R.id.tab1);
        // The English label also shows on another tab after leaving settings.
        assertEquals("Concession categories", text(R.id.bar_dis_classify));
    }

    @Test
    public void changesAreSavedOnPause() {
        openSetting();
        click(R.id.reduce_font);
        // Pausing alone, without back, is enough for the font choice to reach the preferences.
        controller.pause();
        assertEquals(Setting.FONT_SMARLL, prefs().getInt(Setting.PREF_FONT, 0));
    }
}
