/*
 * Runs the app under Robolectric as an interactive console session. run starts a reader thread
 * that queues standard-input lines, then loops. In each pass, step drains the main looper and
 * turns in-app intents into new activities, a queued command acts on the foreground dialog or
 * activity, and the screen's texts print only when they differ from shown. The loop ends on end of
 * input or when every activity has finished.
 */
package com.syvono.metro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import panel.PanelStub;

/**
 * The start: Robolectric plays the phone. It launches the app as Android does (G from the manifest, then the
 * launcher activity) with the panel stand-in answering on stubs/data, keeps the main looper running and reads
 * typed lines: "tap ID", "type ID TEXT", "back", "wait SECONDS". After each line it prints the texts of the
 * foreground screen and the intents handed outside the app.
 */
@RunWith(RobolectricTestRunner.class)
public class Phone {

    /**
     * Works as the back stack: its head is the foreground activity, pushed on start and removed
     * once it is finishing.
     */
    private final Deque<Activity> activities = new ArrayDeque<Activity>();
    /**
     * Holds the last screen text printed; new output happens only when the text differs.
     */
    private String shown;

    public static void main(String[] args) {
        // JUnitCore runs the test so that Robolectric's runner sets up the Android environment
        // before run starts.
        JUnitCore.main(Phone.class.getName());
    }

    @Test
    public void run() throws Exception {
        HttpServer panel = PanelStub.start(new File("stubs/data"));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + panel.getAddress().getPort());
        shadowOf((TelephonyManager) G.context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");

        final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
        // Reading standard input blocks, so it happens on its own thread and lines are handed over
        // by the queue, leaving this thread free to run the looper.
        new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.add(line.trim());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Queued on end of input or a read error, so the main loop stops.
            lines.add("end");
        }).start();

        activities.push(start(G.context.getPackageManager().getLaunchIntentForPackage(G.context.getPackageName())));
        System.out.print(shown = screen());
        while (!activities.isEmpty()) {
            step();
            // The 50 ms poll keeps step running about twenty times a second while no input
            // arrives.
            String line = lines.poll(50, TimeUnit.MILLISECONDS);
            if (line == null || line.isEmpty()) {
                continue;
            }
            // The limit of 3 keeps spaces inside TEXT: "type edtDetails last train" gives type,
            // edtDetails and "last train".
            String[] words = line.split(" ", 3);
            System.out.println("> " + line);
            // Cleared so that the screen after every command is printed even when it is unchanged.
            shown = "";
            if (words[0].equals("end")) {
                break;
            } else if (words[0].equals("wait")) {
                // For example, "wait 1.5" calls step every 50 ms for 1500 ms.
                for (long until = System.currentTimeMillis() + (long) (Double.parseDouble(words[1]) * 1000); System.currentTimeMillis() < until; Thread.sleep(50)) {
                    step();
                }
            } else if (words[0].equals("back")) {
                // A showing dialog of the foreground activity receives the key before the activity
                // does.
                Window.Callback screen = dialog() != null ? dialog() : activities.peek();
                screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            } else if (find(words[1]) == null) {
                System.out.println("no view " + words[1]);
            } else if (words[0].equals("tap")) {
                find(words[1]).performClick();
            } else if (words[0].equals("type")) {
                ((TextView) find(words[1])).setText(words.length > 2 ? words[2] : "");
            }
            step();
            // With no activity left, there is no screen to read, so the last text is kept and
            // nothing more is printed.
            String now = activities.isEmpty() ? shown : screen();
            if (!now.equals(shown)) {
                System.out.print(shown = now);
            }
        }
        System.out.println("(the app has ended)");
        panel.stop(0);
    }

    /**
     * Runs the work posted to the main looper one task at a time, printing a dialog whenever its texts change
     * (a download's percentage), then takes the activities that were started or finished.
     */
    private void step() throws Exception {
        // Runs one task at a time, so a dialog that changes between tasks, such as a progress
        // text, prints each state.
        while (!shadowOf(Looper.getMainLooper()).isIdle()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            String now = dialog() != null ? screen() : shown;
            if (!now.equals(shown)) {
                System.out.print(shown = now);
            }
        }
        // Iterates over a copy because start pushes and finishing removes while the loop runs.
        for (Activity activity : activities.toArray(new Activity[0])) {
            for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
                // Intents for this package become new foreground activities; all others are
                // printed and dropped.
                if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(G.context.getPackageName())) {
                    activities.push(start(intent));
                } else {
                    System.out.println("intent outside the app: " + intent.getAction() + " " + intent.getData() + " " + intent.getType());
                }
            }
            if (activity.isFinishing()) {
                activities.remove(activity);
            }
        }
    }

    private Activity start(Intent intent) throws Exception {
        // Needs an explicit component; the activity is created, started and resumed with the
        // intent.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    private Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog owned by the foreground activity counts, so one left showing by an
        // activity underneath is ignored.
        return dialog != null && dialog.isShowing() && ((ContextWrapper) dialog.getContext()).getBaseContext() == activities.peek() ? dialog : null;
    }

    private View root() {
        return dialog() != null ? dialog().getWindow().getDecorView() : activities.peek().getWindow().getDecorView();
    }

    private View find(String name) {
        // Maps a typed id name such as btnSend to its resource id and looks it up in the
        // foreground window.
        return root().findViewById(G.resources.getIdentifier(name, "id", G.context.getPackageName()));
    }

    private String screen() {
        StringBuilder texts = new StringBuilder("[" + (dialog() != null ? "dialog" : activities.peek().getClass().getSimpleName()) + "]\n");
        print(root(), texts);
        return texts.toString();
    }

    private void print(View view, StringBuilder texts) {
        // A hidden view hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = view.getId() > 0 ? G.resources.getResourceEntryName(view.getId()) : "";
        // Buttons are TextViews, so they print by label; a TextView is treated as a leaf, and only
        // non-empty text prints.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("  " + (name.isEmpty() ? "" : name + ": ") + ((TextView) view).getText()).append("\n");
        } else if (view instanceof ImageView && !name.isEmpty() && ((ImageView) view).getDrawable() != null) {
            int image = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
            // An image prints as the name of the resource it came from, or as "image" when it was
            // loaded another way, such as from a file.
            texts.append("  " + name + ": " + (image > 0 ? G.resources.getResourceEntryName(image) : "image")).append("\n");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
