/*
 * Checks the server's money and points rules over HTTP as user 1: recharge cards, gift exchanges
 * paid in points, points and two-level commission from finished orders, commission withdrawal, and
 * errand pricing. Some tests add users straight into server.store and call Wallet.orderDone to
 * finish an order without a request, then read the results both through requests and from the
 * store.
 */
package server;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;

import org.junit.Test;

/** The rules of the server stand-in's balance, points, commission and errand prices, over HTTP. */
public class WalletTest extends ServerTestBase {

    private static final String DEMO = "&uid=1&pwd=123456";

    @Test
    public void rechargeCardCreditsTheBalanceOnce() throws IOException {
        // A wrong password is refused, and the right one credits the card's 50.00 to a balance of
        // 100.00.
        assertEquals("卡号或密码错误", get("exchangcard&card=CZ1001&password=1111" + DEMO).get("msg").getAsString());
        assertEquals("false", get("exchangcard&card=CZ1001&password=8866" + DEMO).get("error").getAsString());
        assertEquals("150.00", user("1").get("cost").getAsString());
        // The card is spent after one use.
        assertEquals("该充值卡已使用", get("exchangcard&card=CZ1001&password=8866" + DEMO).get("msg").getAsString());
        // The newest balance entry comes first: addtype 1, the amount of 50.00 and the balance
        // after it.
        JsonObject entry = get("paylog&page=1&pagesize=10" + DEMO).getAsJsonArray("msg").get(0).getAsJsonObject();
        assertEquals("1", entry.get("addtype").getAsString());
        assertEquals("50.00", entry.get("result").getAsString());
        assertEquals("150.00", entry.get("acount").getAsString());
    }

    @Test
    public void giftsTakePointsAndStockUntilCancelled() throws IOException {
        // id=1ID is sent as written, and the tests read gift 1 from the store.
        String exchange = "exchange&id=1ID&contactname=amy&phone=13800000001&address=road" + DEMO;
        assertEquals("false", get(exchange + "&shuliang=1").get("error").getAsString());
        // 500 points less gift 1's 300 leaves 200, and its stock drops from 20 to 19.
        assertEquals("200", user("1").get("score").getAsString());
        assertEquals("19", server.store.find("gifts", "id", "1").get("stock").getAsString());
        // 200 points no longer cover a second gift.
        assertEquals("积分不足", get(exchange + "&shuliang=1").get("msg").getAsString());
        JsonObject points = get("scorelog" + DEMO).getAsJsonArray("msg").get(0).getAsJsonObject();
        assertEquals("2", points.get("addtype").getAsString());
        assertEquals("300", points.get("result").getAsString());
        JsonObject kept = get("exgiftlog" + DEMO).getAsJsonArray("msg").get(0).getAsJsonObject();
        assertEquals("0", kept.get("status").getAsString());
        String id = kept.get("id").getAsString();
        // A pending exchange (status 0) cannot be deleted until it is cancelled. controlname
        // colse, spelt as here, cancels it and returns the 300 points and the stock.
        assertEquals("只能删除已取消的兑换记录", get("controlgift&controlname=del&id=" + id + DEMO).get("msg").getAsString());
        get("controlgift&controlname=colse&id=" + id + DEMO);
        assertEquals("500", user("1").get("score").getAsString());
        assertEquals("20", server.store.find("gifts", "id", "1").get("stock").getAsString());
        get("controlgift&controlname=del&id=" + id + DEMO);
        assertEquals(0, get("exgiftlog" + DEMO).getAsJsonArray("msg").size());
    }

    @Test
    public void doneOrdersGivePointsAndCommissionUpTheInviteChain() throws IOException {
        // User 3 was invited by user 2, who was invited by user 1.
        addUser("2", "1");
        addUser("3", "2");
        // An order of 100.00 for user 3 gives 100 points, 10.00 (10%) to user 2 as first level and
        // 5.00 (5%) to user 1 as second level.
        Wallet.orderDone(server.store, Json.obj("id", "9", "dno", "D9", "uid", "3", "allcost", "100.00"));
        assertEquals("100", user("3").get("score").getAsString());
        assertEquals("10.00", post("distribution_myyj&uid=2", "&pwd=123456").getAsJsonObject("msg").get("allcost").getAsString());
        JsonObject mine = post("distribution_myyj&uid=1", "&pwd=123456").getAsJsonObject("msg");
        assertEquals("5.00", mine.get("todaycost").getAsString());
        assertEquals("5.00", mine.get("cantxcost").getAsString());
        JsonObject entry = post("yjloglist&uid=1", "&pwd=123456&page=1&searchvalue=D9").getAsJsonObject("msg")
                .getAsJsonArray("loglist").get(0).getAsJsonObject();
        assertEquals("(二级)", entry.get("grade").getAsString());
        JsonArray second = post("myjuniorlist&uid=1", "&pwd=123456&page=1&grade=2").getAsJsonObject("msg").getAsJsonArray("memberlist");
        assertEquals("3", second.get(0).getAsJsonObject().get("uid").getAsString());
        assertEquals("5.00", second.get(0).getAsJsonObject().get("yjbcost").getAsString());
        // User 2, with 10.00, ranks above user 1, with 5.00, so user 1 is second.
        JsonObject ranking = post("yjranking&uid=1", "&pwd=123456").getAsJsonObject("msg");
        assertEquals("2", ranking.getAsJsonArray("list").get(0).getAsJsonObject().get("uid").getAsString());
        assertEquals("2", ranking.get("selfranking").getAsString());
    }

