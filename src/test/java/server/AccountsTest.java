package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URLEncoder;

import org.junit.Test;

/** The rules of the server stand-in's accounts: login, phone codes, passwords, addresses, apply forms, over HTTP. */
public class AccountsTest extends ServerTestBase {

    private static final String DEMO = "&uid=1&pwd=123456";

    @Test
    public void passwordLoginTakesPhoneOrNameAndThePassword() throws IOException {
        JsonObject user = get("appMemlogin&uname=13800000001&pwd=123456").getAsJsonObject("msg");
        assertEquals("1", user.get("uid").getAsString());
        assertEquals("2", user.get("juancount").getAsString());
        assertEquals("false", get("appMemlogin&uname=demo&pwd=123456").get("error").getAsString());
        assertEquals("账号或密码错误", get("appMemlogin&uname=demo&pwd=654321").get("msg").getAsString());
        assertEquals("nologin", get("appuserinfo&uid=1&pwd=654321").get("msg").getAsString());
    }

    @Test
    public void registeringNeedsTheSentCodeAndKeepsTheInviter() throws IOException {
        JsonObject sent = post("sendregphone", "type=0&phone=13900000002&deviceId=&token=x");
        String code = sentCode("13900000002");
        assertNotEquals(code, sent.get("msg").getAsString());
        String reg = "reg&tname=amy&phone=13900000002&pwd=abc123&pwd2=abc123&invitecode=100001&code=";
        assertEquals("验证码错误", get(reg + wrong(code)).get("msg").getAsString());
        JsonObject user = get(reg + code).getAsJsonObject("msg");
        assertEquals("2", user.get("uid").getAsString());
        JsonObject kept = server.store.find("users", "uid", "2");
        assertEquals("1", kept.get("fxuid").getAsString());
        assertEquals(6, kept.get("fxcode").getAsString().length());
        assertEquals("false", get("appMemlogin&uname=amy&pwd=abc123").get("error").getAsString());
        assertEquals("该手机号已注册", post("sendregphone", "type=0&phone=13900000002").get("msg").getAsString());
    }

    @Test
    public void codeLoginMakesAUserWhoThenSetsAPassword() throws IOException {
        post("sendregphone", "type=4&phone=13900000003");
        String code = sentCode("13900000003");
        JsonObject user = get("fastlogin&phone=13900000003&code=" + code).getAsJsonObject("msg");
        assertEquals(Accounts.NO_PASSWORD, user.get("temp_password").getAsString());
        // the code is used up
        assertEquals("true", get("fastlogin&phone=13900000003&code=" + code).get("error").getAsString());
        String uid = user.get("uid").getAsString();
        JsonObject set = get("fastmodify&uid=" + uid + "&oldpwd=" + Accounts.NO_PASSWORD + "&newpwd=pw1234&surepwd=pw1234")
                .getAsJsonObject("msg");
        assertNotEquals(Accounts.NO_PASSWORD, set.get("temp_password").getAsString());
        assertEquals("false", get("appMemlogin&uname=13900000003&pwd=pw1234").get("error").getAsString());
    }

    @Test
    public void codeLoginOfAUserGivesATokenThatLogsIn() throws IOException {
        post("sendregphone", "type=4&phone=13800000001");
        String token = get("fastlogin&phone=13800000001&code=" + sentCode("13800000001"))
                .getAsJsonObject("msg").get("temp_password").getAsString();
        assertEquals("demo", get("appuserinfo&uid=1&pwd=" + token).getAsJsonObject("msg").get("username").getAsString());
    }

    @Test
    public void passwordResetAnswersTheCodeAndChecksIt() throws IOException {
        assertEquals("该手机号未注册", post("sendregphone", "type=2&phone=13900000009").get("msg").getAsString());
        String code = post("sendregphone", "type=2&phone=13800000001").get("msg").getAsString();
        assertEquals(sentCode("13800000001"), code);
        get("findpwd&phone=13800000001&newpwd=newpw1&surepwd=newpw1&code=" + code);
        assertEquals("false", get("appMemlogin&uname=demo&pwd=newpw1").get("error").getAsString());
    }

