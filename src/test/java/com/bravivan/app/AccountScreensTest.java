/*
 * Drives the account screens through Robolectric as a user would. Each test launches a screen,
 * fills fields by id or by hint, and clicks ids or taps shown text. It then calls run, which steps
 * the main looper and waits for the app's request threads so the in-process MallServer can answer.
 * Results are read in three places: the latest toast or dialog, the top activity (its class or
 * whether it is finishing), and what reached the server's store or the userInfo preferences. The
 * private helpers read that state and seed it, so server-side checks come after a run that let the
 * request land.
 */
package com.bravivan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dbclass.DBOpenHelper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import server.Json;

/** Login, registration, codes and passwords, the profile, addresses, the apply forms and the help pages. */
public class AccountScreensTest extends AppTestBase {

    /** A second tap on a guarded control within a second of the last is ignored (Util.isFastDoubleClick). */
    private void clickLater(int id) throws InterruptedException {
        // One real second passes before the click, so the guarded control takes it as a fresh tap
        // and not as a repeat of the test's previous guarded click.
        Thread.sleep(1000);
        click(id);
    }

    /**
     * Same wait as clickLater, but for a control found by its shown text under root rather than by
     * id.
     */
    private static void tapLater(View root, String text) throws InterruptedException {
        Thread.sleep(1000);
        tap(root, text);
    }

    private String saved(String key) {
        // Reads the preferences that the login fills (uid, username, pass, phone, logintype); an
        // absent key reads as the empty string, which is how the tests see a logged-out user.
        return app.getSharedPreferences("userInfo", 0).getString(key, "");
    }

    /** The code texted to the phone, as the user reads it in the SMS. */
    private String codeSentTo(String phone) {
        // Scans the server's phonecodes list in list order and returns the code of the first entry
        // for that phone.
        for (JsonElement sent : server.store.list("phonecodes")) {
            if (phone.equals(Json.str(sent.getAsJsonObject(), "phone"))) {
                return Json.str(sent.getAsJsonObject(), "code");
            }
        }
        // Reaching here means the screen's send-code request never stored a code for the phone, so
        // the test stops before typing one.
        throw new AssertionError("No code sent to " + phone);
    }

    private static String wrong(String code) {
        // Gives a code that cannot match the sent one: sent 4821 gives 0000, and sent 0000 gives
        // 1111.
        return code.equals("0000") ? "1111" : "0000";
    }

    private JsonObject user(String field, String value) {
        // The first user in the store whose field holds the value; the tests read null as no such
        // account.
        return server.store.find("users", field, value);
    }

    private void addUser(String uid, String username, String phone) {
        // Appends a second account so the name and phone clash checks have something to hit; the
        // tests give it uid 2, apart from the seed user's uid 1.
        server.store.list("users").add(Json.obj("uid", uid, "username", username, "password", "888888", "phone", phone));
    }

    /** Logs in on the shown login screen by its password form; the screen closes. */
    private void loginByPassword(String name, String password) throws Exception {
        // Works by ids, so it also works when the login screen was reached from another screen;
        // the ten steps give the login request one second of app time to answer before top is
        // checked.
        click(R.id.tv_login_by_pwd);
        type(R.id.et_phone_bypwd, name);
        type(R.id.et_pwd_bypwd, password);
        click(R.id.tv_loginbtn_by_pwd);
        run(10);
        assertTrue(top.isFinishing());
    }

