/*
 * Robolectric tests that run the app's panel traffic against PanelStub on a fresh temporary data
 * folder. startPanel points the JVM's HTTP proxy at the server and empties the app's temp, version
 * and image folders, so files left by an earlier test can't change the outcome. Tests start
 * screens, poll with waitFor while draining the main looper, and then check dialogs, preferences,
 * the app's folders and the files the server records.
 */
package com.syvono.metro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import panel.PanelStub;

/** The contact message, install registration, new version and advertisements against the panel stand-in,
 * each test on a data folder of its own. */
@RunWith(RobolectricTestRunner.class)
public class PanelTest {

    private static final String NEW_APK = "Metro2-1-0-1.apk";
    private File data;
    private HttpServer panel;

    @Before
    public void startPanel() throws Exception {
        data = Files.createTempDirectory("panel").toFile();
        new File(data, "advertises").mkdir();
        new File(data, "version").mkdir();
        settings("1.1.0.0", 0);
        panel = PanelStub.start(data);
        // HttpURLConnection honours these properties, so requests to any http host reach the local
        // server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + panel.getAddress().getPort());
        // This is the id the install test expects to find in phone_serials.txt.
        shadowOf((TelephonyManager) G.context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        for (String dir : new String[] {G.DIR_TEMP, G.DIR_VERSION, G.DIR_IMAGES}) {
            for (File file : new File(dir).listFiles()) {
                file.delete();
            }
        }
    }

    @After
    public void stopPanel() {
        panel.stop(0);
    }

    /**
     * Rewrites the file that get_modifiers.php answers from, so a test can change the offered
     * version partway through.
     */
    private void settings(String version, int showAdvertise) throws Exception {
        write(new File(data, "settings.properties"), "version=" + version
                + "\nversion_link=http://metro-panel.example/version/" + NEW_APK + "\nshow_advertise=" + showAdvertise + "\n");
    }

    private static void write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes("UTF-8"));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    /**
     * Polls up to 200 times at 50 ms, about 10 seconds, draining the main looper between checks;
     * the final assert fails the test on timeout.
     */
    private static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Returns null unless the latest dialog is still showing, so a dismissed dialog counts as
     * none.
     */
    private static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void back(ActivityHome home) {
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void contactMessageEndsInSuccessFailureOrNoConnection() throws Exception {
        ActivityCallus callus = Robolectric.setupActivity(ActivityCallus.class);
        ((TextView) callus.findViewById(R.id.edtName)).setText("Ali");
        ((TextView) callus.findViewById(R.id.edtDetails)).setText("When is the last train?");
        // The cases are valid input; an email without @, which the server refuses with 0; and a
        // stopped server, placed last because the stop holds for the rest of the test.
        String[][] cases = {{"ali@example.com", "Your message was sent."}, {"ali", "Your message could not be sent."}, {"ali@example.com", "No internet connection."}};
        for (String[] sent : cases) {
            if (sent[1].startsWith("No")) {
                panel.stop(0);
            }
            ((TextView) callus.findViewById(R.id.edtEmail)).setText(sent[0]);
            callus.findViewById(R.id.btnSend).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Wait until the dialog's text has moved on from the waiting message.
            waitFor(() -> !text(dialog, R.id.txtDesc).equals("Please wait..."));
            assertEquals(sent[1], text(dialog, R.id.txtDesc));
        }
        // Only the first case is recorded, as one tab-separated line.
        assertEquals("Ali\tali@example.com\tWhen is the last train?\n", read(new File(data, "messages.txt")));
        // The submit button on the last result dialog closes the contact screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
        assertTrue(callus.isFinishing());
    }

    @Test
    public void installIsRegisteredOnce() throws Exception {
        Robolectric.setupActivity(ActivityHome.class);
        waitFor(() -> G.preferences.getInt("INSTALL_SENT", 0) == 1);
        // A second start must not register again: the 500 ms pause gives a second request time to
        // arrive, and the file must still hold one line.
        Robolectric.setupActivity(ActivityHome.class);
        Thread.sleep(500);
        assertEquals("356938035643809\n", read(new File(data, "phone_serials.txt")));
    }

    @Test
    public void onlyAnotherVersionOpensTheDialog() throws Exception {
        // A different version with show_advertise set to 1; the preference mirrors that flag.
        settings("2.1.0.1", 1);
        Robolectric.setupActivity(ActivityHome.class);
        waitFor(() -> dialog() != null);
        assertEquals("A new version is available. Download it now?", text(dialog(), R.id.txtDesc));
        assertEquals(1, G.preferences.getInt("ADVERTISE_SHOW", 0));
        dialog().findViewById(R.id.btnCancel).performClick();
        assertNull(dialog());

        // These are the same settings startPanel writes. The preference turning 0 shows the answer
        // was handled, and the extra idle lets any dialog it would cause appear.
        settings("1.1.0.0", 0);
        Robolectric.setupActivity(ActivityHome.class);
        waitFor(() -> G.preferences.getInt("ADVERTISE_SHOW", 1) == 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialog());
    }

    @Test
    public void newVersionIsDownloadedMovedAndInstalled() throws Exception {
        settings("2.1.0.1", 1);
        // A previously downloaded APK; at the end, only NEW_APK may remain in the version folder.
        write(new File(G.DIR_VERSION, "Metro1-1-0-0.apk"), "old version");
        // Not on the panel: the dialog tells so and can be closed
        Robolectric.setupActivity(ActivityHome.class);
        waitFor(() -> dialog() != null);
        // The version file is not yet in the data folder, so the server answers 404, and the
        // dialog shows the connection message with Cancel visible.
        dialog().findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> dialog().findViewById(R.id.btnCancel).getVisibility() == View.VISIBLE);
        assertEquals("No internet connection.", text(dialog(), R.id.txtDesc));
        dialog().findViewById(R.id.btnCancel).performClick();

        write(new File(data, "version/" + NEW_APK), "new version");
        ActivityHome home = Robolectric.setupActivity(ActivityHome.class);
        waitFor(() -> dialog() != null);
        Dialog dialog = dialog();
        dialog.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> home.isFinishing());

