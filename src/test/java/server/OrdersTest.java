/*
 * Drives the mall server over HTTP as user 1 and checks checkout prices, order creation, payment,
 * coupons, order state changes, ratings and refunds, then reads server.store directly to see what
 * each request changed. JUnit runs the base class's @Before first, so the server exists before
 * noon() fixes its clock, and at() later moves the clock for time rules. The msg and error helpers
 * assert the answer's error flag before returning its msg, so a wrong kind of answer fails with
 * the whole JSON as the message.
 */
package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.Clock;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.Base64;

import org.junit.Before;
import org.junit.Test;

/** The rules of the server stand-in's checkout, orders, payments, coupons and ratings, asked over HTTP. */
public class OrdersTest extends ServerTestBase {

    /**
     * Logs in as user 1 and is appended to each request made for a user; the close test shows this
     * user starting with 500 points.
     */
    private static final String DEMO = "&uid=1&pwd=123456";
    /**
     * A position within shop 1's delivery range; the checkout test swaps in far coordinates to get
     * the out-of-range answer.
     */
    private static final String HERE = "&lat=31.2304&lng=121.4737";
    /** At 老街牛肉面: a 大份 牛肉面 (spec 1011, 22), two 酸辣粉 (12, bag 1 each), three 卤蛋 (2 for the first two, then 2.5). */
    private static final String CART = "&shopid=1&ids=,,102,103&idscount=,,2,3&pids=,1011,,&pnum=,1,,";
    /**
     * Tests change the cart by replacing CART inside this string, so CART must stay an exact
     * substring of it. Paid as is, this order costs 50.50.
     */
    private static final String ORDER = "newmakeorder" + CART + HERE + DEMO + "&payline=1&mobile=13800000001&address=No.1&contactname=demo";

    @Before
    public void noon() {
        // Noon falls within shop 1's hours; the 22:00 check shows those hours are not the whole
        // day.
        at("12:00");
    }

    // --- pricing

    @Test
    public void checkoutPricesGoodsBagsDeliveryPromotionsCouponsAndPoints() throws IOException {
        // Goods come to 22 + 2×12 + (2 + 2 + 2.5) = 52.50, and the total to pay is 52.50 + 3 bags
        // + 3 delivery − 8 = 50.50.
        JsonObject cx = msg(get("getcx" + CART + HERE + DEMO + "&paytype=1"));
        assertEquals("52.50", str(cx, "allcost"));
        assertEquals(3, cx.get("bagcost").getAsDouble(), 0);
        // 满30减5, and the delivery fee of 3 taken off by 免配送费
        assertEquals(8, cx.get("downcost").getAsDouble(), 0);
        assertEquals("50.50", str(cx, "surecost"));
        // The expired coupon is not offered; both others fit 52.50 of goods.
        assertEquals("2", str(cx, "availablejuancount"));
        assertEquals("0", str(cx, "yhjcost"));
        // A chosen coupon of 10 and 2 of points come straight off: 50.50 − 10 − 2 = 38.50.
        JsonObject chosen = msg(get("getcx" + CART + HERE + DEMO + "&paytype=1&yhjcost=10&jfcost=2"));
        assertEquals("10", str(chosen, "yhjcost"));
        assertEquals("38.50", str(chosen, "surecost"));
        // Far coordinates still price the goods, but pscost becomes the out-of-range text instead
        // of a fee.
        assertEquals("超出配送范围", str(msg(get("getcx" + CART + "&lat=39.9042&lng=116.4074" + DEMO)), "pscost"));
    }

    @Test
    public void anOrderKeepsItsPriceAndTakesStockCouponAndPoints() throws IOException {
        // Coupon 2 and a deduction of 2 give the same 38.50 as yhjcost=10 and jfcost=2 at
        // checkout, so coupon 2 is the one worth 10.
        String id = str(get(ORDER + "&yhjid=2&dikou=2"), "msg");
        JsonObject order = server.store.find("orders", "id", id);
        assertEquals("38.50", str(order, "allcost"));
        // Spec 1011's stock falls from 50 to 49 (the close test shows 50 coming back), and the
        // three 卤蛋 come off goods 103's count.
        assertEquals("49", str(product("101", "1011"), "stock"));
        assertEquals("97", str(server.store.find("goods", "id", "103"), "count"));
        assertEquals("2", str(server.store.find("juans", "id", "2"), "status"));
        // 500 points become 300, so the deduction of 2 took 200 points, 100 per unit.
        assertEquals("300", str(user(), "score"));
        // Coupon 2 is now marked used (status 2), so a second order cannot take it.
        assertEquals("优惠券不可用", error(get(ORDER + "&yhjid=2")));
    }

