/*
 * Covers the user's orders: the order list and its buttons, the current and older detail screens,
 * the tracking list, sharing, and the maps of the buyer, the rider and the shop. Tests place
 * orders through the base class's server requests and set order status straight in the store: 0
 * until the order is sent out (it stays 0 even after payment), 2 on its way, 3 received and 4
 * cancelled. Screens are driven by tapping visible texts. Intents the app starts are usually only
 * read off the queue with started(), so the next screen never opens. Confirmations go through
 * asked() and confirm(), which idle the main looper and wait out the fast double tap guard.
 */
package com.lorbetec.orderinformation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.bravivan.app.AppTestBase;
import com.bravivan.app.LoginActivity;
import com.bravivan.app.PayBalanceAcivity;
import com.bravivan.app.R;
import com.bravivan.app.ShopGoodListActivity;
import com.bravivan.app.wxapi.WXEntryActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorbetec.order.PingActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.Json;

/** The user's orders: the list and its buttons, the order's detail screens, its tracking list and the rider's map. */
public class OrderScreensTest extends AppTestBase {

    /** Two 酸辣粉 at 老街牛肉面. */
    private static final String NOODLES = "&shopid=1&ids=102&idscount=2";

    private JsonObject order(String id) {
        return server.store.find("orders", "id", id);
    }

    private void pay(String id) {
        ask("appacoutpay&type=order&orderid=" + id);
    }

    private List<String> texts() {
        return visibleTexts(top.getWindow().getDecorView());
    }

    private void tap(String text) {
        tap(top.getWindow().getDecorView(), text);
    }