    @Test
    public void aPhoneOfAnotherAccountMovesOnlyWhenConfirmed() throws IOException {
        server.store.list("users").add(Json.obj("uid", "2", "phone", "13900000005", "password", "x"));
        String code = post("sendregphone", "type=8&phone=13900000005").get("msg").getAsString();
        String change = "modifyphone" + DEMO + "&newphone=13900000005&code=" + code;
        assertEquals("true", get(change).get("error").getAsString());
        assertEquals("false", get(change + "&suremodify=1").get("error").getAsString());
        assertEquals("13900000005", server.store.find("users", "uid", "1").get("phone").getAsString());
        assertEquals("", server.store.find("users", "uid", "2").get("phone").getAsString());
    }

    @Test
    public void thirdPartyLoginsFailWithoutSignInAndBindWithOne() throws IOException {
        assertEquals("true", get("wxinfo&code=").get("error").getAsString());
        assertEquals("true", get("qqlogin&openid=null&phone=13800000001&phonecode=1").get("error").getAsString());
        String code = post("sendregphone", "type=7&phone=13800000001").get("msg").getAsString();
        JsonObject user = get("qqlogin&openid=Q1&phone=13800000001&phonecode=" + code).getAsJsonObject("msg");
        assertEquals("1", user.get("is_bdqq").getAsString());
    }

    @Test
    public void addressesKeepOneDefault() throws IOException {
        String first = addAddress("0");
        String second = addAddress("0");
        assertEquals("10", defaultFlags());
        get("setdefaddress" + DEMO + "&addresid=" + second);
        assertEquals("01", defaultFlags());
        get("deladdress" + DEMO + "&addresid=" + second);
        assertEquals("1", defaultFlags());
        server.store.list("users").add(Json.obj("uid", "2", "password", "x"));
        assertEquals("地址不存在", get("deladdress&uid=2&pwd=x&addresid=" + first).get("msg").getAsString());
    }

    @Test
    public void addressListTellsWhetherTheShopDelivers() throws IOException {
        addAddress("1");
        JsonObject row = firstAddress("&shopid=1");
        assertEquals("1", row.get("canps").getAsString());
        assertEquals("3", row.get("pscost").getAsString());
        assertEquals("310000", row.get("adcode").getAsString());
        JsonObject kept = server.store.list("addresses").get(0).getAsJsonObject();
        kept.addProperty("lat", "39.9042");
        kept.addProperty("lng", "116.4074");
        assertEquals("0", firstAddress("&shopid=1").get("canps").getAsString());
    }

    @Test
    public void aShopApplicationWaitsForReview() throws IOException {
        assertEquals("waitopen", get("checkopen" + DEMO).get("msg").getAsString());
        assertEquals("请填写联系电话", get("saveapply&type=3&uid=1&username=a").get("msg").getAsString());
        assertEquals("false", get("saveapply&type=3&uid=1&username=a&phone=13800000001").get("error").getAsString());
        assertEquals("0", get("checkopen" + DEMO).getAsJsonObject("msg").get("is_pass").getAsString());
        assertEquals("true", get("saveapply&type=3&uid=1&username=a&phone=13800000001").get("error").getAsString());
        assertEquals("true", get("getapplyinfo&type=9").get("error").getAsString());
    }

    private String sentCode(String phone) {
        for (JsonElement sent : server.store.list("phonecodes")) {
            if (phone.equals(Json.str(sent.getAsJsonObject(), "phone"))) {
                return Json.str(sent.getAsJsonObject(), "code");
            }
        }
        return null;
    }

    private static String wrong(String code) {
        return code.equals("0000") ? "1111" : "0000";
    }

    private String addAddress(String isDefault) throws IOException {
        return get("addaddress" + DEMO + "&addressphone=13800000001&contactname=" + URLEncoder.encode("张三", "UTF-8")
                + "&sex=0&bigadr=" + URLEncoder.encode("人民广场", "UTF-8") + "&detailadr=1&lat=31.2304&lng=121.4737"
                + "&default=" + isDefault + "&addresid=&tag=0").get("msg").getAsString();
    }

    private JsonObject firstAddress(String query) throws IOException {
        return get("addresslist" + DEMO + query).getAsJsonArray("msg").get(0).getAsJsonObject();
    }

    private String defaultFlags() throws IOException {
        StringBuilder flags = new StringBuilder();
        for (JsonElement address : get("addresslist" + DEMO).getAsJsonArray("msg")) {
            flags.append(address.getAsJsonObject().get("default").getAsString());
        }
        return flags.toString();
    }
}
