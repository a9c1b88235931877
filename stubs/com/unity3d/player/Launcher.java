// Stands in for the Unity engine's process: the start command's launcher (README, "start the
// program"). It creates the Application and MainActivity in Robolectric, runs the game's config
// server stand-in at the address the manifest names, lets the main looper's tasks run as time passes,
// prints the log, the engine's native calls, toasts and dialogs, and reads the engine's calls and
// other commands from standard input, one a line.
package com.unity3d.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URI;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import standin.config.ConfigServer;

public class Launcher {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Session.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(sdk = 35, shadows = EngineNatives.class, instrumentedPackages = "com.android.boot",
            qualifiers = "w640dp-h360dp-land-hdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Session {
        private int toastsSeen;
        private int dialogsSeen;

        @Test
        public void run() throws Exception {
            ShadowLog.stream = System.out;
            // the device decodes the music track: a long track, so it never ends while the session runs
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
            Application app = RuntimeEnvironment.getApplication();
            String url = app.getPackageManager().getApplicationInfo(app.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("game_config_url");
            ConfigServer server = new ConfigServer(URI.create(url).getPort(),
                    Paths.get(System.getProperty("game.config", "stubs/standin/config/game_config.json")));
            System.out.println("[start] config server at " + url);

            @SuppressWarnings("unchecked")
            Class<? extends Activity> main = (Class<? extends Activity>) Class.forName("com.android.boot.MainActivity");
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(main).setup();
            Activity activity = controller.get();
            report();
            System.out.println("[start] ready: engine calls, back, wait SECONDS, shot FILE.png, quit");

            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                String[] words = line.split("\\s+");
                try {
                    if (words[0].equals("quit")) {
                        break;
                    } else if (words[0].equals("wait")) {
                        pass(Double.parseDouble(words[1]));
                    } else if (words[0].equals("shot")) {
                        shot(activity, words[1]);
                    } else if (words[0].equals("back")) {
                        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                        pass(1);
                    } else {
                        call(activity, words);
                        pass(1);
                    }
                } catch (Exception e) {
                    System.out.println("[start] " + line + " failed: " + e);
                }
                report();
            }
            server.stop();
            System.out.println("[start] end");
        }

        /** Lets time pass on the main looper in 100 ms steps, giving worker threads a moment each step. */
        private void pass(double seconds) throws InterruptedException {
            long steps = Math.round(seconds * 10);
            for (long i = 0; i < steps; i++) {
                Thread.sleep(5);
                ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            }
            Thread.sleep(5);
            ShadowLooper.idleMainLooper();
        }

        /** A JniBridge call on the activity, or a static call `package.Class.method args`. */
        private void call(Activity activity, String[] words) throws Exception {
            String name = words[0];
            List<String> args = Arrays.asList(words).subList(1, words.length);
            Class<?> target = activity.getClass();
            Object receiver = activity;
            int dot = name.lastIndexOf('.');
            if (dot > 0) {
                target = Class.forName(name.substring(0, dot));
                receiver = null;
                name = name.substring(dot + 1);
            }
            for (Method method : target.getMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == args.size()) {
                    Class<?>[] types = method.getParameterTypes();
                    Object[] values = new Object[types.length];
                    for (int i = 0; i < types.length; i++) {
                        values[i] = convert(types[i], args.get(i));
                    }
                    Object result = method.invoke(receiver, values);
                    if (method.getReturnType() != void.class) {
                        System.out.println("[start] " + name + " returned " + result);
                    }
                    return;
                }
            }
            System.out.println("[start] no method " + name + " with " + args.size() + " arguments");
        }

        private static Object convert(Class<?> type, String text) {
            if (type == int.class) {
                return Integer.parseInt(text);
            } else if (type == long.class) {
                return Long.parseLong(text);
            } else if (type == double.class) {
                return Double.parseDouble(text);
            } else if (type == float.class) {
                return Float.parseFloat(text);
            } else if (type == boolean.class) {
                return Boolean.parseBoolean(text);
            }
            return text;
        }

        /** Prints the toasts and dialogs that appeared since the last report. */
        private void report() {
            int toasts = ShadowToast.shownToastCount();
            if (toasts > toastsSeen) {
                System.out.println("[screen] toast: " + ShadowToast.getTextOfLatestToast());
                toastsSeen = toasts;
            }
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
                Dialog dialog = dialogs.get(dialogsSeen);
                String text = dialog instanceof AlertDialog
                        ? ": " + org.robolectric.Shadows.shadowOf((AlertDialog) dialog).getMessage() : "";
                System.out.println("[screen] dialog " + dialog.getClass().getName() + text);
            }
        }

        private static void shot(Activity activity, String file) throws Exception {
            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("[start] " + file + ": " + bitmap.getWidth() + "x" + bitmap.getHeight());
        }
    }
}