    /** The screen that the app asked for last, taken off the queue so that run() leaves it unopened. */
    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** The text of the open confirmation. */
    private String asked() {
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_notice)).getText().toString();
    }

    /** Taps the confirmation's OK a second after the last guarded tap (Util.isFastDoubleClick), and lets the app run. */
    private void confirm() throws Exception {
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_ok).performClick();
        run(10);
    }

    /** The seed user's paid order of NOODLES, on its way. */
    private String onItsWay() {
        loggedIn();
        String id = placeOrder(NOODLES);
        pay(id);
        order(id).addProperty("status", "2");
        return id;
    }

    /**
     * Opens a detail screen with the order's id and its stored shop name, lets it load and returns
     * it as the top activity.
     */
    private Activity open(Class<? extends Activity> screen, String id) throws Exception {
        launch(new Intent(app, screen).putExtra("orderid", id).putExtra("shopname", Json.str(order(id), "shopname")));
        run(10);
        return top;
    }

    @Test
    public void theListShowsTheUsersOrdersAndOpensTheTappedOneOrItsPayment() throws Exception {
        loggedIn();
        String id = placeOrder(NOODLES);
        launch(new Intent(app, OrderListActivity.class));
        run(10);
        // An unpaid row shows 待支付, its dish, the total as 合计：¥ plus the stored allcost, and both
        // of its buttons.
        assertTrue(texts().containsAll(Arrays.asList("老街牛肉面", "待支付", "酸辣粉", "合计：¥" + Json.str(order(id), "allcost"), "取消订单", "去支付")));

        tap("去支付");
        // Pay leads to the payment screen for this order; the intent is taken off the queue and
        // never opened.
        Intent payment = started();
        assertEquals(PayBalanceAcivity.class.getName(), payment.getComponent().getClassName());
        assertEquals(id, payment.getStringExtra("orderid"));

        // Row 0 of the list is its pull-to-refresh header.
        ListView list = (ListView) top.findViewById(R.id.lv_order);
        // Because of the header row, the only order is at position 1.
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent detail = started();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(id, detail.getStringExtra("orderid"));
    }

    @Test
    public void withoutALoginTheListAsksToLogIn() throws Exception {
        launch(new Intent(app, OrderListActivity.class));
        run(10);
        // Without a login the list shows its login panel, whose button starts the login screen.
        assertTrue(top.findViewById(R.id.llay_login).isShown());
        tap("登录");
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void cancelFromTheListAndACancelThatCameTooLate() throws Exception {
        loggedIn();
        String id = placeOrder(NOODLES);
        launch(new Intent(app, OrderListActivity.class));
        run(10);
        tap("取消订单");
        assertEquals("取消订单?", asked());
        confirm();
        // Cancelling sets status 4, shows a success toast, and changes the row to 已取消.
        assertEquals("4", Json.str(order(id), "status"));
        assertEquals("取消订单成功", toast());
        assertTrue(texts().contains("已取消"));

        // The next order is paid elsewhere while the list still offers to cancel it.
        String paid = placeOrder(NOODLES);
        launch(new Intent(app, OrderListActivity.class));
        run(10);
        // The payment happens after the list has loaded, so the row still offers the cancel
        // button.
        pay(paid);
        tap("取消订单");
        confirm();
        // The server refuses, and status stays at 0.
        assertEquals("当前订单状态不能进行此操作", toast());
        assertEquals("0", Json.str(order(paid), "status"));
    }

    @Test
    public void aDeliveredOrderIsConfirmedThenRatedAndDeletedFromTheList() throws Exception {
        loggedIn();
        String id = placeOrder(NOODLES);
        pay(id);
        // There is no shop side: the shop sends the order out in the store.
        order(id).addProperty("status", "2");
        launch(new Intent(app, OrderListActivity.class));
        run(10);
        tap("确认收货");
        assertEquals("确认收货?", asked());
        confirm();
        // Confirming receipt moves the status from 2 to 3.
        assertEquals("3", Json.str(order(id), "status"));
        assertEquals("确认收货成功", toast());

        // The finished row's rating button starts the rating screen for this order.
        tap("评价");
        Intent rating = started();
        assertEquals(PingActivity.class.getName(), rating.getComponent().getClassName());
        assertEquals(id, rating.getStringExtra("orderid"));

        tap("删除订单");
        assertEquals("确定删除该订单吗？", asked());
        confirm();
        // Deleting removes the order from the store and its shop from the list.
        assertNull(order(id));
        assertFalse(texts().contains("老街牛肉面"));
    }

    @Test
    public void theDetailConfirmsReceiptThenOffersRatingAndOrderingAgain() throws Exception {
        String id = onItsWay();
        open(OrderDetailActivity.class, id);
        // The state labels end with a space, so the expected texts include it.
        assertTrue(texts().containsAll(Arrays.asList("配送中 ", "老街牛肉面", "酸辣粉", "×2", "确认收货")));

        tap("确认收货");
        confirm();
        assertEquals("3", Json.str(order(id), "status"));
        assertEquals("确认收货成功", toast());
        // After receipt the detail swaps its confirm button for rating and ordering again.
        assertTrue(texts().containsAll(Arrays.asList("已完成 ", "评价", "再来一单")));
        assertFalse(texts().contains("确认收货"));

        tap("评价");
        assertEquals(PingActivity.class.getName(), started().getComponent().getClassName());
        tap("再来一单");
        Intent again = started();
        assertEquals(ShopGoodListActivity.class.getName(), again.getComponent().getClassName());
        // Ordering again starts the shop's goods list with shop id 1, taken from NOODLES.
        assertEquals("1", again.getStringExtra("shopId"));
    }

    @Test
    public void theDetailOfAnUnpaidOrderOpensItsPaymentOrCancelsIt() throws Exception {
        loggedIn();
        String id = placeOrder(NOODLES);
        open(OrderDetailActivity.class, id);
        // The unpaid detail offers both cancelling and paying; paying starts the payment for this
        // order.
        assertTrue(texts().containsAll(Arrays.asList("待支付 ", "取消订单", "去支付")));
        tap("去支付");
        assertEquals(id, started().getStringExtra("orderid"));

        tap("取消订单");
        confirm();
        // Cancelling from the detail sets status 4, and the header reads 已取消 followed by a space.
        assertEquals("4", Json.str(order(id), "status"));
        assertTrue(texts().contains("已取消 "));
    }

    @Test
    public void aParcelOrdersTrackingListShowsTheNewestFirst() throws Exception {
        loggedIn();
        // 鲜果园 sends parcels: its orders show their tracking.
        String id = placeOrder("&shopid=3&ids=303,304&idscount=1,1");
        pay(id);
        open(OrderDetailActivity.class, id);
        // The order's data is at the foot of the detail.
        first(top.getWindow().getDecorView(), RecyclerView.class).scrollToPosition(4);
        run(1);
        tap("物流信息");
        run(10);
        assertEquals(OrderWuliuActivity.class, top.getClass());
        List<String> texts = texts();
        // Newest first means the paid entry sits above the submitted one, and both must be
        // present.
        assertTrue(texts.indexOf("订单已支付") >= 0 && texts.indexOf("订单已支付") < texts.indexOf("订单已提交"));
    }

    @Test
    public void theDetailSharesTheOrderToTheTargetsThatAreSetUp() throws Exception {
        loggedIn();
        // Only a WeChat app id is configured, so only the llwx target shows and llqq stays hidden.
        server.store.config().getAsJsonObject("share").addProperty("wxshareappid", "wx0123");
        String id = placeOrder(NOODLES);
        open(OrderDetailActivity.class, id);
        top.findViewById(R.id.imv_share).performClick();
        // The share targets appear in a popup window, not in the activity's own views.
        View targets = shadowOf(app).getLatestPopupWindow().getContentView();
        assertFalse(targets.findViewById(R.id.llqq).isShown());
        assertTrue(targets.findViewById(R.id.llwx).isShown());
        targets.findViewById(R.id.llwx).performClick();
        run(5);
        // WeChat is not on the device: its answer comes back failed.
        assertEquals(WXEntryActivity.class, top.getClass());
        assertEquals("分享失败", toast());
    }

    @Test
    public void theOlderDetailScreensShowTheOrderAndCancelIt() throws Exception {
        loggedIn();
        // Runs the same steps on both older detail screens, each with a fresh order.
        for (Class<? extends Activity> screen : Arrays.asList(OrderInformationActivity.class, OrderInformationActivity2.class)) {
            String id = placeOrder(NOODLES);
            open(screen, id);
            assertTrue(texts().containsAll(Arrays.asList("老街牛肉面", "订单已提交")));
            tap("订单详情");
            // The 订单详情 tab shows the order's dno and the dish lines.
            assertTrue(texts().containsAll(Arrays.asList(Json.str(order(id), "dno"), "酸辣粉", "x2", "No.1")));
            tap("取消订单");
            confirm();
            assertEquals("4", Json.str(order(id), "status"));
            assertEquals("取消订单成功", toast());
            tap("订单状态");
            // The assertion message names the screen that failed.
            assertTrue(screen.getSimpleName(), texts().contains("订单已取消"));
        }
    }

    @Test
    public void theOlderDetailTellsEachTimeThatAnOrderPaidMeanwhileCannotBeCancelled() throws Exception {
        loggedIn();
        String id = placeOrder(NOODLES);
        open(OrderInformationActivity.class, id);
        // Paid elsewhere while the screen still offers to cancel it: each try is refused, and each is told.
        pay(id);
        for (int i = 0; i < 2; i++) {
            // Resetting the toast record makes the second refusal prove that a new toast was
            // raised.
            ShadowToast.reset();
            tap("取消订单");
            confirm();
            assertEquals("cancel " + i, "当前订单状态不能进行此操作", toast());
        }
        // Neither refused cancel changes the store: the order keeps status 0.
        assertEquals("0", Json.str(order(id), "status"));
    }

    @Test
    public void theDetailOfAnOrderOnTheWayMapsTheBuyerTheRiderAndTheShop() throws Exception {
        String id = onItsWay();
        open(OrderDetailActivity.class, id);
        // With no rider position stored, the gap onto the map stays hidden.
        assertEquals(View.GONE, field(top, "viewnull", View.class).getVisibility());

        JsonArray position = new JsonArray();
        position.add("121.4800");
        position.add("31.2350");
        // posilnglatarr holds longitude then latitude, as strings: 121.4800 then 31.2350. The
        // marker check reads them back as "31.2350,121.4800".
        order(id).add("posilnglatarr", position);
        open(OrderDetailActivity.class, id);
        // The gap above the order's card opens onto the map.
        assertEquals(View.VISIBLE, field(top, "viewnull", View.class).getVisibility());
        List<?> markers = field(((MapView) top.findViewById(R.id.orderdetailmap)).getMap(), "markers", List.class);
        // The screen's centre mark, then the buyer's, the rider's and the shop's as their pictures load (on Glide's
        // own threads, which run() does not wait for).
        for (int i = 0; i < 100 && markers.size() < 4; i++) {
            Thread.sleep(100);
            run(1);
        }
        List<String> places = new ArrayList<>();
        // Each position is rounded to four decimals and written latitude first, to match the
        // expected strings.
        for (Object marker : markers) {
            LatLng place = ((Marker) marker).getPosition();
            places.add(String.format("%.4f,%.4f", place.latitude, place.longitude));
        }
        JsonObject shop = server.store.find("shops", "id", "1");
        // Checks the fixed point "31.2304,121.4737", the rider's position and the shop's stored
        // coordinates; on failure the message prints the positions found.
        assertTrue(places.toString(), places.containsAll(Arrays.asList("31.2304,121.4737", "31.2350,121.4800",
                String.format("%.4f,%.4f", Json.num(shop, "lat"), Json.num(shop, "lng")))));
    }

    @Test
    public void theRidersPositionShowsOnTheMap() throws Exception {
        loggedIn();
        String id = placeOrder(NOODLES);
        pay(id);
        open(OrderMapActivity.class, id);
        // Before status 2 and a stored position, the map screen only shows a toast saying there is
        // no rider position.
        assertEquals("暂无配送员位置", toast());

        // There is no rider side: the rider's pickup and position are put in the store.
        JsonObject order = order(id);
        // Status 2, a pickup entry added to statuslog and a position stand in for the rider's
        // side.
        order.addProperty("status", "2");
        order.getAsJsonArray("statuslog").add(Json.obj("name", "配送员已取货", "time", "12:20"));
        JsonArray position = new JsonArray();
        position.add("121.4800");
        position.add("31.2350");
        order.add("posilnglatarr", position);
        open(OrderInformationActivity.class, id);
        ViewGroup states = (ViewGroup) top.findViewById(R.id.llay_order_status_content);
        // The route map is looked for in the last status row.
        MapView route = (MapView) states.getChildAt(states.getChildCount() - 1).findViewById(R.id.route_map);
        assertTrue(route.isShown());

        // A tap on the map away from the rider's dot opens the big map.
        route.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        route.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        run(10);
        assertEquals(OrderMapActivity.class, top.getClass());
        // The big map centres its camera on the rider: latitude 31.2350 and longitude 121.4800,
        // within 1e-6.
        LatLng centre = ((MapView) top.findViewById(R.id.order_map)).getMap().getCameraPosition().target;
        assertEquals(31.2350, centre.latitude, 1e-6);
        assertEquals(121.4800, centre.longitude, 1e-6);
    }
}