    @Test
    public void ordersAreCheckedAgainstStockMinimumAndOpeningHours() throws IOException {
        // Stock is set straight in the store so that two teas exceed it.
        product("202", "2021").addProperty("stock", "1");
        assertEquals("珍珠奶茶库存不足", error(get(ORDER.replace(CART, "&shopid=2&pids=2021&pnum=2"))));
        // One 104 alone comes to 4 (the cart test shows it 11 short of 15), below shop 1's
        // minimum.
        assertEquals("未达到起送价15元", error(get(ORDER.replace(CART, "&shopid=1&ids=104&idscount=1"))));
        at("22:00");
        assertEquals("商家休息中，暂不接单", error(get(ORDER)));
        // Between its two spans 甜蜜时光 takes bookings: from the first half hour it is open to make them.
        at("15:00");
        // At 15:00 shop 2 is between its spans, the first offered time is 18:00, and an order for
        // 18:30 is accepted as a booking.
        JsonArray times = msg(get("getcx&shopid=2&ids=201&idscount=2" + HERE + DEMO)).getAsJsonArray("timelist");
        assertEquals("18:00", str(times.get(0).getAsJsonObject(), "name"));
        assertEquals("false", get(ORDER.replace(CART, "&shopid=2&ids=201&idscount=2") + "&pstime=18:30").get("error").getAsString());
    }

    @Test
    public void cartsShowWhatEachShopStillNeeds() throws IOException {
        // '@' splits the per-shop lists in the order of shopids: shop 1 gets one 104 from ids and
        // counts, and shop 2 gets two of product 2021 from gids and gcounts.
        JsonArray carts = get("index_cart&shopids=1,2&ids=104@&counts=1@&gids=@2021&gcounts=@2").getAsJsonArray("msg");
        // One 104 at 4 leaves 11 under shop 1's minimum of 15, so the button names the gap and
        // can_click is 0.
        assertEquals("差11.00元起送", str(carts.get(0).getAsJsonObject(), "btntext"));
        assertEquals("0", str(carts.get(0).getAsJsonObject(), "can_click"));
        // Shop 2's cart meets its minimum. Its discount touches only the goods: 24 × 0.9 = 21.60,
        // plus 2 of bags, gives 23.60.
        assertEquals("去结算", str(carts.get(1).getAsJsonObject(), "btntext"));
        // 24 of goods and 2 of bags, less 全场9折
        assertEquals("23.60", str(carts.get(1).getAsJsonObject(), "allcost"));
    }

    // --- paying

    @Test
    public void payingFromTheBalanceTakesTheAmountOnceAndNeedsEnough() throws IOException {
        String id = str(get(ORDER), "msg");
        user().addProperty("cost", "10.00");
        // 10.00 does not cover 50.50, so balance payment is refused and nothing is taken.
        assertEquals("账户余额不足", error(get("appacoutpay&type=order&orderid=" + id + DEMO)));
        user().addProperty("cost", "100.00");
        // apppaydata shows the amount payment will take before anything is paid.
        assertEquals("50.50", str(msg(get("apppaydata&type=order&orderid=" + id + DEMO)), "allcost"));
        assertEquals("false", get("appacoutpay&type=order&orderid=" + id + DEMO).get("error").getAsString());
        // 100.00 − 50.50 = 49.50, taken once.
        assertEquals("49.50", str(user(), "cost"));
        assertEquals("1", str(server.store.find("orders", "id", id), "paystatus"));
        // A second payment of the same order is refused, so the balance stays at 49.50.
        assertEquals("订单已支付", error(get("appacoutpay&type=order&orderid=" + id + DEMO)));
    }

