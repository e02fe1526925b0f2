/*
 * Drives the wallet screens under Robolectric, then checks both what the screens show and what the
 * test server's store holds afterwards. Each test logs in through the base class, launches a
 * screen, types and clicks by view id, and lets the main thread run before it asserts. The private
 * helpers bundle the steps that repeat: reading the seed user's record, building a gift row and
 * filling the recharge form. Balance and points are read straight from the store, so a figure is
 * checked where the server keeps it and not only on screen.
 */
package com.bravivan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.Json;

/** The balance and its recharge cards, the balance and points logs, exchanging gifts for points and the exchange records. */
public class WalletScreensTest extends AppTestBase {

    /**
     * The seed user's record, found by uid "1". The tests read its cost (the balance) and its
     * score (the points) after each action.
     */
    private JsonObject user() {
        return server.store.find("users", "uid", "1");
    }

    /** The row of the gift list at the position, as the list shows it. */
    private View gift(int position) throws Exception {
        // The list is filled asynchronously, so this waits until the adapter holds more rows than
        // the position. getView with a null convertView then builds the row the way the list
        // would, even when that row is off screen.
        GridView gifts = top.findViewById(R.id.xlv_integral_exchange);
        runUntil("the gift list", () -> gifts.getAdapter() != null && gifts.getAdapter().getCount() > position);
        return gifts.getAdapter().getView(position, null, gifts);
    }

    /** Logged in as the login screen leaves it, with the balance and points it saves. */
    private void loggedInWithPoints(String score) {
        loggedIn();
        // Only the app's saved copy changes; the store keeps its own score of 500, which the
        // exchange later cuts to 200 (500 − 300). commit() writes at once, so the next screen
        // reads these values.
        app.getSharedPreferences("userInfo", 0).edit().putString("score", score).putString("cost", "100.00").commit();
    }

    /**
     * Opens the card form from the balance screen, fills in the card number and password, submits
     * and gives the request time to return. The caller then reads the dialog that reports the
     * outcome.
     */
    private void rechargeByCard(String card, String password) throws Exception {
        click(R.id.make_car_adding);
        type(R.id.et_card_number, card);
        type(R.id.et_card_code, password);
        click(R.id.ll_now_adding1);
        run(10);
    }

    @Test
    public void aRechargeCardCreditsTheBalanceOnce() throws Exception {
        loggedIn();
        launch(new Intent(app, MyBalanceActivity.class));
        run(5);
        // The grid must have loaded its three entries before the card form is used.
        assertEquals(3, ((GridView) top.findViewById(R.id.gridView)).getAdapter().getCount());
        // A wrong password fails, and it must leave the card unused for the right password that
        // follows.
        rechargeByCard("CZ1001", "1234");
        assertEquals(app.getString(R.string.recharge_failure), dialog());
        // The right password credits 50.00: the store's balance goes from 100.00 to 150.00, and
        // the screen closes.
        rechargeByCard("CZ1001", "8866");
        assertEquals(app.getString(R.string.recharge_success), dialog());
        assertTrue(top.isFinishing());
        assertEquals("150.00", Json.str(user(), "cost"));

        launch(new Intent(app, MyBalanceActivity.class));
        run(5);
        // A second use of the same card is refused and the balance stays at 150.00, so a card
        // credits only once.
        rechargeByCard("CZ1001", "8866");
        assertEquals(app.getString(R.string.recharge_failure), dialog());
        assertEquals("150.00", Json.str(user(), "cost"));

        // The balance log lists the recharge with its card number and a signed amount.
        click(R.id.btn_balance_particular);
        run(10);
        assertEquals(BalanceParticularActivity.class, top.getClass());
        assertShown("充值卡CZ1001充值", "+50.00");
    }

    @Test
    public void aTypedAmountWithCentsGoesToThePaymentAsTyped() throws Exception {
        loggedIn();
        launch(new Intent(app, MyBalanceActivity.class));
        run(5);
        click(R.id.ll_recharge);
        // "12.5" must reach the payment screen's waitpay_cost extra exactly as typed, not
        // reformatted as 12.50.
        type(R.id.et_pay_money, "12.5");
        click(R.id.ll_now_adding1);
        assertEquals("12.5", runUntil(PayBalanceAcivity.class).getIntent().getStringExtra("waitpay_cost"));
    }

