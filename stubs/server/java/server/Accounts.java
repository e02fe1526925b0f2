// Server stand-in: accounts — login, registration, phone codes, password and phone changes, WeChat/QQ binding, addresses, apply forms.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Users: uid, username, password (as the app sends it, plain text), phone, email, logo, cost, score, fxcode (own invite
 * code), fxuid (inviter's uid), fxtime (when invited), temp_password, wxopenid, qqopenid. A code login hands out
 * temp_password, which the app then sends as pwd: NO_PASSWORD while the user has set no password, else a random token.
 * Codes sent to phones are kept in "phonecodes" {phone, type, code} until used; addresses in "addresses", apply forms in
 * "applies".
 */
public final class Accounts {

    /** The temp_password of a user without a password; the app then asks for one. */
    static final String NO_PASSWORD = "ghwmr123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private Accounts() {
    }

    static void register(MallServer s) {
        s.on("app/loginapi", r -> Json.ok(Json.obj("wxappid", Json.str(r.store.config(), "wxappid"),
                "qqappid", Json.str(r.store.config(), "qqappid"))));
        s.on("app/appMemlogin", Accounts::passwordLogin);
        s.on("app/sendregphone", Accounts::sendCode);
        s.on("app/checkshowinvitecode", r ->
                Json.ok(Json.obj("showinvitecode", byPhone(r.store, r.need("phone")) == null ? "1" : "0")));
        s.on("app/reg", Accounts::reg);
        s.on("app/fastlogin", r -> {
            String phone = r.need("phone");
            String fxuid = inviter(r);
            checkCode(r, phone, "4", r.get("code"));
            return Json.ok(answer(r, codeLogin(r, phone, fxuid)));
        });
        s.on("app/findpwd", r -> {
            JsonObject user = byPhone(r.store, r.need("phone"));
            if (user == null) {
                throw new Req.Fail("该手机号未注册");
            }
            String pwd = newPassword(r);
            checkCode(r, r.get("phone"), "2", r.get("code"));
            return Json.ok(answer(r, setPassword(user, pwd)));
        });
        // Both check the password the app holds (a code login's temp_password too) as oldpwd.
        s.on("app/modify", Accounts::changePassword);
        s.on("app/fastmodify", Accounts::changePassword);
        s.on("app/modifyphone", Accounts::modifyPhone);
        s.on("app/fastloginmodifyname", r -> {
            JsonObject user = login(r);
            JsonObject other = r.store.find("users", "username", r.need("username"));
            if (other != null && other != user) {
                throw new Req.Fail("该用户名已存在");
            }
            user.addProperty("username", r.get("username"));
            return Json.ok(answer(r, user));
        });
        // Turning a WeChat code into a user needs WeChat itself, which the stand-in can't reach.
        s.on("app/wxinfo", r -> {
            throw new Req.Fail("微信授权失败，请使用手机号登录");
        });
        s.on("app/wxlogin", r -> bind(r, "wxopenid"));
        s.on("app/qqlogin", r -> bind(r, "qqopenid"));
        s.on("app/appuserinfo", r -> {
            JsonObject out = answer(r, login(r));
            for (String key : new String[]{"advimg", "is_show_fx", "sitephone"}) {
                out.addProperty(key, Json.str(r.store.config(), key));
            }
            // With shopid "0" the user centre asks checkopen how the user's shop application stands.
            out.addProperty("shopid", "0");
            out.addProperty("shoppass", "0");
            return Json.ok(out);
        });
        s.on("app/checkopen", r -> {
            JsonObject apply = application(r.store, Json.str(login(r), "uid"), "3");
            return Json.ok(apply == null ? "waitopen" : Json.obj("is_pass", Json.str(apply, "is_pass")));
        });
        s.on("app/addresslist", Accounts::addressList);
        s.on("app/addaddress", Accounts::addAddress);
        s.on("app/deladdress", r -> {
            JsonObject address = address(r);
            r.store.list("addresses").remove(address);
            keepDefault(r.store, Json.str(address, "uid"), null);
            return Json.ok(Json.str(address, "id"));
        });
        s.on("app/setdefaddress", r -> {
            JsonObject address = address(r);
            keepDefault(r.store, Json.str(address, "uid"), Json.str(address, "id"));
            return Json.ok(Json.str(address, "id"));
        });
        s.on("app/getapplyinfo", r -> Json.ok(applyInfo(r)));
        s.on("app/saveapply", Accounts::saveApply);
    }

    /** The user whom uid names when pwd (the password as the app sends it) matches; else "nologin", which the callers check for. */
    public static JsonObject login(Req r) {
        JsonObject user = r.store.find("users", "uid", r.get("uid"));
        if (user == null || !matches(user, r.get("pwd"))) {
            throw new Req.Fail("nologin");
        }
        return user;
    }

    /** The user's invite link: the site's share link with the user's invite code, as the invite page shares it. */
    static String inviteLink(Store store, JsonObject user) {
        return Json.str(store.config().getAsJsonObject("share"), "link") + "&fxcode=" + Json.str(user, "fxcode");
    }

    private static boolean matches(JsonObject user, String pwd) {
        return !pwd.isEmpty() && (pwd.equals(Json.str(user, "password")) || pwd.equals(Json.str(user, "temp_password")));
    }

    /** What the login screens and the user centre keep of a user. */
    private static JsonObject answer(Req r, JsonObject user) {
        JsonObject out = new JsonObject();
        for (String key : new String[]{"uid", "username", "phone", "logo", "cost", "score", "temp_password"}) {
            out.addProperty(key, Json.str(user, key));
        }
        // Browse.userCoupons counts the coupons of the user whom the uid parameter names.
        r.params.put("uid", Json.str(user, "uid"));
        out.addProperty("juancount", String.valueOf(Browse.userCoupons(r).size()));
        out.addProperty("is_bdwx", Json.str(user, "wxopenid").isEmpty() ? "0" : "1");
        out.addProperty("is_bdqq", Json.str(user, "qqopenid").isEmpty() ? "0" : "1");
        return out;
    }

    private static JsonObject byPhone(Store store, String phone) {
        return phone.isEmpty() ? null : store.find("users", "phone", phone);
    }

    private static Object passwordLogin(Req r) {
        String name = r.need("uname");
        for (JsonElement item : r.store.list("users")) {
            JsonObject user = item.getAsJsonObject();
            if ((name.equals(Json.str(user, "phone")) || name.equals(Json.str(user, "username")))
                    && r.get("pwd").equals(Json.str(user, "password")) && !r.get("pwd").isEmpty()) {
                return Json.ok(answer(r, user));
            }
        }
        throw new Req.Fail("账号或密码错误");
    }

    private static Object reg(Req r) {
        String name = r.need("tname");
        String phone = r.need("phone");
        String pwd = r.need("pwd");
        if (!pwd.equals(r.get("pwd2"))) {
            throw new Req.Fail("两次输入的密码不一致");
        }
        if (byPhone(r.store, phone) != null) {
            throw new Req.Fail("该手机号已注册");
        }
        if (r.store.find("users", "username", name) != null) {
            throw new Req.Fail("该用户名已存在");
        }
        String fxuid = inviter(r);
        if ("1".equals(Json.str(r.store.config(), "regestercode"))) {
            checkCode(r, phone, "0", r.get("code"));
        }
        return Json.ok(answer(r, newUser(r.store, name, phone, pwd, fxuid)));
    }

    /** The uid of the user whose invite code the request names; "" when it names none. */
    private static String inviter(Req r) {
        if (r.get("invitecode").isEmpty()) {
            return "";
        }
        JsonObject user = r.store.find("users", "fxcode", r.get("invitecode"));
        if (user == null) {
            throw new Req.Fail("邀请码不存在");
        }
        return Json.str(user, "uid");
    }

    private static JsonObject newUser(Store store, String name, String phone, String pwd, String fxuid) {
        String fxcode;
        do {
            fxcode = String.format("%06d", RANDOM.nextInt(1000000));
        } while (store.find("users", "fxcode", fxcode) != null);
        JsonObject user = Json.obj("uid", nextId(store, "users", "uid"), "username", name, "password", pwd,
                "phone", phone, "email", "", "logo", "{site}/upload/userlogo.png", "cost", "0.00", "score", "0",
                "fxcode", fxcode, "fxuid", fxuid, "fxtime", fxuid.isEmpty() ? 0 : Wallet.now(store),
                "temp_password", pwd.isEmpty() ? NO_PASSWORD : "");
        store.list("users").add(user);
        return user;
    }

    private static String nextId(Store store, String list, String field) {
        int max = 0;
        for (JsonElement item : store.list(list)) {
            max = Math.max(max, Integer.parseInt(Json.str(item.getAsJsonObject(), field)));
        }
        return String.valueOf(max + 1);
    }

    /** The user of the phone, made when there is none, with the temp_password that the app then sends as pwd. */
    private static JsonObject codeLogin(Req r, String phone, String fxuid) {
        JsonObject user = byPhone(r.store, phone);
        if (user == null) {
            user = newUser(r.store, phone, phone, "", fxuid);
        }
        if (Json.str(user, "temp_password").isEmpty()) {
            user.addProperty("temp_password", Long.toHexString(RANDOM.nextLong()));
        }
        return user;
    }

    /** Makes a random 4-digit code for the phone; the screens that check it themselves (2, 7, 8) get it back. */
    private static Object sendCode(Req r) {
        String phone = r.need("phone");
        String type = r.get("type");
        if (type.equals("0") && byPhone(r.store, phone) != null) {
            throw new Req.Fail("该手机号已注册");
        }
        if (type.equals("2") && byPhone(r.store, phone) == null) {
            throw new Req.Fail("该手机号未注册");
        }
        JsonObject sent = sentCode(r.store, phone, type);
        if (sent == null) {
            sent = Json.obj("phone", phone, "type", type);
            r.store.list("phonecodes").add(sent);
        }
        String code = String.format("%04d", RANDOM.nextInt(10000));
        sent.addProperty("code", code);
        return Json.ok(type.matches("[278]") ? code : "验证码已发送");
    }

    private static JsonObject sentCode(Store store, String phone, String type) {
        for (JsonElement item : store.list("phonecodes")) {
            JsonObject sent = item.getAsJsonObject();
            if (phone.equals(Json.str(sent, "phone")) && type.equals(Json.str(sent, "type"))) {
                return sent;
            }
        }
        return null;
    }

    /** Passes when code is the one last sent to the phone for type, which it uses up. */
    private static void checkCode(Req r, String phone, String type, String code) {
        JsonObject sent = sentCode(r.store, phone, type);
        if (sent == null || !code.equals(Json.str(sent, "code"))) {
            throw new Req.Fail("验证码错误");
        }
        r.store.list("phonecodes").remove(sent);
    }

    private static String newPassword(Req r) {
        String pwd = r.need("newpwd");
        if (!pwd.equals(r.get("surepwd"))) {
            throw new Req.Fail("两次输入的密码不一致");
        }
        return pwd;
    }

    private static JsonObject setPassword(JsonObject user, String pwd) {
        user.addProperty("password", pwd);
        if (NO_PASSWORD.equals(Json.str(user, "temp_password"))) {
            user.addProperty("temp_password", Long.toHexString(RANDOM.nextLong()));
        }
        return user;
    }

    private static Object changePassword(Req r) {
        JsonObject user = r.user();
        if (!matches(user, r.get("oldpwd"))) {
            throw new Req.Fail("原密码错误");
        }
        return Json.ok(answer(r, setPassword(user, newPassword(r))));
    }

    /** Moves the user to newphone; a phone of another account moves only when the user confirms (suremodify=1). */
    private static Object modifyPhone(Req r) {
        JsonObject user = login(r);
        String phone = r.need("newphone");
        JsonObject other = byPhone(r.store, phone);
        if (other != null && other != user && !"1".equals(r.get("suremodify"))) {
            throw new Req.Fail("该手机号已绑定其他账号");
        }
        checkCode(r, phone, "8", r.get("code"));
        if (other != null) {
            other.addProperty("phone", "");
        }
        user.addProperty("phone", phone);
        return Json.ok(answer(r, user));
    }

    /** Signs in by phone and code, binding the WeChat or QQ openid to that phone's user. */
    private static Object bind(Req r, String field) {
        String openid = r.get("openid");
        if (openid.isEmpty() || openid.equals("null")) {
            throw new Req.Fail("授权失败，请重新登录");
        }
        String phone = r.need("phone");
        checkCode(r, phone, "7", r.get("phonecode"));
        JsonObject user = codeLogin(r, phone, "");
        user.addProperty(field, openid);
        return Json.ok(answer(r, user));
    }

    private static List<JsonObject> addressesOf(Store store, String uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement item : store.list("addresses")) {
            if (uid.equals(Json.str(item.getAsJsonObject(), "uid"))) {
                out.add(item.getAsJsonObject());
            }
        }
        return out;
    }

    /** The logged-in user's address that addresid names. */
    private static JsonObject address(Req r) {
        String uid = Json.str(login(r), "uid");
        for (JsonObject address : addressesOf(r.store, uid)) {
            if (Json.str(address, "id").equals(r.get("addresid"))) {
                return address;
            }
        }
        throw new Req.Fail("地址不存在");
    }

    /** Makes the address id the user's one default; with id null, keeps the default or gives it to the first one. */
    private static void keepDefault(Store store, String uid, String id) {
        List<JsonObject> all = addressesOf(store, uid);
        if (id == null) {
            for (JsonObject address : all) {
                if ("1".equals(Json.str(address, "default"))) {
                    return;
                }
            }
            id = all.isEmpty() ? "" : Json.str(all.get(0), "id");
        }
        for (JsonObject address : all) {
            address.addProperty("default", id.equals(Json.str(address, "id")) ? "1" : "0");
        }
    }

    /** The user's addresses; with shopid, whether that shop delivers there (canps) and its delivery cost. */
    private static Object addressList(Req r) {
        String uid = Json.str(login(r), "uid");
        JsonObject shop = r.store.find("shops", "id", r.get("shopid"));
        JsonArray out = new JsonArray();
        for (JsonObject address : addressesOf(r.store, uid)) {
            JsonObject row = address.deepCopy();
            boolean near = shop == null || Shops.km(Json.num(address, "lat"), Json.num(address, "lng"),
                    Json.num(shop, "lat"), Json.num(shop, "lng")) <= Json.num(shop, "psradius");
            row.addProperty("canps", near ? "1" : "0");
            row.addProperty("pscost", shop == null ? "0" : Json.str(shop, "pscost"));
            out.add(row);
        }
        return Json.ok(out);
    }

    /** Adds an address, or changes the user's address that addresid names; answers its id. */
    private static Object addAddress(Req r) {
        String uid = Json.str(login(r), "uid");
        String name = r.need("contactname");
        String phone = r.need("addressphone");
        String bigadr = r.need("bigadr");
        double lat = r.number("lat");
        double lng = r.number("lng");
        JsonObject address = null;
        for (JsonObject mine : addressesOf(r.store, uid)) {
            if (Json.str(mine, "id").equals(r.get("addresid"))) {
                address = mine;
            }
        }
        if (address == null) {
            address = Json.obj("id", nextId(r.store, "addresses", "id"), "uid", uid, "default", "0");
            r.store.list("addresses").add(address);
        }
        String id = Json.str(address, "id");
        JsonObject fields = Json.obj("contactname", name, "phone", phone, "sex", r.get("sex"), "bigadr", bigadr,
                "detailadr", r.get("detailadr"), "address", bigadr + r.get("detailadr"), "lat", r.get("lat"),
                "lng", r.get("lng"), "tag", r.get("tag"), "adcode", adcode(r.store, lat, lng));
        for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
            address.add(field.getKey(), field.getValue());
        }
        keepDefault(r.store, uid, "1".equals(r.get("default")) ? id : null);
        return Json.ok(id);
    }

    /** The adcode of the city nearest to the place. */
    private static String adcode(Store store, double lat, double lng) {
        String adcode = "";
        double nearest = Double.MAX_VALUE;
        for (JsonElement item : store.list("areas")) {
            JsonObject area = item.getAsJsonObject();
            double km = Shops.km(lat, lng, Json.num(area, "lat"), Json.num(area, "lng"));
            if ("0".equals(Json.str(area, "parent_id")) && km < nearest) {
                nearest = km;
                adcode = Json.str(area, "adcode");
            }
        }
        return adcode;
    }

    /** The picture and the text of an apply form: type 1 agency, 2 rider, 3 shop. */
    private static JsonElement applyInfo(Req r) {
        JsonElement info = r.store.data.getAsJsonObject("applyinfo").get(r.get("type"));
        if (info == null) {
            throw new Req.Fail("参数错误type");
        }
        return info;
    }

    private static JsonObject application(Store store, String uid, String type) {
        for (JsonElement item : store.list("applies")) {
            JsonObject apply = item.getAsJsonObject();
            if (uid.equals(Json.str(apply, "uid")) && type.equals(Json.str(apply, "type"))) {
                return apply;
            }
        }
        return null;
    }

    /** Keeps an apply form, waiting for review (is_pass "0"); a user applies once for each type. */
    private static Object saveApply(Req r) {
        applyInfo(r);
        if (r.get("phone").isEmpty()) {
            throw new Req.Fail("请填写联系电话");
        }
        if (!r.get("uid").isEmpty() && application(r.store, r.get("uid"), r.get("type")) != null) {
            throw new Req.Fail("您已提交过申请，请等待审核");
        }
        JsonObject apply = Json.obj("id", nextId(r.store, "applies", "id"), "is_pass", "0");
        for (String key : new String[]{"type", "uid", "username", "address", "phone", "city", "email"}) {
            apply.addProperty(key, r.get(key));
        }
        r.store.list("applies").add(apply);
        return Json.ok("提交成功，请等待审核");
    }
}