        Intent installer = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The installer gets a file URI for the APK in the version folder; it was moved out of the
        // temp folder, which must end up empty.
        assertEquals(Uri.fromFile(new File(G.DIR_VERSION, NEW_APK)), installer.getData());
        assertEquals(Arrays.asList(NEW_APK), Arrays.asList(new File(G.DIR_VERSION).list()));
        assertEquals("new version", read(new File(G.DIR_VERSION, NEW_APK)));
        assertEquals(0, new File(G.DIR_TEMP).list().length);
        // The progress text's last value is "100 %", and the dialog is closed.
        assertEquals("100 %", text(dialog, R.id.txtProgress));
        assertFalse(dialog.isShowing());

        // Already downloaded: the installer opens at once
        new File(data, "version/" + NEW_APK).delete();
        // The file is removed from the server, so this submit can only use the local file; no wait
        // is needed because the installer intent is there at once.
        ActivityHome again = Robolectric.setupActivity(ActivityHome.class);
        waitFor(() -> dialog() != null);
        dialog().findViewById(R.id.btnSubmit).performClick();
        assertEquals(installer.getData(), shadowOf(again).getNextStartedActivity().getData());
    }

    @Test
    public void advertisementsAreSyncedWithThePanel() throws Exception {
        // new.png exists only on the server, kept.png exists on both sides with different
        // contents, and old.png exists only on the phone.
        write(new File(data, "advertises/new.png"), "new image");
        write(new File(data, "advertises/kept.png"), "kept image");
        write(new File(G.DIR_IMAGES, "kept.png"), "kept image, already here");
        write(new File(G.DIR_IMAGES, "old.png"), "old image");
        Robolectric.setupActivity(ActivityHome.class);
        waitFor(() -> new File(G.DIR_IMAGES, "new.png").exists() && !new File(G.DIR_IMAGES, "old.png").exists());
        assertEquals("new image", read(new File(G.DIR_IMAGES, "new.png")));
        // An image already present is not downloaded again, so its local contents stay.
        assertEquals("kept image, already here", read(new File(G.DIR_IMAGES, "kept.png")));

        new File(data, "advertises/new.png").delete();
        new File(data, "advertises/kept.png").delete();
        Robolectric.setupActivity(ActivityHome.class);
        // With no images, the server answers a lone 0, and every local image must go.
        waitFor(() -> new File(G.DIR_IMAGES).list().length == 0);
    }

    @Test
    public void exitDialogShowsAnAdvertisementAndEndsTheApp() throws Exception {
        ActivityHome home = Robolectric.setupActivity(ActivityHome.class);
        back(home);
        // With no image in the images folder, the exit dialog hides imgAdvertise, and Cancel
        // leaves the app running.
        assertEquals(View.GONE, dialog().findViewById(R.id.imgAdvertise).getVisibility());
        dialog().findViewById(R.id.btnCancel).performClick();
        assertNull(dialog());
        assertFalse(home.isFinishing());

        // Copies advertise1.png from stubs/data; it must decode to a drawable for the assertions
        // below.
        Files.copy(new File("stubs/data/advertises/advertise1.png").toPath(), new File(data, "advertises/advertise1.png").toPath());
        home = Robolectric.setupActivity(ActivityHome.class);
        waitFor(() -> new File(G.DIR_IMAGES, "advertise1.png").exists());
        back(home);
        ImageView advertise = (ImageView) dialog().findViewById(R.id.imgAdvertise);
        assertEquals(View.VISIBLE, advertise.getVisibility());
        assertNotNull(advertise.getDrawable());
        dialog().findViewById(R.id.btnSubmit).performClick();
        assertTrue(home.isFinishing());
    }
}