    @Test
    public void exchangeAGiftForPointsThenSeeItInTheRecordsAndThePointsLog() throws Exception {
        loggedInWithPoints("500");
        launch(new Intent(app, IntegralParticularActivity.class));
        run(5);
        click(R.id.ll_exchange_gift);
        runUntil(IntegralExchangeGift2.class);
        run(5);
        // The first row is 保温杯, which costs 300 points on its detail screen.
        View cup = gift(0);
        assertEquals("保温杯", ((TextView) cup.findViewById(R.id.tv_gift_name)).getText().toString());
        cup.findViewById(R.id.im_gift).performClick();
        runUntil(GiftParticularActivity.class);
        run(5);
        assertEquals("300", text(R.id.gift_price));
        click(R.id.go_exchange);
        runUntil(IntegralExchangeOperationActivity.class);
        type(R.id.et_contacterName, "张三");
        // A 17x mobile number, as valid as a 13x one.
        type(R.id.et_contacterPhone, "17712345678");
        type(R.id.et_contacterAddress, "南京东路120号");
        click(R.id.tv_goingExchange);
        run(10);
        // Success takes 300 from 500, leaving 200. It stores the phone exactly as typed in the
        // gift log and cuts the gift's stock from 20 to 19.
        assertEquals(app.getString(R.string.exchange_success), ShadowToast.getTextOfLatestToast());
        assertTrue(top.isFinishing());
        assertEquals("200", Json.str(user(), "score"));
        assertEquals("17712345678", Json.str(server.store.find("giftlog", "giftid", "1"), "telphone"));
        assertEquals("19", Json.str(server.store.find("gifts", "id", "1"), "stock"));

        launch(new Intent(app, IntegralExchangeGift2.class));
        run(5);
        click(R.id.tv_exchange_history);
        runUntil(ExchangeHistoryActivity.class);
        run(5);
        // The exchange record shows the cost as "- 300", with a space, and the pending state.
        assertShown("保温杯", "- 300", app.getString(R.string.pending));

        launch(new Intent(app, IntegralParticularActivity.class));
        run(5);
        // The points log writes the same deduction as "-300", with no space.
        assertShown("兑换保温杯", "-300");
    }

    @Test
    public void tooFewPointsOrNoStockLeftStopTheExchange() throws Exception {
        loggedInWithPoints("200");
        // The allintegral extra of 200 is below the gift's 300, so the form shows the
        // lack_integral notice.
        launch(new Intent(app, GiftParticularActivity.class).putExtra("giftid", "1").putExtra("allintegral", "200"));
        run(5);
        click(R.id.go_exchange);
        runUntil(IntegralExchangeOperationActivity.class);
        assertShown(app.getString(R.string.lack_integral));

        // The last bags go to someone else while the user fills in the form.
        launch(new Intent(app, GiftParticularActivity.class).putExtra("giftid", "2").putExtra("allintegral", "200"));
        run(5);
        click(R.id.go_exchange);
        runUntil(IntegralExchangeOperationActivity.class);
        type(R.id.et_contacterName, "张三");
        type(R.id.et_contacterPhone, "13800000001");
        type(R.id.et_contacterAddress, "南京东路120号");
        // The stock is zeroed only after the form is filled, so only the check made at submit can
        // catch it.
        server.store.find("gifts", "id", "2").addProperty("stock", "0");
        click(R.id.tv_goingExchange);
        run(10);
        assertEquals(app.getString(R.string.exchange_fail), ShadowToast.getTextOfLatestToast());
        // The refused exchange leaves the store's points at 500.
        assertEquals("500", Json.str(user(), "score"));

        launch(new Intent(app, IntegralExchangeGift2.class));
        run(5);
        // Back on the gift list, row 1 now reads already_finished instead of offering the
        // exchange.
        assertEquals(app.getString(R.string.already_finished), ((TextView) gift(1).findViewById(R.id.tv_go_exchange)).getText().toString());
    }
}