    /** The page that the web view shows, once the app has loaded it. */
    private String html(int webViewId) throws Exception {
        ShadowWebView page = shadowOf((WebView) top.findViewById(webViewId));
        // Polls one step at a time, at most 50 steps or five seconds of app time, because the page
        // arrives only after the screen's own request answers.
        for (int i = 0; i < 50 && page.getLastLoadDataWithBaseURL() == null; i++) {
            run(1);
        }
        return page.getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void passwordLoginKeepsTheUserAndAWrongPasswordIsRefused() throws Exception {
        launch(new Intent(app, LoginActivity.class));
        View screen = top.getWindow().getDecorView();
        // The code login shows first; its word switches to the password form, and one form shows at a time.
        assertTrue(visibleTexts(screen).contains("获取验证码"));
        // tap finds the shown text and clicks its nearest ancestor that listens to clicks, so this
        // reaches whatever view the screen wires to the switch.
        tap(screen, "密码登录");
        run(1);
        assertFalse(visibleTexts(screen).contains("获取验证码"));
        // typeInto takes the first shown field whose hint matches, so with the code form hidden it
        // reaches the password form's phone field.
        typeInto("手机号", "13800000001");
        typeInto("密码", "654321");
        tap(screen, "登录");
        run(10);
        // The seed user has the password 123456 (see loggedIn), so 654321 is refused and the
        // screen stays open.
        assertEquals("账号或密码错误", toast());
        assertFalse(top.isFinishing());

        typeInto("密码", "123456");
        tap(screen, "登录");
        run(10);
        assertTrue(top.isFinishing());
        // The saved values match what loggedIn writes for the seed user: uid 1, name demo, pass
        // 123456.
        assertEquals("1", saved("uid"));
        assertEquals("demo", saved("username"));
        assertEquals("123456", saved("pass"));
    }

    @Test
    public void registerWithTheTextedCodeThenLogInByName() throws Exception {
        launch(new Intent(app, RegisterActivity.class));
        run(5);
        type(R.id.reg_phone, "13800000001");
        click(R.id.sendcode);
        run(10);
        // 13800000001 is the seed user's phone, so registering it is refused at the send-code
        // step.
        assertEquals("该手机号已注册", toast());

        type(R.id.reg_phone, "13900000002");
        click(R.id.sendcode);
        run(10);
        // A number with no account: the code is read back from the store as the SMS would show it.
        String code = codeSentTo("13900000002");
        type(R.id.reg_name, "小王");
        // Spaces are dropped from a password, as the login drops them.
        type(R.id.reg_pwd, "abc 123");
        type(R.id.reg_pwd2, "abc 123");
        type(R.id.reg_regcode, wrong(code));
        click(R.id.registerbtn);
        run(10);
        assertEquals("验证码错误", toast());
        // A wrong code creates no account, checked by looking the phone up in the store.
        assertNull(user("phone", "13900000002"));

        type(R.id.reg_regcode, code);
        click(R.id.registerbtn);
        run(10);
        assertTrue(top.isFinishing());
        assertEquals("小王", Json.str(user("phone", "13900000002"), "username"));
        // The uid the server gave the new account is the one saved as logged in.
        assertEquals(Json.str(user("phone", "13900000002"), "uid"), saved("uid"));

        // The new user logs in by name, with the password as typed.
        app.getSharedPreferences("userInfo", 0).edit().clear().commit();
        launch(new Intent(app, LoginActivity.class));
        loginByPassword("小王", "abc 123");
        // The login by name also saves the account's phone, so the server answered with the whole
        // user.
        assertEquals("13900000002", saved("phone"));
    }

    @Test
    public void codeLoginOfAKnownPhoneAndAWrongCode() throws Exception {
        launch(new Intent(app, LoginActivity.class));
        type(R.id.et_phone_quick, "13800000001");
        // The request opens LoginForCodeActivity, which run launches as the system would once the
        // screen asks for it.
        clickLater(R.id.tv_get_code);
        run(10);
        assertEquals(LoginForCodeActivity.class, top.getClass());
        String code = codeSentTo("13800000001");
        // No button is clicked: the screen acts on the typed code itself, so run alone sends it.
        type(R.id.et_code, wrong(code));
        run(10);
        assertEquals("验证码错误", toast());

        type(R.id.et_code, code);
        run(10);
        assertTrue(top.isFinishing());
        assertEquals("1", saved("uid"));
        // logintype 0 is also the value that loggedIn writes for a logged-in seed user.
        assertEquals("0", saved("logintype"));
        // The code login's password is the one the server now takes for the user.
        assertEquals(Json.str(user("uid", "1"), "temp_password"), saved("pass"));
    }

    @Test
    public void codeLoginFromTheUserCentreClosesTheLoginScreenAndKeepsTheCentre() throws Exception {
        launch(new Intent(app, UserCenterActivity2.class));
        // Kept to check afterwards, since top moves to each screen that launch or run opens.
        Activity centre = top;
        tap(scrollTo("立即登录"), "立即登录");
        // Steps until the login screen is on top, at most ten seconds of app time, and returns it.
        Activity login = runUntil(LoginActivity.class);
        type(R.id.et_phone_quick, "13800000001");
        clickLater(R.id.tv_get_code);
        run(10);
        type(R.id.et_code, codeSentTo("13800000001"));
        run(10);
        assertTrue(login.isFinishing());
        assertFalse(centre.isFinishing());
    }

    /** Logs a phone that has no account in with the texted code, up to the screen that asks for a password. */
    private void codeLoginOfANewPhone() throws Exception {
        // Launched directly with the phonenum extra; the ten steps let the screen's code request
        // reach the server.
        launch(new Intent(app, LoginForCodeActivity.class).putExtra("phonenum", "13900000005"));
        run(10);
        type(R.id.et_code, codeSentTo("13900000005"));
        // A phone with no account goes on to SetpwdActivity; if it never comes, the cast in
        // runUntil fails.
        runUntil(SetpwdActivity.class);
    }

    @Test
    public void codeLoginOfANewPhoneThenSetsAPassword() throws Exception {
        codeLoginOfANewPhone();
        type(R.id.et_setcode, "abc123");
        type(R.id.et_sure_pwd, "abc124");
        click(R.id.tv_sure_setcode);
        // The mismatch is caught on the screen itself, so the toast is checked with no run.
        assertEquals(string(R.string.pwd_not_same), toast());

        // Spaces are dropped from a password, as the login drops them.
        type(R.id.et_setcode, "abc 123");
        type(R.id.et_sure_pwd, "abc 123");
        click(R.id.tv_sure_setcode);
        run(10);
        assertEquals(string(R.string.submit_success), toast());
        assertTrue(top.isFinishing());
        // Both the server and the saved pass hold abc123, without the typed space.
        assertEquals("abc123", Json.str(user("phone", "13900000005"), "password"));
        assertEquals("abc123", saved("pass"));
    }

    @Test
    public void forgottenPasswordIsResetWithTheCode() throws Exception {
        // A screen closed while it counts down to the next code leaves the code of a screen opened later valid.
        ActivityController<ForgotPasswordActivity> closed = Robolectric.buildActivity(ForgotPasswordActivity.class).setup();
        ((TextView) closed.get().findViewById(R.id.et_phone)).setText("13800000001");
        // With a phone typed, this starts the code request and the countdown that blocks the next
        // one.
        closed.get().findViewById(R.id.ll_time).performClick();
        run(10);
        closed.pause().stop().destroy();
        // Twenty seconds of looper time after the destroy, so any timer the closed screen left
        // runs down now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));

        launch(new Intent(app, ForgotPasswordActivity.class));
        type(R.id.et_phone, "13900000000");
        click(R.id.ll_time);
        run(10);
        // 13900000000 has no account, so no code is sent to it.
        assertEquals("该手机号未注册", toast());

        type(R.id.et_phone, "13800000001");
        click(R.id.ll_time);
        run(10);
        String code = codeSentTo("13800000001");
        // The closed screen's minute is over, this one's is not.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        type(R.id.et_auth_code, wrong(code));
        clickLater(R.id.next);
        // The wrong code is refused with no run between the click and the toast.
        assertEquals(string(R.string.code_error_retry), toast());

        type(R.id.et_auth_code, code);
        // The right code moves this same screen on to its new-password fields, which are typed
        // without another run.
        clickLater(R.id.next);
        // Spaces are dropped from a password, as the login drops them.
        type(R.id.et_new_code, "new pass1");
        type(R.id.et_over_code, "new pass1");
        click(R.id.tv_change);
        run(10);
        // A successful reset ends with MainActivity on top, launched by run when the screen starts
        // it.
        assertEquals(MainActivity.class, top.getClass());
        assertEquals("newpass1", Json.str(user("uid", "1"), "password"));
        assertEquals("newpass1", saved("pass"));
    }

    @Test
    public void profileFromTheUserCentreChangesTheUserName() throws Exception {
        loggedIn();
        // alice is the name the first attempt below clashes with.
        addUser("2", "alice", "13900000007");
        launch(new Intent(app, UserCenterActivity2.class));
        run(10);
        // Taps the shown user name; scrollTo first scrolls the centre until it is in sight.
        tap(scrollTo("demo"), "demo");
        run(5);
        assertEquals(MyuserActivity.class, top.getClass());
        // The profile shows the phone that loggedIn saved.
        assertTrue(visibleTexts(top.getWindow().getDecorView()).contains("13800000001"));
        click(R.id.ll_change_username);
        run(5);
        assertEquals(ChangeUserNameActivity.class, top.getClass());

        type(R.id.et_username, "alice");
        click(R.id.tv_sure_change_username);
        run(10);
        // The clash comes back in an alert dialog, not a toast.
        assertEquals("该用户名已存在", dialog());
        type(R.id.et_username, "新名字");
        click(R.id.tv_sure_change_username);
        run(10);
        assertTrue(top.isFinishing());
        assertEquals("新名字", Json.str(user("uid", "1"), "username"));
        assertEquals("新名字", saved("username"));
    }

    /** The system shows the screen again when the one opened over it closes. */
    private void backTo(Activity screen) {
        // top must point back at the screen first, since every helper reads top.
        top = screen;
        // Restart, start and resume in that order, as the system calls them when the screen above
        // closes, so whatever the screen does on those callbacks runs again.
        new Instrumentation().callActivityOnRestart(screen);
        new Instrumentation().callActivityOnStart(screen);
        new Instrumentation().callActivityOnResume(screen);
    }

    /** Whether the text is in sight: shown and not cut off by the scrolled page around it. */
    private static boolean inSight(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            // getGlobalVisibleRect is false when the view lies wholly outside its scrolled
            // parent's window, which isShown alone does not tell.
            return view.isShown() && view.getGlobalVisibleRect(new Rect());
        }
        // A matching view that is out of sight returns false, and the search goes on to its
        // siblings, so any copy of the text in sight is enough.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (inSight(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Scrolls the page from its start, as the user does, until the text is in sight. */
    private ScrollView scrollTo(String text) throws Exception {
        // The first ScrollView in the window's tree; the screen must have one, since first returns
        // null otherwise.
        ScrollView page = first(top.getWindow().getDecorView(), ScrollView.class);
        // Back to the top first, so each search runs downward from the start whatever an earlier
        // step left.
        page.scrollTo(0, 0);
        for (int i = 0; i < 20 && !inSight(page, text); i++) {
            // Half a page per step, so one window overlaps the next and no text falls between two
            // steps; a page 1000 pixels high moves 500 each time. After 20 steps the page is
            // returned whether or not the text came into sight.
            page.scrollBy(0, page.getHeight() / 2);
            run(1);
        }
        return page;
    }

    @Test
    public void userCentreFromTheHomeLogsInThenShowsAndOpensTheWallet() throws Exception {
        // home starts the app from its launch intent with location allowed and runs to the filled
        // home page.
        home();
        // Goes through tapLater, so this tap comes more than a second after any earlier guarded
        // tap.
        tapLater(top.getWindow().getDecorView(), "我的");
        Activity centre = runUntil(UserCenterActivity2.class);
        assertShown("立即登录");
        tap(scrollTo("立即登录"), "立即登录");
        runUntil(LoginActivity.class);
        loginByPassword("13800000001", "123456");

        // The login screen has finished, but nothing resumes the centre in this test, so backTo
        // replays the callbacks the system would.
        backTo(centre);
        // assertShown waits up to ten seconds of app time for the name and the balance to appear.
        assertShown("demo", "100.00");
        // Each row's label, the value shown beside it, and the screen a tap on the label opens,
        // matched by index.
        String[][] rows = {{"余额", "100.00"}, {"优惠券", "2"}, {"积分", "500"}};
        Class<?>[] opens = {MyBalanceActivity.class, JuanActivity.class, IntegralParticularActivity.class};
        for (int i = 0; i < rows.length; i++) {
            // Each tap moved top to the opened screen, so top is set back to the centre before
            // scrolling.
            top = centre;
            ScrollView page = scrollTo(rows[i][0]);
            // The value must be in sight at the scroll position that brought its label into view;
            // the value is the failure message.
            assertTrue(rows[i][1], inSight(page, rows[i][1]));
            tap(page, rows[i][0]);
            run(5);
            assertEquals(opens[i], top.getClass());
        }
    }

    @Test
    public void changePasswordChecksTheCurrentOne() throws Exception {
        loggedIn();
        launch(new Intent(app, MyuserActivity.class));
        click(R.id.ll_change_code);
        run(5);
        assertEquals(ChangeCodeActivity.class, top.getClass());
        // 111111 is not the seed user's 123456, so the screen answers with a dialog and no run is
        // needed.
        type(R.id.et_now_code, "111111");
        type(R.id.et_new_code, "abc12345");
        type(R.id.et_overcode, "abc12345");
        click(R.id.tv_change_suer);
        assertEquals(string(R.string.now_pwd_input_error), dialog());

        type(R.id.et_now_code, "123456");
        click(R.id.tv_change_suer);
        run(10);
        assertEquals(string(R.string.revise_data), toast());
        assertEquals("abc12345", Json.str(user("uid", "1"), "password"));
        assertEquals("abc12345", saved("pass"));
    }

    @Test
    public void passwordRowSetsAPasswordAfterACodeLoginThatSkippedItAndItLogsIn() throws Exception {
        codeLoginOfANewPhone();
        // Skips setting a password on SetpwdActivity, leaving the new account without one.
        click(R.id.ignore);
        launch(new Intent(app, MyuserActivity.class));
        click(R.id.ll_change_code);
        run(5);
        // Without a password the row opens SetCodeActivity, where the seed user in the test above
        // gets ChangeCodeActivity.
        assertEquals(SetCodeActivity.class, top.getClass());
        // An unencoded & would split a query string; the stored value below shows the password
        // arrived whole.
        type(R.id.et_setcode, "abc&1234");
        click(R.id.tv_sure_setcode);
        run(10);
        assertTrue(top.isFinishing());
        assertEquals("abc&1234", Json.str(user("phone", "13900000005"), "password"));
        assertEquals("abc&1234", saved("pass"));

        // Logged out, the user logs in with the password as typed.
        app.getSharedPreferences("userInfo", 0).edit().clear().commit();
        launch(new Intent(app, LoginActivity.class));
        loginByPassword("13900000005", "abc&1234");
        assertEquals("13900000005", saved("phone"));
    }

    @Test
    public void changeBindTakesAnotherAccountsPhoneOnlyWhenConfirmed() throws Exception {
        loggedIn();
        // alice owns the number that the logged-in user takes over below.
        addUser("2", "alice", "13900000007");
        launch(new Intent(app, ChangeBindActivity.class));
        type(R.id.et_newbindphone, "13900000007");
        click(R.id.ll_bindtime);
        run(10);
        String code = codeSentTo("13900000007");
        type(R.id.et_bindauth_code, wrong(code));
        clickLater(R.id.tv_sure_bind);
        // Two steps are enough for the wrong code's toast.
        run(2);
        assertEquals(string(R.string.code_error_input), toast());

        type(R.id.et_bindauth_code, code);
        clickLater(R.id.tv_sure_bind);
        run(10);
        // The phone is another account's: nothing moves until the user confirms.
        assertEquals("13800000001", Json.str(user("uid", "1"), "phone"));
        // The confirmation is a PopupWindow, found as the latest one the application's shadow
        // recorded.
        PopupWindow confirm = shadowOf(app).getLatestPopupWindow();
        assertTrue(confirm.isShowing());
        confirm.getContentView().findViewById(R.id.sure).performClick();
        run(10);
        assertTrue(top.isFinishing());
        assertEquals("13900000007", Json.str(user("uid", "1"), "phone"));
        // The other account is left with no phone: the number moved rather than being shared.
        assertEquals("", Json.str(user("uid", "2"), "phone"));
        assertEquals("13900000007", saved("phone"));
    }

    @Test
    public void qqLoginSaysWhyAndCloses() throws Exception {
        launch(new Intent(app, LoginActivity.class));
        run(5);
        // The QQ button shows once the site has a QQ app id; WeChat, without one, stays hidden.
        assertFalse(top.findViewById(R.id.qq).isShown());
        // A new login screen is launched after the change, so the button is checked on a screen
        // that started with the QQ app id in the config.
        server.store.config().addProperty("qqappid", "1010");
        launch(new Intent(app, LoginActivity.class));
        run(5);
        assertTrue(top.findViewById(R.id.qq).isShown());
        assertFalse(top.findViewById(R.id.weixin).isShown());
        clickLater(R.id.qq);
        run(5);
        assertEquals(QQLoginActivity.class, top.getClass());
        // The QQ screen reports a failed login, its toast starting with the login_fail text, and
        // closes without saving a uid.
        assertTrue(toast().startsWith(string(R.string.login_fail)));
        assertTrue(top.isFinishing());
        assertEquals("", saved("uid"));
    }

    @Test
    public void addAddressWithThePlacePickedOnTheMap() throws Exception {
        loggedIn();
        launch(new Intent(app, AddressListActivity.class));
        run(5);
        // ll_kongbai shows while the user has no addresses.
        assertEquals(View.VISIBLE, top.findViewById(R.id.ll_kongbai).getVisibility());
        click(R.id.ll_add);
        run(2);
        // Kept so the map screen's result can be handed back to it.
        Activity add = top;
        assertEquals(AddLianXiRenActivity.class, add.getClass());
        type(R.id.contactname, "李雷");
        type(R.id.phone, "13800000001");
        type(R.id.gate_number, "5号楼301");
        click(R.id.go_position);
        run(2);
        assertEquals(AdrrActivitygao.class, top.getClass());
        // Typing the search text is enough to fill the place list; the first row is picked by
        // position.
        type(R.id.search_et, "来福士");
        run(2);
        ListView places = top.findViewById(R.id.lv);
        places.performItemClick(places.getChildAt(0), 0, 0);
        // The map screen has finished; returnTo hands its result to the add screen, and that is
        // how the picked place reaches it.
        returnTo(add);
        click(R.id.tv_keep);
        run(10);
        assertTrue(add.isFinishing());

        JsonObject address = server.store.list("addresses").get(0).getAsJsonObject();
        assertEquals("李雷", Json.str(address, "contactname"));
        // The stored address joins the place picked on the map and the gate number typed.
        assertEquals("来福士广场5号楼301", Json.str(address, "address"));
        // As the user's only address, it is stored as the default.
        assertEquals("1", Json.str(address, "default"));
        launch(new Intent(app, AddressListActivity.class));
        run(5);
        assertTrue(visibleTexts(top.getWindow().getDecorView()).contains("来福士广场5号楼301"));
    }

    /** The list's row at the position, scrolled into view as the user does. */
    private View row(ListView list, int position) throws Exception {
        // setSelection scrolls the row into view. A ListView's children are only its shown rows,
        // so the child index is the position minus the first shown position: position 1 with row 0
        // still first on screen gives child 1.
        list.setSelection(position);
        run(1);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    @Test
    public void addressListSetsTheDefaultEditsAndDeletes() throws Exception {
        loggedIn();
        server.store.list("addresses").add(Json.obj("id", "1", "uid", "1", "contactname", "李雷", "phone", "13800000001",
                "sex", "0", "bigadr", "来福士广场", "detailadr", "301", "address", "来福士广场301", "lat", "31.2318",
                "lng", "121.4755", "tag", "1", "default", "1"));
        server.store.list("addresses").add(Json.obj("id", "2", "uid", "1", "contactname", "韩梅梅", "phone", "13800000002",
                "sex", "1", "bigadr", "世茂国际广场", "detailadr", "8楼", "address", "世茂国际广场8楼", "lat", "31.2349",
                "lng", "121.4736", "tag", "2", "default", "0"));
        launch(new Intent(app, AddressListActivity.class));
        run(5);
        ListView list = top.findViewById(R.id.Xlt_address);
        assertEquals(2, list.getAdapter().getCount());
        // The second address has sex 1, shown as the woman string.
        assertTrue(visibleTexts(row(list, 1)).contains(string(R.string.woman)));

        tapLater(row(list, 1), "设为默认");
        run(5);
        assertEquals("0", Json.str(server.store.find("addresses", "id", "1"), "default"));
        // Making the second address the default clears the first, so one address holds the flag.
        assertEquals("1", Json.str(server.store.find("addresses", "id", "2"), "default"));

        // Editing keeps what the user did not touch, the contact's sex among it.
        tapLater(row(list, 1), "编辑");
        run(2);
        assertEquals(EditeAddressActivity.class, top.getClass());
        type(R.id.contactname, "韩老师");
        click(R.id.tv_keep);
        run(10);
        assertTrue(top.isFinishing());
        JsonObject edited = server.store.find("addresses", "id", "2");
        assertEquals("韩老师", Json.str(edited, "contactname"));
        assertEquals("1", Json.str(edited, "sex"));
        assertEquals("1", Json.str(edited, "default"));

        // A fresh list screen, so its rows come from the server after the edit.
        launch(new Intent(app, AddressListActivity.class));
        run(5);
        list = top.findViewById(R.id.Xlt_address);
        tapLater(row(list, 1), "删除");
        // The delete asks in a popup; its tv_sure button confirms.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_sure).performClick();
        run(5);
        assertEquals(1, list.getAdapter().getCount());
        assertNull(server.store.find("addresses", "id", "2"));
        // Deleting the default address makes the one left the default again.
        assertEquals("1", Json.str(server.store.find("addresses", "id", "1"), "default"));
    }

    @Test
    public void agencyApplicationNeedsAPhoneAndIsKept() throws Exception {
        loggedIn();
        launch(new Intent(app, AgencyActivity.class));
        // The page text comes from the server, so html waits for it to load.
        assertTrue(html(R.id.con).contains("代理加盟"));
        type(R.id.et_name, "张三");
        type(R.id.et_city, "上海");
        type(R.id.et_mailbox, "zs@example.com");
        clickLater(R.id.tv_commit);
        run(10);
        // A form without a phone is refused in a dialog, and the screen stays open.
        assertEquals("请填写联系电话", dialog());

        type(R.id.et_phone, "13900000011");
        clickLater(R.id.tv_commit);
        run(10);
        assertEquals("提交成功，请等待审核", toast());
        assertTrue(top.isFinishing());
        JsonObject apply = server.store.find("applies", "phone", "13900000011");
        // Applications share one applies list and are told apart by type: 1 here, 3 for shops and
        // 2 for riders in the tests below.
        assertEquals("1", Json.str(apply, "type"));
        assertEquals("1", Json.str(apply, "uid"));
        assertEquals("张三", Json.str(apply, "username"));
        assertEquals("上海", Json.str(apply, "city"));
    }

    @Test
    public void shopApplicationFromTheUserCentreThenInReview() throws Exception {
        loggedIn();
        launch(new Intent(app, UserCenterActivity2.class));
        run(10);
        Activity centre = top;
        click(R.id.ll_shopin);
        run(5);
        assertEquals(ShopinActivity.class, top.getClass());
        assertTrue(html(R.id.con).contains("商家入驻"));
        type(R.id.et_name, "李四");
        type(R.id.et_phone, "13900000012");
        clickLater(R.id.tv_commit);
        run(10);
        assertTrue(top.isFinishing());
        assertEquals("3", Json.str(server.store.find("applies", "phone", "13900000012"), "type"));

        // The shop screen has finished; top is set back by hand because the centre is still open.
        top = centre;
        click(R.id.ll_shopin);
        run(5);
        // A second visit finds the application pending: a toast and no new screen, so top stays
        // the centre.
        assertEquals(string(R.string.in_review), toast());
        assertEquals(centre, top);
    }

    @Test
    public void riderApplicationIsKept() throws Exception {
        // No user is logged in: the rider form is sent without one.
        launch(new Intent(app, RiderRecruitmentActivity.class));
        assertTrue(html(R.id.con).contains("骑手招募"));
        type(R.id.et_name, "人民广场");
        type(R.id.et_phone, "13900000013");
        type(R.id.et_city, "上海");
        clickLater(R.id.tv_commit);
        run(10);
        assertEquals("提交成功，请等待审核", toast());
        assertTrue(top.isFinishing());
        assertEquals("2", Json.str(server.store.find("applies", "phone", "13900000013"), "type"));
    }

    @Test
    public void riderPageClosedBeforeItsInfoCameShowsNothing() throws Exception {
        // The server holds its getapplyinfo answer until the latch is counted down, so the page
        // can close while its request is still open.
        java.util.concurrent.CountDownLatch answer = held("app/getapplyinfo",
                Json.ok(Json.obj("img", "{site}/upload/rider.png", "questions", "<p>骑手招募</p>")));
        ActivityController<RiderRecruitmentActivity> page = Robolectric.buildActivity(RiderRecruitmentActivity.class).setup();
        // Finished and destroyed before the answer arrives.
        page.get().finish();
        page.pause().stop().destroy();
        // Releasing the answer now delivers it after the screen is gone; the check below finds no
        // dialog shown for it.
        answer.countDown();
        run(5);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void feedbackNeedsContentAndIsKept() throws Exception {
        loggedIn();
        launch(new Intent(app, FeedBackActivity.class));
        // Picks the feedback's category, stored as typeid 2 below.
        click(R.id.ll_shop_que);
        click(R.id.tv_commit);
        run(10);
        // With no content, the submit is refused in a dialog.
        assertEquals("请填写反馈内容", dialog());

        type(R.id.et_user_advise, "商家出餐太慢");
        click(R.id.tv_commit);
        run(10);
        assertEquals(string(R.string.submit_success), toast());
        assertTrue(top.isFinishing());
        JsonObject kept = server.store.list("suggestions").get(0).getAsJsonObject();
        assertEquals("2", Json.str(kept, "typeid"));
        assertEquals("商家出餐太慢", Json.str(kept, "problem"));
        assertEquals("1", Json.str(kept, "uid"));
    }

    @Test
    public void askKeepsTheMessage() throws Exception {
        loggedIn();
        launch(new Intent(app, AskActivity.class));
        click(R.id.submitaskbtn);
        run(5);
        assertEquals(string(R.string.msg_is_empty), dialog());

        type(R.id.editText1, "周末配送吗");
        click(R.id.submitaskbtn);
        run(10);
        assertEquals(string(R.string.submit_data_success), dialog());
        // The field is emptied after a successful send.
        assertEquals("", ((TextView) top.findViewById(R.id.editText1)).getText().toString());
        assertEquals("周末配送吗", Json.str(server.store.list("asks").get(0).getAsJsonObject(), "content"));
    }

    @Test
    public void helpAndAgreementPagesFromTheLoginScreen() throws Exception {
        launch(new Intent(app, LoginActivity.class));
        Activity login = top;
        clickLater(R.id.tv_now_register);
        run(5);
        assertEquals(HelpActivity.class, top.getClass());
        // Both pages fill their web view from a request, so html polls for each.
        assertTrue(html(R.id.webview).contains("如需退款"));

        // The help screen is still on top, so top is set back to the login screen before the next
        // click.
        top = login;
        click(R.id.tv_agreement);
        run(5);
        assertEquals(WaiMaiRenAgreementActivity.class, top.getClass());
        assertTrue(html(R.id.webview).contains("用户协议"));
    }

    @Test
    public void logoutFromTheSettings() throws Exception {
        loggedIn();
        launch(new Intent(app, UserCenterActivity2.class));
        run(5);
        click(R.id.appset);
        run(2);
        assertEquals(AppsetActivity.class, top.getClass());
        assertTrue(visibleTexts(top.getWindow().getDecorView()).contains("demo"));
        click(R.id.loginout);
        // The logout asks in an alert dialog first, and the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run(1);
        assertTrue(top.isFinishing());
        assertEquals("", saved("uid"));
        // Logging out empties both the uid and the saved password.
        assertEquals("", saved("pass"));
    }

    @Test
    public void selectAddressKeepsALocalAddressForGifts() throws Exception {
        // Gift addresses are kept in the app's local database, with no login and no server.
        launch(new Intent(app, SelectAddressActivity.class));
        clickLater(R.id.toadd);
        run(1);
        type(R.id.address, "人民广场1号");
        type(R.id.phone, "13800000001");
        type(R.id.contactname, "李雷");
        // The check box marks the new address as the default, the row that the query below looks
        // for.
        top.findViewById(R.id.checkBox1).performClick();
        clickLater(R.id.tianjia);
        run(2);
        assertTrue(visibleTexts(top.getWindow().getDecorView()).contains("人民广场1号"));
        // Tapping the new row picks the address and closes the screen.
        tapLater(top.getWindow().getDecorView(), "人民广场1号");
        assertTrue(top.isFinishing());

        // Read through the app's own DBOpenHelper and its address table.
        Cursor cursor = new DBOpenHelper(app).getReadableDatabase()
                .rawQuery("select * from address where is_default = 1", null);
        assertTrue(cursor.moveToFirst());
        assertEquals("李雷", cursor.getString(cursor.getColumnIndex("contactname")));
        cursor.close();
    }
}
