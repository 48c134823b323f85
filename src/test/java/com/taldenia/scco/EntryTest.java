/*
 * Opens single entries of the sample data on DisClassifyFinal and checks what they offer. This
 * covers map, website and page intents, hidden link images, calling that depends on a stored
 * status, and speech that plays the audio the service names or shows an alert when offline.
 */
package com.taldenia.scco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.taldenia.scco.db.DBAdapter;

import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import stubs.StubServer;

/** Entry actions. */
public class EntryTest extends ScreenCase {

    /** Shows an entry as DisClassifySecond does when its row is tapped. */
    DisClassifyFinal open(String name) {
        loadSampleData();
        launch();
        Bundle args = new Bundle();
        // Column 0 of the cursor from the zh name search becomes keyword_id.
        args.putInt("keyword_id", new DBAdapter(main).open().fetchKeywordName(name, "zh").getInt(0));
        DisClassifyFinal entry = new DisClassifyFinal();
        entry.setArguments(args);
        // idle runs the pending fragment change, so the entry's views exist before the test looks
        // them up.
        Main.changeFragment(entry, 1);
        idle();
        return entry;
    }

    Intent started() {
        // Each call takes the next started intent from Robolectric's queue, so successive calls
        // see the intents in order.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void mapWebsiteAndFacebookOpenTheEntrysPages() {
        open("康樂及文化事務署");
        click(R.id.img_map);
        assertEquals(Uri.parse("geo:22.2808,114.1588?q=22.2808,114.1588(" + Uri.encode("康樂及文化事務署") + ")"),
                started().getData());
        click(R.id.img_web);
        assertEquals("https://example.com/lcsd", started().getDataString());
        click(R.id.img_facebook);
        // Without the package, the tap shows the Chinese not-installed toast and starts nothing.
        // After installPackage, the same tap starts an intent bound to that package.
        assertEquals("您尚未安裝Facebook", ShadowToast.getTextOfLatestToast());
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(main.getPackageManager()).installPackage(facebook);
        click(R.id.img_facebook);
        Intent intent = started();
        assertEquals("com.facebook.katana", intent.getPackage());
        assertTrue(intent.getDataString().endsWith("https://www.facebook.com/example.lcsd"));
    }

    @Test
    public void entryWithoutLinksShowsNoLinkActions() {
        open("示例社區會堂");
        // The sample entry without links has all three action images gone.
        assertEquals(View.GONE, main.findViewById(R.id.img_map).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.img_web).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.img_facebook).getVisibility());
    }

    @Test
    public void callOnlyWhenTheLanguagesTelephoneStatusIsOne() {
        open("示例銀行");
        // The telephone text starts out not clickable; calling opens only once the zh telephone
        // status is 1.
        assertFalse(main.findViewById(R.id.dis_tel_no_address).isClickable());
        prefs().edit().putInt(Main.PREF_STATUS_TELEPHONE + Main.PREF_LANG_ZH, 1).commit();
        // Pause and resume let the already shown entry pick up the status set afterwards.
        controller.pause().resume();
        idle();
        click(R.id.dis_tel_no_address);
        Intent call = started();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:2678 9012", call.getDataString());
    }

    @Test
    public void speechAsksTheServiceAndPlaysTheAudioItReturns() throws Exception {
        List<DataSource> played = new CopyOnWriteArrayList<>();
        // Records every data source handed to a MediaPlayer, so the test can see which audio the
        // app asked to play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo();
        });
        DisClassifyFinal entry = open("康樂及文化事務署");
        click(R.id.btn_player_final);
        await(() -> !played.isEmpty());
        // Reads the speech request URI from the uriTTS field so that the expected audio name can
        // be derived from its query.
        String request = ReflectionHelpers.getField(entry.tts, "uriTTS");
        assertTrue(request.startsWith("https://speech-service.example/swd/tools/text2speech.php?text="));
        // StubServer.audioName maps the raw query to the file name the server returns, giving the
        // mp3 URL the player should receive.
        String audio = "https://speech-service.example/" + StubServer.audioName(URI.create(request).getRawQuery()) + ".mp3";
        assertEquals(DataSource.toDataSource(audio), played.get(0));
        // Receiving the source is not enough; the player must also reach STARTED.
        await(() -> {
            MediaPlayer player = ReflectionHelpers.getField(entry.tts, "mMediaPlayer");
            return player != null && shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED;
        });
    }

    @Test
    public void offlineSpeechGivesTheAlert() {
        open("康樂及文化事務署");
        // The network goes off after opening, so only the tap meets the missing network.
        online(false);
        click(R.id.btn_player_final);
        assertEquals(string(R.string.err_func_zh), dialogMessage());
    }
}
