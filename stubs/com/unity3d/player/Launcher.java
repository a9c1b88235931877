// Stands in for the Unity engine's process: the start command's launcher (README, "start the
// program"). It creates the Application and MainActivity in Robolectric, runs the game's config
// server stand-in at the address the manifest names, lets the main looper's tasks run as time passes,
// prints the log, the engine's native calls, toasts and dialogs, and reads the engine's calls and
// other commands from standard input, one a line. It follows the activities the program starts as
// Android's activity stack would, and `shot` draws every visible window of the app.
package com.unity3d.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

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
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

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
        /** The activity stack, top first; the bottom one is MainActivity, which the engine calls reach. */
        private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
        private final Set<ActivityController<?>> stopped = new HashSet<>();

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
            stack.push(Robolectric.buildActivity(main).setup());
            Activity activity = stack.peek().get();
            report();
            System.out.println("[start] ready: engine calls, tap X Y, back, wait SECONDS, shot FILE.png, quit");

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
                        shot(words[1]);
                    } else if (words[0].equals("tap")) {
                        tap(Float.parseFloat(words[1]), Float.parseFloat(words[2]));
                        pass(1);
                    } else if (words[0].equals("back")) {
                        back();
                        pass(1);
                    } else {
                        call(activity, words);
                        pass(1);
                    }
                } catch (Exception e) {
                    System.out.println("[start] " + line + " failed: " + e);
                }
                report();
                if (stack.isEmpty()) {
                    System.out.println("[start] no activity left");
                    break;
                }
            }
            server.stop();
            System.out.println("[start] end");
        }

        /** Lets time pass on the main looper in 100 ms steps, giving worker threads a moment each step. */
        private void pass(double seconds) throws Exception {
            long steps = Math.round(seconds * 10);
            for (long i = 0; i < steps; i++) {
                Thread.sleep(5);
                ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                follow();
            }
            Thread.sleep(5);
            ShadowLooper.idleMainLooper();
            follow();
        }

        /**
         * As Android's activity stack: the next activity the program started is created and resumed
         * over the top one, which pauses (and stops, unless the new one floats or is translucent); a
         * finished activity is destroyed, and when it was the top one the one below resumes.
         */
        private void follow() throws ClassNotFoundException {
            Application app = RuntimeEnvironment.getApplication();
            Intent intent;
            while (!stack.isEmpty()
                    && (intent = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity()) != null) {
                ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
                if (info == null || !info.activityInfo.packageName.equals(app.getPackageName())) {
                    System.out.println("[screen] no activity of the program opens " + intent.getAction() + " "
                            + intent.getDataString());
                    continue;
                }
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
                ActivityController<? extends Activity> below = stack.peek();
                below.pause();
                System.out.println("[screen] activity " + type.getName());
                stack.push(Robolectric.buildActivity(type, intent).setup());
                TypedArray theme = stack.peek().get().obtainStyledAttributes(
                        new int[]{android.R.attr.windowIsFloating, android.R.attr.windowIsTranslucent});
                if (!theme.getBoolean(0, false) && !theme.getBoolean(1, false)) {
                    stopped.add(below.stop());
                }
                theme.recycle();
            }
            for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
                Activity activity = controller.get();
                if (activity.isFinishing() && !activity.isDestroyed()) {
                    boolean top = controller == stack.peek();
                    stack.remove(controller);
                    controller.pause();
                    if (top && !stack.isEmpty()) {
                        ActivityController<? extends Activity> below = stack.peek();
                        if (stopped.remove(below)) {
                            below.restart();
                        }
                        below.resume();
                    }
                    controller.stop().destroy();
                    System.out.println("[screen] activity " + activity.getClass().getName() + " finished"
                            + (stack.isEmpty() ? "" : ", back to " + stack.peek().get().getClass().getName()));
                }
            }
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

        /**
         * The visible windows of the app, bottom first: by their activity's place in the stack, an
         * activity's own window under its dialogs and popups, then as added.
         */
        private List<View> windows() {
            List<Activity> activities = new ArrayList<>();
            stack.descendingIterator().forEachRemaining(controller -> activities.add(controller.get()));
            List<View> windows = new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
            windows.removeIf(root -> root.getVisibility() != View.VISIBLE);
            windows.sort(Comparator.comparingInt(root -> owner(root, activities) * 2
                    + (((WindowManager.LayoutParams) root.getLayoutParams()).type
                    == WindowManager.LayoutParams.TYPE_BASE_APPLICATION ? 0 : 1)));
            return windows;
        }

        /** The stack place of the activity a window belongs to; windows of no activity go on top. */
        private static int owner(View root, List<Activity> activities) {
            for (int i = 0; i < activities.size(); i++) {
                if (activities.get(i).getWindow().peekDecorView() == root) {
                    return i;
                }
            }
            Context context = root.getContext();
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            int index = activities.indexOf(context);
            return index < 0 ? activities.size() : index;
        }

        /** The back key goes to the top window that takes keys (a dialog, a popup, or the activity). */
        private void back() {
            List<View> windows = windows();
            for (int i = windows.size() - 1; i >= 0; i--) {
                View root = windows.get(i);
                if ((((WindowManager.LayoutParams) root.getLayoutParams()).flags
                        & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                    root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                    return;
                }
            }
        }

        /** A window's place on the screen, as the window manager puts it: by its gravity and offset. */
        private static Rect place(View root) {
            DisplayMetrics screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
            Rect place = new Rect();
            Gravity.apply(params.gravity, root.getWidth(), root.getHeight(),
                    new Rect(0, 0, screen.widthPixels, screen.heightPixels), params.x, params.y, place);
            return place;
        }

        /**
         * A finger's tap at a point of the screen (as in the shot): it goes to the top touchable window
         * there, or to a modal one (a dialog) above it, in that window's coordinates.
         */
        private void tap(float x, float y) {
            List<View> windows = windows();
            for (int i = windows.size() - 1; i >= 0; i--) {
                View root = windows.get(i);
                int flags = ((WindowManager.LayoutParams) root.getLayoutParams()).flags;
                Rect place = place(root);
                boolean modal = (flags & (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)) == 0;
                if ((flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0
                        && (modal || place.contains((int) x, (int) y))) {
                    long now = android.os.SystemClock.uptimeMillis();
                    for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                        MotionEvent event = MotionEvent.obtain(now, now, action, x - place.left, y - place.top, 0);
                        root.dispatchTouchEvent(event);
                        event.recycle();
                    }
                    return;
                }
            }
        }

        /** Draws every visible window at its place on the screen, dimming below those that dim behind. */
        private void shot(String file) throws Exception {
            DisplayMetrics screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
            Bitmap bitmap = Bitmap.createBitmap(screen.widthPixels, screen.heightPixels, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            for (View root : windows()) {
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
                if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    canvas.drawColor(Math.round(params.dimAmount * 255) << 24);
                }
                Rect place = place(root);
                canvas.save();
                canvas.translate(place.left, place.top);
                root.draw(canvas);
                canvas.restore();
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("[start] " + file + ": " + bitmap.getWidth() + "x" + bitmap.getHeight());
        }
    }
}