    @Test
    public void commissionIsWithdrawnUpToWhatIsAvailable() throws IOException {
        addUser("2", "1");
        // User 2 is a direct invitee, so 10% of 400.00 gives user 1 40.00 to withdraw.
        Wallet.orderDone(server.store, Json.obj("id", "9", "dno", "D9", "uid", "2", "allcost", "400.00"));
        String alipay = "&pwd=123456&txtype=2&zfbaccount=a@b.c&zfbusername=amy&txcost=";
        // 41 is above the 40.00 available, and 5 is below the minimum of 10.
        assertEquals("可提现佣金不足", post("dofxtx&uid=1", alipay + "41").get("msg").getAsString());
        assertEquals("提现金额不能低于10", post("dofxtx&uid=1", alipay + "5").get("msg").getAsString());
        // 15 goes out by Alipay (txtype 2) and 20 onto the balance (txtype 1), leaving 40 − 15 −
        // 20 = 5.00.
        assertEquals("false", post("dofxtx&uid=1", alipay + "15").get("error").getAsString());
        assertEquals("false", post("dofxtx&uid=1", "&pwd=123456&txtype=1&txcost=20").get("error").getAsString());
        // The transfer to the balance arrives whole: 100.00 + 20 = 120.00.
        assertEquals("120.00", user("1").get("cost").getAsString());
        assertEquals("5.00", post("distribution_yjtx&uid=1", "&pwd=123456").getAsJsonObject("msg").get("cost").getAsString());
        // The log lists newest first, so entry 1 is the Alipay withdrawal of 15. Its 1% fee is
        // 0.15, leaving 14.85, and it is still pending.
        JsonObject first = post("txloglist&uid=1", "&pwd=123456&page=1").getAsJsonArray("msg").get(1).getAsJsonObject();
        JsonObject det = post("fxtxdet&uid=1", "&pwd=123456&id=" + first.get("id").getAsString()).getAsJsonObject("msg")
                .getAsJsonObject("logdet");
        assertEquals("0.15", det.get("fee").getAsString());
        assertEquals("14.85", det.get("reallycost").getAsString());
        assertEquals("待处理", det.get("status").getAsString());
    }

    @Test
    public void errandsArePricedByDistanceAndWeight() throws IOException {
        // 5.5 km: 8.00 for the first 3 km and 2.00 for each further started km; 7 kg: 1.00 for each kg past 5
        String far = "&getlat=31.2304&getlng=121.4737&shoulat=31.2800&shoulng=121.4737";
        // 0.0496 degrees of latitude is about 5.5 km. The 2.5 km past the first 3 start three
        // further km, so 8 + 3 × 2 = 14.00, and 7 kg is 2 past 5, so 2.00.
        JsonObject price = get("paotuiajax&ptkg=7" + far).getAsJsonObject("msg");
        assertEquals("14.00", price.get("allkmcost").getAsString());
        assertEquals("2.00", price.get("allkgcost").getAsString());
        assertEquals("5.5", price.get("juli").getAsString());
        // The same start and end give 0 km and only the 8.00 base, and ptkg=null counts as no
        // weight.
        JsonObject near = get("paotuiajax&ptkg=null&getlat=31.2304&getlng=121.4737&shoulat=31.2304&shoulng=121.4737").getAsJsonObject("msg");
        assertEquals("8.00", near.get("allkmcost").getAsString());
        assertEquals("0.00", near.get("allkgcost").getAsString());
        // With weight alone, the price is the 8.00 base plus 2.00 for weight.
        assertEquals("10.00", get("paotuitime&weight=7").getAsJsonObject("msg").get("pscost").getAsString());
        // Publishing with a fare of 5 gives 14 + 2 + 5 = 21.00. The errand is listed first and
        // awaits payment.
        String id = post("fabupaotui", "&pttype=1&ptkg=7&farecost=5&getphone=1&getdetaddress=a&shouphone=2&shouetaddress=b" + far + DEMO)
                .get("msg").getAsString();
        JsonObject listed = get("paotuiorder&page=1" + DEMO).getAsJsonArray("msg").get(0).getAsJsonObject();
        assertEquals(id, listed.get("id").getAsString());
        assertEquals("21.00", listed.get("allcost").getAsString());
        assertEquals("待付款", listed.get("seestatus").getAsString());
        assertEquals("21.00", get("ptorderdet&orderid=" + id + DEMO).getAsJsonObject("msg").get("ptcost").getAsString());
    }

    private JsonObject user(String uid) {
        return server.store.find("users", "uid", uid);
    }

    private void addUser(String uid, String fxuid) {
        // The user has password 123456, no balance or points, and fxuid as its inviter.
        server.store.list("users").add(Json.obj("uid", uid, "username", "user" + uid, "password", "123456", "cost", "0.00",
                "score", "0", "fxuid", fxuid));
    }
}
