package com.bravivan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import myapp.MyApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import server.MallServer;

/**
 * The program's start, as a user runs it: the server stand-in with its data file, then the launcher activity as the
 * system starts it, up to the home page filled from the server. Prints what the screen shows, screen by screen.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp")
public class StartTest {

    private Application app;
    private Activity top;

    @Test
    public void startReachesTheHomePageWithTheShops() throws Exception {
        MallServer server = MallServer.start(0, "stubs/server/data.json");
        try {
            // Set before MyApp is created, so the application sees the server from its start.
            MyApp.siteurl = server.url();
            app = RuntimeEnvironment.getApplication();
            top = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            // Ten seconds of the app's time: the guide pages, the base data and the home page's loads.
            run(100);
            assertEquals(MainActivity.class, top.getClass());

            // The user scrolls the home page down to its end.
            RecyclerView list = first(top.findViewById(R.id.rclv_shop), RecyclerView.class);
            List<String> seen = new ArrayList<>();
            for (int screen = 1; screen <= 40; screen++) {
                List<String> texts = visibleTexts(top.getWindow().getDecorView());
                System.out.println("Screen " + screen + " of " + top.getClass().getName() + ": " + texts);
                seen.addAll(texts);
                if (!list.canScrollVertically(1)) {
                    break;
                }
                list.scrollBy(0, list.getHeight());
                run(10);
            }
            for (JsonElement shop : server.store.list("shops")) {
                String name = shop.getAsJsonObject().get("shopname").getAsString();
                assertTrue(name, seen.contains(name));
            }
        } finally {
            server.stop();
        }
    }

    /** Lets the app run for steps tenths of a second, starting the services and activities it asks for. */
    private void run(int steps) throws Exception {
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
                top = launch(started);
            }
        }
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        System.out.println("Started " + intent);
        return Robolectric.buildActivity(type(intent, Activity.class), intent).setup().get();
    }

    /** The class that the intent names. */
    private static <T> Class<? extends T> type(Intent intent, Class<T> kind) throws ClassNotFoundException {
        return Class.forName(intent.getComponent().getClassName()).asSubclass(kind);
    }

    /** The texts of the shown text views, top to bottom and left to right on the screen. */
    private static List<String> visibleTexts(View root) {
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

    private static <T extends View> T first(View view, Class<T> type) {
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
