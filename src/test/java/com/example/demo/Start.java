package com.example.demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.unity3d.player.CustomHashMap;
import com.unity3d.player.UnityMainActivity;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stub.server.ImServer;
import stub.server.StubServer;

/**
 * Plays the Unity game's part: starts the stand-in servers, launches UnityMainActivity, then makes the bridge
 * calls of a script (path in -Dscript), one per line "Method|arg|arg...", by name as Unity does, and lets the
 * main looper and the background work finish after each. The Unity stand-in prints every UnitySendMessage;
 * a value a call returns is printed after "=", an exception after "!"; what reached the stand-in server and
 * the screen (pages started, services started, dialogs, toasts, windows the SDK adds itself shown or hidden) is printed
 * too; the app's started services run as the host runs them. The player allows each permission prompt, and
 * plays its part on the SDK's screens with "@tap|view id" and "@type|view id|text" lines. "#" starts a comment.
 * Run: mvn -B -q test -Dtest=Start -Dscript=src/test/resources/start/sample.txt
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        UnityMainActivity game = launch();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script", "src/test/resources/start/sample.txt")))) {
            if (line.isBlank() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                Object result = call(game, line);
                if (result != null) System.out.println("= " + result);
            } catch (InvocationTargetException e) {
                System.out.println("! " + e.getCause());
            } catch (Exception e) {
                System.out.println("! " + e);
            }
            try {
                settle();
            } catch (Exception | Error e) {
                System.out.println("! " + e);
            }
        }
    }

    /** Starts the stand-in servers and the game's activity (Application TSApplication), and lets its start finish. */
    public static UnityMainActivity launch() throws Exception {
        seenRequests = StubServer.start().received.size();
        seenToasts = 0;
        pages.clear();
        started.clear();
        services.clear();
        windows.clear();
        UnityMainActivity game = Robolectric.buildActivity(UnityMainActivity.class).setup().get();
        pages.add(game);
        settle();
        return game;
    }

    /** One bridge call "Method|arg|arg...": string args are converted to the parameter types, as Unity does. */
    public static Object call(UnityMainActivity game, String line) throws Exception {
        String[] parts = line.split("\\|", -1);
        if (parts[0].startsWith("@")) return player(parts);
        for (Method m : UnityMainActivity.class.getMethods()) {
            Class<?>[] types = m.getParameterTypes();
            int given = 0;
            for (Class<?> t : types) if (t != Context.class) given++;
            if (!m.getName().equals(parts[0]) || given != parts.length - 1) continue;
            Object[] args = new Object[types.length];
            for (int i = 0, a = 1; i < types.length; i++) {
                args[i] = types[i] == Context.class ? game : convert(types[i], parts[a++]);
            }
            return m.invoke(game, args);
        }
        throw new NoSuchMethodException(parts[0] + " with " + (parts.length - 1) + " arguments");
    }

    /** The player on the SDK's screens: "@tap|view id" and "@type|view id|text", on the newest dialog or page that has the view. */
    private static Object player(String[] parts) {
        Application app = RuntimeEnvironment.getApplication();
        int id = app.getResources().getIdentifier(parts[1], "id", app.getPackageName());
        List<View> roots = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) roots.add(0, d.getWindow().getDecorView());
        for (int i = pages.size() - 1; i >= 0; i--) if (!pages.get(i).isFinishing()) roots.add(pages.get(i).getWindow().getDecorView());
        for (View root : roots) {
            View view = root.findViewById(id);
            if (view == null || !view.isShown()) continue;
            if (parts[0].equals("@type")) ((TextView) view).setText(parts[2]);
            else view.performClick();
            return null;
        }
        throw new IllegalStateException("no view " + parts[1] + " on the screen");
    }

    private static Object convert(Class<?> type, String s) {
        if (type == int.class || type == Integer.class) return Integer.parseInt(s);
        if (type == long.class || type == Long.class) return Long.parseLong(s);
        if (type == float.class || type == Float.class) return Float.parseFloat(s);
        if (type == boolean.class || type == Boolean.class) return Boolean.parseBoolean(s);
        if (type == Object.class) {
            // The game's CustomHashMap, written "key=value,key=value".
            CustomHashMap map = new CustomHashMap();
            for (String pair : s.split(",")) {
                if (pair.contains("=")) map.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
            return map;
        }
        return s;
    }

    /**
     * Runs the main looper (its clock moving on) until it is idle and nothing new has reached Unity, the
     * stand-in servers or the screen for a while, at most 20 s.
     */
    public static void settle() throws Exception {
        long end = System.currentTimeMillis() + 20000, quietSince = System.currentTimeMillis();
        int seen = -1;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            int now = UnityPlayer.sent.size() + ImServer.get().received.size();
            if (look() || seen != now || !shadowOf(Looper.getMainLooper()).isIdle()) {
                seen = now;
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 1500) {
                return;
            }
            Thread.sleep(50);
        }
    }

    private static int seenRequests, seenToasts, startIds;
    private static Dialog seenDialog;
    /** The game and the app's pages opened since. */
    private static final List<Activity> pages = new ArrayList<>();
    private static final Set<Object> answered = new HashSet<>();
    /** The app's services that run, by class. */
    private static final Map<ComponentName, ServiceController<? extends Service>> services = new HashMap<>();
    /** The windows that the SDK adds itself (not a page's or a dialog's), and whether each was shown when last looked at. */
    public static final Map<View, Boolean> windows = new IdentityHashMap<>();
    /** Every page started, oldest first. */
    public static final List<Intent> started = new ArrayList<>();

    /** Prints what reached the stand-in server and the screen since the last look, and opens the app's pages that were started. */
    private static boolean look() throws Exception {
        boolean any = false;
        List<StubServer.Request> got = StubServer.get().received;
        for (; seenRequests < got.size(); seenRequests++, any = true) {
            System.out.println("[server] " + got.get(seenRequests).method + " " + got.get(seenRequests).host + got.get(seenRequests).path);
        }
        Application app = RuntimeEnvironment.getApplication();
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; any = true) {
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) continue;
            System.out.println("[screen] start " + intent);
            started.add(intent);
            ResolveInfo page = app.getPackageManager().resolveActivity(intent, 0);
            if (page != null && app.getPackageName().equals(page.activityInfo.packageName)) {
                pages.add(Robolectric.buildActivity(Class.forName(page.activityInfo.name).asSubclass(Activity.class), intent).setup().get());
            }
        }
        // The host runs the app's services: created on the first start, told of each start, destroyed when stopped.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; any = true) {
            ComponentName name = intent.getComponent();
            if (name == null || !app.getPackageName().equals(name.getPackageName())) continue;
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                System.out.println("[screen] service " + name.getClassName());
                service = Robolectric.buildService(Class.forName(name.getClassName()).asSubclass(Service.class), intent).create();
                services.put(name, service);
            }
            service.withIntent(intent).startCommand(0, ++startIds);
        }
        for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null; any = true) {
            ServiceController<? extends Service> service = services.remove(intent.getComponent());
            if (service != null) {
                System.out.println("[screen] service stopped " + intent.getComponent().getClassName());
                service.destroy();
            }
        }
        // A window that the SDK adds itself, such as the float ball: shown or hidden.
        ShadowWindowManagerImpl screen = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        List<View> now = screen.getViews();
        for (View window : now) {
            if (window.getClass().getName().endsWith("DecorView")) continue;
            boolean shown = window.getVisibility() == View.VISIBLE;
            if (!Boolean.valueOf(shown).equals(windows.put(window, shown))) {
                System.out.println("[screen] window " + window.getClass().getSimpleName() + (shown ? " shown" : " hidden"));
                any = true;
            }
        }
        windows.keySet().retainAll(now);
        // The player allows each permission prompt that a page shows.
        for (Activity page : pages) {
            ShadowActivity.PermissionsRequest ask = shadowOf(page).getLastRequestedPermission();
            if (ask != null && answered.add(ask)) {
                System.out.println("[screen] allow " + String.join(",", ask.requestedPermissions));
                shadowOf(app).grantPermissions(ask.requestedPermissions);
                page.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[ask.requestedPermissions.length]);
                any = true;
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog != seenDialog && dialog.isShowing()) {
            seenDialog = dialog;
            System.out.println("[screen] dialog " + dialog.getClass().getName());
            any = true;
        }
        if (ShadowToast.shownToastCount() > seenToasts) {
            seenToasts = ShadowToast.shownToastCount();
            System.out.println("[screen] toast " + ShadowToast.getTextOfLatestToast());
            any = true;
        }
        return any;
    }
}
