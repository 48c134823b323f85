/*
 * Checks that the elderly services list shows in English and that tapping a row starts a VIEW
 * intent on that service's link.
 */
package com.taldenia.scco;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

/** Elderly services. */
public class ElderlyTest extends ScreenCase {

    @Test
    public void servicesAreListedInTheLanguageAndATapOpensTheLink() throws Exception {
        prefs().edit().putString(Main.PREF_LANG, "en").commit();
        launch();
        click(R.id.btn_dis_home);
        assertEquals("Elderly services", text(R.id.bar_dis_main));
        // The rows arrive after launch, so await runs the looper until all three are present.
        await(() -> rows().size() == 3);
        assertEquals("Community Care Services", rows().get(0));
        tapRow(0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/en/community-care", intent.getDataString());
    }
}