    @Test
    public void anOrderLeftUnpaidIsClosedAndGivesBackWhatItTook() throws IOException {
        // The order takes one spec-1011 stock, coupon 2 and 200 points, and closing it must give
        // all of them back.
        String id = str(get(ORDER + "&yhjid=2&dikou=2"), "msg");
        // Sixteen minutes after noon, the unpaid order is found closed when payment is tried.
        at("12:16");
        assertEquals("订单已关闭", error(get("appacoutpay&type=order&orderid=" + id + DEMO)));
        // Status 4 marks the closed order, and stock 50, coupon status 0 and 500 points are the
        // values from before the order.
        assertEquals("4", str(server.store.find("orders", "id", id), "status"));
        assertEquals("50", str(product("101", "1011"), "stock"));
        assertEquals("0", str(server.store.find("juans", "id", "2"), "status"));
        assertEquals("500", str(user(), "score"));
    }

    // --- coupons

    @Test
    public void couponsAreClaimedOrRedeemedOnce() throws IOException {
        assertEquals("领取成功", str(get("getjuan&shopid=1&id=2" + DEMO), "msg"));
        assertEquals("您已领取过该优惠券", error(get("getjuan&shopid=1&id=2" + DEMO)));
        assertEquals("卡号或密码错误", error(get("savejuan&card=WELCOME10&cardpwd=1234" + DEMO)));
        assertEquals("兑换成功", str(get("savejuan&card=WELCOME10&cardpwd=8888" + DEMO), "msg"));
        assertEquals("您已领取过该优惠券", error(get("savejuan&card=WELCOME10&cardpwd=8888" + DEMO)));
        JsonObject cx = msg(get("getcx" + CART + HERE + DEMO + "&paytype=1"));
        assertEquals("1", str(cx, "availableshopjuancount"));
        assertEquals("3", str(cx, "availablejuancount"));
        assertEquals("1", str(msg(get("newshopinfo&shopid=1" + DEMO)).getAsJsonArray("juaninfo").get(0).getAsJsonObject(), "type"));
    }

    // --- order states

    @Test
    public void onlyAnUnpaidNewOrderCanBeCancelled() throws IOException {
        String id = str(get(ORDER), "msg");
        // A new unpaid order cannot be confirmed as received, but it can be cancelled, after which
        // it shows as cancelled.
        assertEquals("当前订单状态不能进行此操作", error(control("sureorder", id)));
        assertEquals("false", control("closeorder", id).get("error").getAsString());
        assertEquals("已取消", str(msg(get("lastorderdet&orderid=" + id + DEMO)), "seestatus"));
        // Cancelling twice is refused, and so is cancelling a paid order.
        assertEquals("当前订单状态不能进行此操作", error(control("closeorder", id)));
        String paid = str(get(ORDER), "msg");
        get("appacoutpay&type=order&orderid=" + paid + DEMO);
        assertEquals("当前订单状态不能进行此操作", error(control("closeorder", paid)));
    }

