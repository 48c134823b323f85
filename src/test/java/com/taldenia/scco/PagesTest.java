/*
 * Checks the news and about web pages. Each loads the page for the chosen language at a text zoom
 * taken from the stored font size; news shows an alert and loads nothing when offline.
 */
package com.taldenia.scco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import java.io.InputStream;

import org.junit.Test;

/** News, about. */
public class PagesTest extends ScreenCase {

    @Test
    public void newsLoadsTheLanguagesPageAtTheFontsZoom() {
        // Font 36 gives a zoom of 125 here, and font 20 gives 75 in the about test; only these two
        // pairs are checked.
        prefs().edit().putString(Main.PREF_LANG, "en").putInt("SCCS_PREF_FONT", 36).commit();
        launch();
        click(R.id.tab3);
        WebView page = main.findViewById(R.id.web_news);
        assertEquals("https://www.swd.gov.hk/sccsmobile/en/index.html", shadowOf(page).getLastLoadedUrl());
        assertEquals(125, page.getSettings().getTextZoom());
        assertEquals("News", text(R.id.bar_news));
    }

    @Test
    public void newsOfflineGivesTheAlert() {
        launch();
        online(false);
        click(R.id.tab3);
        assertEquals(string(R.string.err_func_zh), dialogMessage());
        // Offline, no URL is loaded at all.
        assertNull(shadowOf((WebView) main.findViewById(R.id.web_news)).getLastLoadedUrl());
    }

    @Test
    public void aboutShowsTheLanguagesPageFromAssets() throws Exception {
        prefs().edit().putString(Main.PREF_LANG, "cn").putInt("SCCS_PREF_FONT", 20).commit();
        launch();
        click(R.id.tab4);
        click(R.id.btn_about);
        WebView page = main.findViewById(R.id.web_about);
        assertEquals("file:///android_asset/swd_aboutus_cn.html", shadowOf(page).getLastLoadedUrl());
        assertEquals(75, page.getSettings().getTextZoom());
        // Opens the asset and checks that its first byte is above zero, so the page the web view
        // loads is really packaged.
        try (InputStream asset = main.getAssets().open("swd_aboutus_cn.html")) {
            assertTrue(asset.read() > 0);
        }
        // The back button on the about page returns to Others.
        click(R.id.btn_back_about);
        assertTrue(shown() instanceof Others);
    }
}
