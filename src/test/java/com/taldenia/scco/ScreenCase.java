/*
 * Base for the screen tests. It starts StubServer once per class, points it at stubs/data before
 * each test, and offers helpers to set the network, launch Main, run the main looper, click, go
 * back, and read texts, list rows and dialogs. The helpers that act idle the looper afterwards, so
 * fragment changes and posted work finish before the next assertion. Tests that change served
 * files call serveCopy.
 */
package com.taldenia.scco;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.StubServer;

/** Runs the app as Robolectric hosts it, against the stand-in server serving stubs/data. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenCase {
    /**
     * JUnit makes a new folder for each test and deletes it afterwards; serveCopy copies into it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    ActivityController<Main> controller;
    Main main;

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void serveSampleData() {
        // Reset before every test, so a copy served by an earlier test is not reused.
        System.setProperty(StubServer.ROOT, "stubs/data");
    }

    /** Serves a copy of stubs/data that the test may change, and returns its root. */
    Path serveCopy() throws IOException {
        Path source = Paths.get("stubs/data");
        Path root = folder.getRoot().toPath();
        try (Stream<Path> files = Files.walk(source)) {
            // Only regular files are walked, and each copy's parent folders are made as needed,
            // e.g. stubs/data/a/b.xml becomes root/a/b.xml.
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                Path copy = root.resolve(source.relativize(file));
                Files.createDirectories(copy.getParent());
                Files.copy(file, copy);
            }
        }
        System.setProperty(StubServer.ROOT, root.toString());
        return root;
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(Main.PREF, 0);
    }

    static void online(boolean on) {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A null active network means offline; online is a connected Wi-Fi network.
        shadowOf(manager).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Starts Main offline, so that no version check runs, then goes online. */
    Main launch() {
        online(false);
        // The network comes back only after setup and idle have finished, so all work started
        // during launch sees it offline.
        launchOnline();
        online(true);
        return main;
    }

    Main launchOnline() {
        controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
        idle();
        return main;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper run until done holds, as the app's own threads report back. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Fails after 20 seconds. Each pass runs queued main looper work and then sleeps 20 ms, so
        // results handed back from other threads get processed.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            idle();
            Thread.sleep(20);
        }
    }

    Fragment shown() {
        idle();
        // The fragment in R.id.tabview counts as shown; the idle first lets a pending change land.
        return main.getSupportFragmentManager().findFragmentById(R.id.tabview);
    }

    void click(int id) {
        main.findViewById(id).performClick();
        idle();
    }

    void back() {
        main.onBackPressed();
        idle();
    }

    String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** The texts of the shown list's rows, each row's first text. */
    List<String> rows() {
        ListView list = main.findViewById(R.id.listview);
        List<String> texts = new ArrayList<>();
        // The adapter is checked on each pass, so a list without one yields an empty list.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            texts.add(firstText(list.getAdapter().getView(i, null, list)));
        }
        return texts;
    }

    /**
     * Depth-first search in child order for the first TextView; returns null when the row has
     * none.
     */
    private static String firstText(View row) {
        if (row instanceof TextView) {
            return ((TextView) row).getText().toString();
        }
        if (!(row instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) row;
        for (int i = 0; i < group.getChildCount(); i++) {
            String text = firstText(group.getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }

    void tapRow(int position) {
        ListView list = main.findViewById(R.id.listview);
        // Fires the list's item click listener as a tap would, with a freshly built row view, its
        // position and its id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position,
                list.getAdapter().getItemId(position));
        idle();
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String dialogMessage() {
        AlertDialog dialog = dialog();
        // Returns null when no dialog was built or the latest one is no longer showing, so a
        // dismissed alert does not count.
        return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Loads stubs/data into the database as the Update button does, from stored versions of 0. */
    static void loadSampleData() {
        // Uses the application context and a mutable list of ten "0" strings, so it can run before
        // launch, as the browse tests call it.
        new Update().CheckVersion(new ArrayList<>(Collections.nCopies(10, "0")), RuntimeEnvironment.getApplication());
    }
}
