package com.bravivan.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.core.ImageLoader;

import Ixlelor.HttpConn;

import java.time.Clock;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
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

    /** The threads that ran before the test: the others are the app's own. */
    private final java.util.Set<Thread> earlier = new java.util.HashSet<>(Thread.getAllStackTraces().keySet());
    private final List<org.robolectric.android.controller.ActivityController<? extends Activity>> launched = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = MallServer.start(0, "stubs/server/data.json");
        // Set before MyApp is created, so the application sees the server from its start.
        MyApp.siteurl = server.url();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() throws Exception {
        // The app's requests still under way finish and deliver now, so no answer reaches the next test.
        for (int i = 0; i < 100 && requestsUnderWay(false); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The user leaves the app: its screens finish, stopping their timers and receivers.
        for (org.robolectric.android.controller.ActivityController<? extends Activity> controller : launched) {
            try {
                controller.get().finish();
                controller.pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // finished and destroyed by the app itself
            }
        }
        // The app's process ends with the test: the image loader, kept for the whole process, lets go of its files.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        server.stop();
    }

    /**
     * Whether a thread that the app started for a request is alive (or, with working, busy rather than waiting for
     * its next turn: running, waiting for a lock, or anywhere in a network call).
     */
    private boolean requestsUnderWay(boolean working) {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            Thread thread = entry.getKey();
            if (!earlier.contains(thread) && thread.getName().startsWith("Thread-")
                    && (!working || thread.getState() == Thread.State.RUNNABLE || thread.getState() == Thread.State.BLOCKED
                    || Arrays.stream(entry.getValue()).anyMatch(frame -> frame.getClassName().matches("(java|sun)\\.net\\..*")))) {
                return true;
            }
        }
        return false;
    }

    /** Makes the server hold its answer to the action (as a slow network would) until the returned latch is counted down. */
    protected java.util.concurrent.CountDownLatch held(String action, JsonObject out) {
        java.util.concurrent.CountDownLatch answer = new java.util.concurrent.CountDownLatch(1);
        server.on(action, r -> {
            try {
                answer.await(10, java.util.concurrent.TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return out;
        });
        return answer;
    }

    /** Saves the seed user (uid 1) as logged in, as LoginActivity does after loginapi. */
    protected void loggedIn() {
        app.getSharedPreferences("userInfo", 0).edit().putString("uid", "1").putString("pass", "123456")
                .putString("username", "demo").putString("phone", "13800000001").putString("logintype", "0").commit();
    }

    /** Asks the server as the app does, for the seed user: ask("neworder&page=1"). */
    protected JsonObject ask(String query) {
        return JsonParser.parseString(HttpConn.getStr(server.url() + "/index.php?ctrl=app&uid=1&pwd=123456&action=" + query, null)).getAsJsonObject();
    }

    /** The server's clock at the hour of today: the shops keep their hours. */
    protected void at(int hour) {
        server.store.clock = Clock.fixed(LocalDate.now().atTime(hour, 0).atZone(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault());
    }

    /**
     * Places the seed user's order as the checkout does, to be paid online, at today's noon on the server's clock (when
     * the shops take orders); cart as "&shopid=1&ids=102&idscount=2". Returns the order's id.
     */
    protected String placeOrder(String cart) {
        at(12);
        return ask("newmakeorder&lat=31.2304&lng=121.4737&payline=1&mobile=13800000001&address=No.1&contactname=demo" + cart)
                .get("msg").getAsString();
    }

    /** Starts the program as the system does, with location allowed, and runs it up to the filled home page. */
    protected void home() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        runUntil(MainActivity.class);
        run(20);
    }

    /** Scrolls the home page down to the shown entry, taps it and runs until the screen it opens is on top. */
    protected Activity openFromHome(String entry) throws Exception {
        Activity home = top;
        RecyclerView list = first(home.findViewById(R.id.rclv_shop), RecyclerView.class);
        for (int i = 0; i < 10 && !visibleTexts(home.getWindow().getDecorView()).contains(entry); i++) {
            list.scrollBy(0, list.getHeight() / 2);
            run(1);
        }
        tap(home.getWindow().getDecorView(), entry);
        for (int i = 0; i < 50 && top == home; i++) {
            run(1);
        }
        run(10);
        return top;
    }

    /** Makes the home's first special the take-away list of the category listids, opens the home and taps it. */
    protected Activity openTakeawaySpecial(String listids) throws Exception {
        JsonObject special = server.store.list("specials").get(0).getAsJsonObject();
        special.addProperty("cx_type", "6");
        special.addProperty("listids", listids);
        home();
        tapHomeSpecial(0);
        return runUntil(WaimaiActivity.class);
    }

    /** Scrolls the home page down to its specials (pictures) and taps the one at the position. */
    protected void tapHomeSpecial(int position) throws Exception {
        RecyclerView list = first(top.findViewById(R.id.rclv_shop), RecyclerView.class);
        for (int i = 0; i < 10 && top.findViewById(R.id.rclv_special) == null; i++) {
            list.scrollBy(0, list.getHeight() / 2);
            run(1);
        }
        ((RecyclerView) top.findViewById(R.id.rclv_special)).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Runs until the top screen shows all the texts, for at most ten seconds of the app's time, and fails if it does not. */
    protected void assertShown(String... texts) throws Exception {
        for (int i = 0; i < 100 && !visibleTexts(top.getWindow().getDecorView()).containsAll(Arrays.asList(texts)); i++) {
            run(1);
        }
        List<String> shown = visibleTexts(top.getWindow().getDecorView());
        if (!shown.containsAll(Arrays.asList(texts))) {
            throw new AssertionError("Shown: " + shown + ", not all of " + Arrays.asList(texts));
        }
    }

    /** Runs the app and scrolls the list down until the text is shown, for at most ten seconds of the app's time. */
    protected boolean scrollToText(RecyclerView list, String text) throws Exception {
        for (int i = 0; i < 100 && !visibleTexts(list).contains(text); i++) {
            if (list.canScrollVertically(1)) {
                list.scrollBy(0, list.getHeight() / 2);
            }
            run(1);
        }
        return visibleTexts(list).contains(text);
    }

    /** The texts shown while the list is scrolled down to its end, half a screen at a time. */
    protected List<String> scrolledTexts(RecyclerView list) throws Exception {
        List<String> seen = new ArrayList<>(visibleTexts(list));
        for (int i = 0; i < 20 && list.canScrollVertically(1); i++) {
            list.scrollBy(0, list.getHeight() / 2);
            run(1);
            seen.addAll(visibleTexts(list));
        }
        return seen;
    }

    /** Lets the app run for steps tenths of a second, starting the services and activities it asks for. */
    protected void run(int steps) throws Exception {
        for (int step = 0; step < steps; step++) {
            // The app's requests run on threads of their own: each step lets them answer, as a network would.
            Thread.sleep(20);
            for (int i = 0; i < 250 && requestsUnderWay(true); i++) {
                Thread.sleep(20);
            }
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

    /** Runs until the condition holds, for at most ten seconds of the app's time, and fails if it does not. */
    protected void runUntil(String what, java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            run(1);
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("Not yet: " + what);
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
        org.robolectric.android.controller.ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(type(intent, Activity.class), intent);
        launched.add(controller);
        top = controller.setup().get();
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

    /** Taps the shown text as a user does: clicks the nearest view around it that listens to clicks. */
    protected static void tap(View root, String text) {
        List<TextView> views = new ArrayList<>();
        collect(root, views);
        View view = views.stream().filter(v -> v.getText().toString().equals(text)).findFirst()
                .orElseThrow(() -> new AssertionError("Not shown: " + text));
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                list.performItemClick(view, list.getPositionForView(view), 0);
                return;
            }
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The first view of the type in the tree, the root included. */
    protected static <T extends View> T first(View view, Class<T> type) {
        return first(view, type, found -> true);
    }

    /** The first view of the type in the tree that passes the test, the root included. */
    private static <T extends View> T first(View view, Class<T> type, java.util.function.Predicate<T> test) {
        if (type.isInstance(view) && test.test(type.cast(view))) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type, test);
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

    /** A field of a screen or a stand-in that nothing shows as text. */
    protected static <T> T field(Object owner, String name, Class<T> type) throws Exception {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return type.cast(field.get(owner));
    }

    protected void type(int id, String text) {
        ((TextView) top.findViewById(id)).setText(text);
    }

    /** Types into the shown text field that says what goes in it, as a user does. */
    protected void typeInto(String hint, String text) {
        TextView field = first(top.getWindow().getDecorView(), TextView.class,
                view -> view.isShown() && hint.equals(String.valueOf(view.getHint())));
        if (field == null) {
            throw new AssertionError("No shown field says " + hint);
        }
        field.setText(text);
    }

    protected void click(int id) {
        top.findViewById(id).performClick();
    }

    protected String text(int id) {
        return ((TextView) top.findViewById(id)).getText().toString();
    }

    protected String string(int id) {
        return app.getString(id);
    }

    protected static String toast() {
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    protected static String dialog() {
        return shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Hands the result of the finished screen to the one that asked for it. */
    protected void returnTo(Activity caller) {
        Activity done = top;
        org.junit.Assert.assertTrue(done.isFinishing());
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        top = caller;
    }
}
