package com.bravivan.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import myapp.MyApp;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import server.MallServer;

/**
 * The host's part for the screens' tests: the server stand-in with the shipped data, MyApp created after
 * MyApp.siteurl points at it, and the system's hand in running the app (its threads, timers, started services
 * and activities).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp")
public abstract class AppTestBase {

    protected MallServer server;
    protected Application app;
    /** The activity on top: the last one launched. */
    protected Activity top;

    @Before
    public void startServer() throws Exception {
        server = MallServer.start(0, "stubs/server/data.json");
        // Set before MyApp is created, so the application sees the server from its start.
        MyApp.siteurl = server.url();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Saves the seed user (uid 1) as logged in, as LoginActivity does after loginapi. */
    protected void loggedIn() {
        app.getSharedPreferences("userInfo", 0).edit().putString("uid", "1").putString("pass", "123456")
                .putString("username", "demo").putString("phone", "13800000001").putString("logintype", "0").commit();
    }

    /** Lets the app run for steps tenths of a second, starting the services and activities it asks for. */
    protected void run(int steps) throws Exception {
        for (int step = 0; step < steps; step++) {
            // The app's requests run on threads of their own.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null) {
                System.out.println("Started " + service);
                Robolectric.buildService(type(service, Service.class), service).create().startCommand(0, step);
            }
            Intent started = shadowOf(app).getNextStartedActivity();
            // The system's own screens (the permission request) are not the app's to host.
            if (started != null && started.getComponent() == null) {
                System.out.println("Asked the system: " + started);
            } else if (started != null) {
                launch(started);
            }
        }
    }

    /** Runs until the activity on top is of the given type, for at most ten seconds of the app's time. */
    protected <T extends Activity> T runUntil(Class<T> type) throws Exception {
        for (int i = 0; i < 100 && !type.isInstance(top); i++) {
            run(1);
        }
        return type.cast(top);
    }

    protected Activity launch(Intent intent) throws ClassNotFoundException {
        System.out.println("Started " + intent);
        top = Robolectric.buildActivity(type(intent, Activity.class), intent).setup().get();
        return top;
    }

    /** The class that the intent names. */
    private static <T> Class<? extends T> type(Intent intent, Class<T> kind) throws ClassNotFoundException {
        return Class.forName(intent.getComponent().getClassName()).asSubclass(kind);
    }

    /** The texts of the shown text views, top to bottom and left to right on the screen. */
    protected static List<String> visibleTexts(View root) {
        List<TextView> views = new ArrayList<>();
        collect(root, views);
        views.sort(Comparator.comparingInt((View view) -> location(view)[1]).thenComparingInt(view -> location(view)[0]));
        List<String> texts = new ArrayList<>();
        for (TextView view : views) {
            texts.add(view.getText().toString());
        }
        return texts;
    }

    private static void collect(View view, List<TextView> views) {
        int[] xy = location(view);
        boolean onScreen = xy[1] < view.getRootView().getHeight() && xy[1] + view.getHeight() > 0;
        if (view.isShown() && onScreen && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            views.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), views);
            }
        }
    }

    /** The first view of the type in the tree, the root included. */
    protected static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static int[] location(View view) {
        int[] xy = new int[2];
        view.getLocationOnScreen(xy);
        return xy;
    }
}
