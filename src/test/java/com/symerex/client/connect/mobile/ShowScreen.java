package com.symerex.client.connect.mobile;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import app.auth.store.SharedPrefsAuthTokenStore;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import stubs.server.StubServer;

/**
 * "Start the program": launches the launcher activity through the manifest's Application, lets the
 * startup sequence run, follows the screens it opens, prints the view tree of the one in front and
 * writes a PNG of it (target/screen.png). Not a *Test class, so a plain `mvn test` skips it; run it
 * with `mvn -B -q test -Dtest=ShowScreen`. With -Dshow.session=stored it starts with a stored
 * session and the stub aggregator serving a few featured tiles; with -Dshow.device=tv it starts on
 * a television device, on a landscape screen of 960x540 dp. The app's scheduled work runs when it
 * falls due, as on a device.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowScreen {

    private static final long STARTUP_TIMEOUT_MILLIS = 60_000;

    private static boolean onTv() {
        return "tv".equals(System.getProperty("show.device"));
    }

    /** The start on the device that -Dshow.device names: the phone unless it says tv. */
    @Test
    public void show() throws Exception {
        if (!onTv()) {
            start();
        }
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television")
    public void showOnTv() throws Exception {
        if (onTv()) {
            start();
        }
    }

    private void start() throws Exception {
        StubServer.start();
        Launcher.asDevice = true;
        if (Boolean.getBoolean("show.log")) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
            timber.log.Timber.plant(new timber.log.Timber.DebugTree());
        }
        if ("stored".equals(System.getProperty("show.session"))) {
            new SharedPrefsAuthTokenStore(Launcher.application()).store(Launcher.signedInSession(), System.currentTimeMillis() / 1000);
            HomeModulesTest.serveModules();
        }
        Activity shell = Launcher.controllerFor(Launcher.launchIntent()).setup().get();
        Launcher.pumpUntil(() -> Launcher.activityStarted() || shell.isFinishing(), STARTUP_TIMEOUT_MILLIS);
        Activity front = Launcher.followStartedActivities(shell);
        // a TV signs in with a code: its screen opens first and shows the code once it is served
        while (onTv() && Launcher.pumpUntil(Launcher::activityStarted, 5_000)) {
            front = Launcher.followStartedActivities(front);
        }

        View root = front.getWindow().getDecorView();
        StringBuilder sb = new StringBuilder("=== screen of " + front.getClass().getName() + " ===\n");
        dump(root, 0, sb);
        System.out.print(sb);

        String out = System.getProperty("screen.png", "target/screen.png");
        Bitmap bmp = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("=== screenshot " + root.getWidth() + "x" + root.getHeight() + " written to " + out);
    }

    private static void dump(View v, int depth, StringBuilder sb) {
        sb.append("  ".repeat(depth)).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Exception e) {
                sb.append(" #").append(Integer.toHexString(v.getId()));
            }
        }
        sb.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ')
                .append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        if (v instanceof TextView) {
            sb.append(" \"").append(((TextView) v).getText()).append('"');
        }
        sb.append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), depth + 1, sb);
            }
        }
    }

    /** Alternative entry point: java -cp <test class path> com.symerex.client.connect.mobile.ShowScreen */
    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(ShowScreen.class).wasSuccessful() ? 0 : 1);
    }
}