    @Test
    public void aDeliveredOrderIsConfirmedRatedOnceAndDeleted() throws IOException {
        String id = str(get(ORDER), "msg");
        get("appacoutpay&type=order&orderid=" + id + DEMO);
        // Status 2 is written straight into the store, skipping any request that would move the
        // order there; sureorder then accepts it.
        server.store.find("orders", "id", id).addProperty("status", "2");
        assertEquals("false", control("sureorder", id).get("error").getAsString());
        // btnarr is checked as JSON text, so button code 7 must appear quoted. It appears once the
        // order is confirmed and is gone after rating.
        assertTrue(buttons(id).contains("\"7\""));
        // The four bytes that open a JPEG file, in URL-safe Base64 without padding. The imgs field
        // joins several images with commas.
        String jpeg = Base64.getUrlEncoder().withoutPadding().encodeToString(new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xe0});
        String ping = "orderid=" + id + "&pwd=123456&shoppoint=4&pspoint=5&content=good&imgs=";
        // AAAA does not start like a JPEG, so the rating is refused.
        assertEquals("图片格式错误", error(post("saveping&uid=1&datatype=json", ping + "AAAA")));
        assertEquals("评价成功", str(post("saveping&uid=1&datatype=json", ping + jpeg + "," + jpeg), "msg"));
        // A second rating of the same order is refused even without images.
        assertEquals("该订单已评价", error(post("saveping&uid=1&datatype=json", ping)));
        assertFalse(buttons(id).contains("\"7\""));
        // The user's own rating list carries the scores and both images, and the shop's comment
        // list shows the text.
        JsonObject mine = msg(get("mypinglist" + DEMO)).getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("4", str(mine, "shoppoint"));
        assertEquals(2, mine.getAsJsonArray("goodsimglist").size());
        assertEquals("good", str(get("commentshop&shopid=1").getAsJsonArray("msg").get(0).getAsJsonObject(), "content"));
        // Deleting the rated order takes it out of the user's order list.
        assertEquals("false", control("delorder", id).get("error").getAsString());
        assertEquals(0, get("neworder&page=1" + DEMO).getAsJsonArray("msg").size());
    }

    @Test
    public void aRefundIsAskedForLoggedAndWithdrawn() throws IOException {
        String id = str(get(ORDER), "msg");
        // An unpaid order cannot ask for a refund, and a paid one needs a reason.
        assertEquals("当前订单状态不能进行此操作", error(control("reback", id)));
        get("appacoutpay&type=order&orderid=" + id + DEMO);
        assertEquals("请选择退款原因", error(control("reback", id)));
        // Asking logs one entry and offers the action with dotype 1. Withdrawing adds a second
        // entry and turns the action to dotype 2.
        assertEquals("false", get("newordercontrol&doname=reback&reason=late&orderid=" + id + DEMO).get("error").getAsString());
        JsonObject refund = msg(get("drawbacklog&orderid=" + id + DEMO));
        assertEquals("1", str(refund.getAsJsonArray("botton").get(0).getAsJsonObject(), "dotype"));
        assertEquals("退款中", str(msg(get("lastorderdet&orderid=" + id + DEMO)), "seestatus"));
        assertEquals("false", get("cancelrefund&orderid=" + id + DEMO).get("error").getAsString());
        refund = msg(get("drawbacklog&orderid=" + id + DEMO));
        assertEquals(2, refund.getAsJsonArray("drawbacklog").size());
        assertEquals("2", str(refund.getAsJsonArray("botton").get(0).getAsJsonObject(), "dotype"));
        // With no open request left, a second withdrawal is refused, and the withdrawal heads the
        // logistics list.
        assertEquals("没有进行中的退款申请", error(get("cancelrefund&orderid=" + id + DEMO)));
        assertEquals("取消退款", str(get("wuliulist&orderid=" + id + DEMO).getAsJsonArray("msg").get(0).getAsJsonObject(), "context"));
    }

    private void at(String time) {
        // Times are given as HH:mm on one fixed day in UTC, and the store reads opening hours and
        // the unpaid-order timeout from this clock.
        server.store.clock = Clock.fixed(Instant.parse("2024-06-03T" + time + ":00Z"), ZoneOffset.UTC);
    }

    private JsonObject control(String action, String id) throws IOException {
        // Sends no reason, so tests that need reback to succeed build the query themselves.
        return get("newordercontrol&doname=" + action + "&orderid=" + id + DEMO);
    }

    private String buttons(String id) throws IOException {
        // Gives the button list as JSON text, so a code is found by searching for it in quotes.
        return msg(get("lastorderdet&orderid=" + id + DEMO)).get("btnarr").toString();
    }

    private JsonObject user() {
        return server.store.find("users", "uid", "1");
    }

    private JsonObject product(String goods, String id) {
        // Searches the product array of the goods entry, and gives null when no spec there has the
        // id.
        for (JsonElement product : server.store.find("goods", "id", goods).getAsJsonArray("product")) {
            if (id.equals(str(product.getAsJsonObject(), "id"))) {
                return product.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject msg(JsonObject answer) {
        // Answers whose msg is an array or a plain string are read directly in the tests instead
        // of through this helper.
        assertEquals(answer.toString(), "false", str(answer, "error"));
        return answer.getAsJsonObject("msg");
    }

    private static String error(JsonObject answer) {
        // The answer must have error "true", and its msg text is returned.
        assertEquals(answer.toString(), "true", str(answer, "error"));
        return str(answer, "msg");
    }

    private static String str(JsonObject o, String key) {
        // getAsString also renders numbers as text, so numeric and quoted fields compare the same
        // way.
        return o.get(key).getAsString();
    }
}
