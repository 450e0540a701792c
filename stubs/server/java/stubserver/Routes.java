/*
 * Registers the stub server's endpoints on VillageServer, each as a lambda that reads the request
 * through Req, reads and changes the JSON collections of the shared Store, and returns a
 * JsonObject or throws the result of fail with a message for the client. The constructor sets
 * onPaid to paid, so an order made by a payment endpoint stays unpaid until the server reports its
 * payment. Only then does paid mark bills as paid, add a red-packet entry, move a parking space's
 * end day or raise the bank balance. Each route is registered with a flag that auth sets and pub
 * clears, and handlers shared by both kinds, such as the home feed, test r.user for null. Most
 * household, door, bill and repair routes first require an approved room membership (roomStatus 3)
 * through holder or ownerOf.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.Store.*;

/**
 * The endpoints. Path rule: stack A is served at its literal "ownerApi/...do" path; a stack B
 * resource R.string.NAME is served at "ownerApi/NAME.do" (the resource name verbatim).
 */
final class Routes {
    private final VillageServer s;
    private final Store db;

    private Routes(VillageServer s) {
        this.s = s;
        this.db = s.store;
        s.onPaid = this::paid;
    }

    static void install(VillageServer s) {
        new Routes(s).all();
    }

    private void pub(String p, Handler h) {
        s.route(p, false, h);
    }

    private void auth(String p, Handler h) {
        s.route(p, true, h);
    }

    private static String res(String name) {
        return "ownerApi/" + name + ".do";
    }

    private static JsonObject ok() {
        return obj("data", "true");
    }

    /** Stack B replies: the client reads body.data as a JSON boolean. */
    private static JsonObject yes() {
        return obj("data", true);
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    private static String fmt(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    private static long day(String d) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(d).getTime();
        } catch (ParseException e) {
            throw fail("日期格式错误: " + d);
        }
    }

    private String id() {
        return String.valueOf(db.nextId());
    }

    private void all() {
        account();
        home();
        houses();
        doors();
        messages();
        bills();
        wallet();
        redPackets();
        services();
        forum();
        parking();
        profile();
    }

    // ---- users, codes, tokens ----

    private JsonObject user(long id) {
        return db.find("users", "userId", id);
    }

    private JsonObject userByPhone(String phone) {
        return db.find("users", "phone", phone);
    }

    private JsonObject newUser(String phone, String name) {
        return db.add("users", obj("userId", db.nextId(), "phone", phone, "userName", name,
                "nickName", "用户" + phone.substring(phone.length() - 4), "avatarStatus", 1, "gender", 1));
    }

    private static String avatar(JsonObject u) {
        return str(u, "photo").isEmpty() ? str(u, "avatarUrl") : str(u, "photo");
    }

    private JsonObject loginBody(JsonObject u, long type) {
        return obj("userId", num(u, "userId"), "phone", str(u, "phone"), "token", s.newToken(num(u, "userId")),
                "userName", str(u, "userName"), "idCardNo", str(u, "idCardNo"), "avatarUrl", str(u, "avatarUrl"),
                "loginType", type, "bindType", num(u, "bindType"), "mode", 0, "lastOpTime", now(),
                "lastOpenDoorTime", num(u, "lastOpenDoorTime"), "data", true);
    }

    private JsonObject company(JsonObject user) {
        for (JsonObject m : db.where("roomUsers", o -> user != null && num(o, "userId") == num(user, "userId") && num(o, "roomStatus") == 3)) {
            JsonObject v = db.find("villages", "villageId", num(db.find("rooms", "roomId", num(m, "roomId")), "villageId"));
            JsonObject c = db.find("companies", "companyId", num(v, "companyId"));
            if (c != null) return c;
        }
        return null;
    }

    private void account() {
        Handler sendCode = r -> {
            String phone = r.s("phone").trim();
            if (!phone.matches("1\\d{10}")) throw fail("请输入正确的手机号");
            if (r.l("type") == 3 && userByPhone(phone) == null) throw fail("该手机号未注册");
            s.newCode(phone);
            return obj();
        };
        pub("ownerApi/sendValidateCode.do", sendCode);
        pub(res("getVerifyCodeUrl"), sendCode);

        Handler codeLogin = r -> {
            long type = r.l("loginType");
            if (type == 3 || type == 4) {
                JsonObject b = db.find("bindings", "weixinId", r.need("weixinId", "缺少第三方账号"));
                if (b == null) throw fail("该账号未绑定手机号");
                return loginBody(user(num(b, "userId")), type);
            }
            String phone = r.need("phone", "请输入手机号");
            s.checkCode(phone, r.s("validateCode"));
            JsonObject u = userByPhone(phone);
            return loginBody(u != null ? u : newUser(phone, ""), type);
        };
        pub("ownerApi/validateLogin.do", codeLogin);
        pub(res("loginUrl"), codeLogin);

        pub("ownerApi/login.do", r -> {
            JsonObject u = userByPhone(r.need("phone", "请输入手机号"));
            if (u == null) throw fail("该手机号未注册");
            if (str(u, "password").isEmpty() || !str(u, "password").equalsIgnoreCase(r.s("password")))
                throw fail("手机号或密码错误");
            return loginBody(u, 1);
        });

        pub("ownerApi/resetPassword.do", r -> {
            String phone = str(r.head, "phone").isEmpty() ? str(r.user, "phone") : str(r.head, "phone");
            JsonObject u = userByPhone(phone);
            if (u == null) throw fail("该手机号未注册");
            String pwd = r.need("password", "请输入新密码");
            s.checkCode(phone, r.s("validateCode"));
            u.addProperty("password", pwd.toLowerCase());
            return ok();
        });

        pub(res("getBindingUserUrl"), r -> {
            String phone = r.need("phone", "请输入手机号");
            String wx = r.need("weixinId", "缺少第三方账号");
            s.checkCode(phone, r.s("validateCode"));
            JsonObject u = userByPhone(phone);
            if (u == null) u = newUser(phone, "");
            db.remove("bindings", o -> eq(o, "weixinId", wx));
            db.add("bindings", obj("userId", num(u, "userId"), "weixinId", wx, "bindType", r.l("bindType")));
            u.addProperty("weixinId", wx);
            u.addProperty("weixinName", r.s("weixinName"));
            u.addProperty("weixinIcon", r.s("weixinIcon"));
            u.addProperty("bindType", 1);
            return obj();
        });

        Handler bindCp = r -> {
            String wx = r.need("weixinId", "缺少第三方账号");
            db.remove("bindings", o -> eq(o, "weixinId", wx) || num(o, "userId") == r.uid());
            db.add("bindings", obj("userId", r.uid(), "weixinId", wx, "bindType", r.l("bindType")));
            for (String f : new String[]{"weixinId", "weixinName", "weixinIcon", "bindType"}) r.user.addProperty(f, r.s(f));
            return yes();
        };
        auth(res("updateBindCP_Url"), bindCp);
        auth(res("cancelBindCP_Url"), r -> {
            db.remove("bindings", o -> num(o, "userId") == r.uid());
            r.user.addProperty("bindType", 0);
            return yes();
        });

        auth("ownerApi/logout.do", r -> {
            s.tokens.remove(str(r.head, "token"));
            return ok();
        });
        auth("ownerApi/updateClientId.do", r -> {
            r.user.addProperty("clientId", r.s("clientId"));
            return ok();
        });
        auth("ownerApi/v3/ownerUser/getUserInfo.do", r -> copy(r.user, "password", "clientId"));
        pub("ownerApi/checkVersion.do", r -> {
            JsonObject v = db.db.getAsJsonObject("version");
            return obj("lastVersionNo", num(v, "lastVersionNo"), "apkUrl", str(v, "apkUrl"), "instruction", str(v, "instruction"),
                    "forceFlag", r.l("versionNo") < num(v, "minVersionNo") ? 1 : 0);
        });
        pub("ownerApi/v4/skin/getSkins.do", r -> obj("data", db.arr("skins")));
        pub("ownerApi/getBaseDictionay.do", r -> obj("companyInfo", company(r.user)));
        pub(res("getBaseDataUrl"), r -> obj("mainMoudle", db.arr("mainMoudle"), "mainPage", db.arr("mainPage"),
                "firstPage", db.arr("firstPage"), "helpPage", db.arr("helpPage"), "companyInfo", company(r.user)));
        pub("ownerApi/getNewBaseDictionay.do", r -> obj("companyInfo", company(r.user), "helpPage", db.arr("helpPage")));
        auth("ownerApi/v2/home/userTrack.do", r -> {
            JsonElement list = r.body.get("trackList");
            if (list == null || !list.isJsonArray()) throw fail("缺少位置");
            for (JsonElement e : list.getAsJsonArray()) {
                JsonObject t = e.getAsJsonObject().deepCopy();
                t.addProperty("userId", r.uid());
                db.add("tracks", t);
            }
            return ok();
        });
    }

    // ---- home feed, areas, communities ----

    private void home() {
        Handler feed = r -> {
            long vid = r.l("villageId");
            Predicate<JsonObject> here = o -> num(o, "villageId") == 0 || num(o, "villageId") == vid;
            JsonObject d = obj("newBannerList", banners("banner", here), "homeAdOne", banners("adOne", here),
                    "homeAdTwo", banners("adTwo", here), "openDoorAd", banners("openDoor", here),
                    "moduleList", db.where("modules", o -> here.test(o) && (r.user != null || !o.has("login"))),
                    "noticeBoard", first(sorted(db.where("notices", "villageId", vid), newest("noticeId")), 3),
                    "shopInfo", db.arr("shopInfo"), "momentFun", db.db.get("momentFun"));
            List<Object> topics = new ArrayList<>();
            for (JsonObject t : first(sorted(db.where("topics", "villageId", vid), newest("postTime")), 3))
                topics.add(topicView(t, r.user == null ? 0 : r.uid()));
            d.add("topicList", json(topics));
            List<Object> tags = new ArrayList<>();
            for (JsonObject tag : db.where("tags", o -> true)) {
                List<JsonObject> ts = db.where("topics", "tagId", str(tag, "tagId"));
                List<Object> pics = new ArrayList<>();
                for (JsonObject t : first(ts, 3)) pics.add(avatar(user(num(t, "userId"))));
                tags.add(obj("tagId", str(tag, "tagId"), "tagName", str(tag, "tagName"), "total", ts.size(),
                        "totalStr", String.valueOf(ts.size()), "headPicUrls", pics));
            }
            d.add("bbsTagTotal", obj("tags", tags));
            return obj("data", local(d.deepCopy()));
        };
        auth("ownerApi/v3/home/appInfo.do", feed);
        pub("ownerApi/v3/home/unLoginAppInfo.do", feed);
        auth("ownerApi/getBomusList.do", r -> obj("data", db.where("bonuses", o -> livesIn(r.uid(), num(o, "villageId")) && !grabbed(o, r.uid()))));
        auth(res("gradredpackets"), r -> {
            JsonObject b = db.find("bonuses", "advertisementId", r.s("adId"));
            if (b == null || !livesIn(r.uid(), num(b, "villageId"))) throw fail("红包不存在");
            if (grabbed(b, r.uid())) throw fail("您已领过该红包");
            b.getAsJsonArray("grabbers").add(r.uid());
            return obj("data", Arrays.asList(copy(b, "grabbers")));
        });
        auth(res("addbannercount"), r -> {
            JsonObject b = db.find("bonuses", "advertisementId", r.s("adId"));
            if (b == null || num(b, "villageId") != r.l("villageId")) throw fail("广告不存在");
            b.addProperty("views", num(b, "views") + 1);
            return ok();
        });
        Handler shop = r -> obj("data", str(db.db, "shopUrl") + "?villageId=" + r.l("villageId") + "&areaCode=" + r.s("areaCode"));
        auth("ownerApi/v4/home/shopHomeUrl.do", shop);
        pub("ownerApi/v4/home/unLoginShopHomeUrl.do", shop);
        pub("ownerApi/v3/home/getCommandInfo.do", r -> {
            JsonObject g = db.find("shareGoods", "command", r.s("yllCommand"));
            if (g == null) throw fail("口令无效");
            return obj("data", g);
        });

        pub("ownerApi/v2/area/getChinaAreaList.do", r -> obj("data", db.arr("areas")));
        pub("ownerApi/v2/village/getVillageNearInfo.do", r -> {
            String area = r.s("areaCode");
            List<JsonObject> l = db.where("villages", "areaCode", area);
            if (l.isEmpty()) l = db.where("villages", o -> true);
            double lat = parse(r.s("latitude")), lng = parse(r.s("longitude"));
            l = sorted(l, (a, b) -> Double.compare(dist(a, lat, lng), dist(b, lat, lng)));
            return obj("data", l);
        });
        pub("ownerApi/v2/village/getVillageInfoList.do", r -> {
            String name = r.s("villageName"), area = r.s("areaName");
            return obj("data", db.where("villages", o -> str(o, "villageName").contains(name) && (area.isEmpty()
                    || area.equals(str(o, "county")) || area.equals(str(o, "cityName")) || area.equals(str(o, "province")))));
        });
    }

    private static boolean grabbed(JsonObject bonus, long userId) {
        return bonus.getAsJsonArray("grabbers").contains(new com.google.gson.JsonPrimitive(userId));
    }

    /** Each address "files/NAME" that seed.json names, in place, as the stand-in's own URL of it. */
    private JsonElement local(JsonElement e) {
        if (e.isJsonObject()) for (java.util.Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) x.setValue(local(x.getValue()));
        if (e.isJsonArray()) for (int i = 0; i < e.getAsJsonArray().size(); i++) e.getAsJsonArray().set(i, local(e.getAsJsonArray().get(i)));
        if (e.isJsonPrimitive() && e.getAsString().startsWith("files/")) return json(s.fileUrl(e.getAsString().substring(6)));
        return e;
    }

    private List<JsonObject> banners(String place, Predicate<JsonObject> here) {
        return db.where("banners", o -> eq(o, "place", place) && here.test(o));
    }

    private static <T> List<T> first(List<T> l, int n) {
        return new ArrayList<>(l.subList(0, Math.min(n, l.size())));
    }

    private static double parse(String d) {
        try {
            return Double.parseDouble(d);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double dist(JsonObject v, double lat, double lng) {
        double a = parse(str(v, "latitude")) - lat, b = parse(str(v, "longitude")) - lng;
        return a * a + b * b;
    }

    // ---- houses: claim, members, authorisation, transfer, appeal ----

    private JsonObject member(long roomId, long userId) {
        List<JsonObject> l = db.where("roomUsers", o -> num(o, "roomId") == roomId && num(o, "userId") == userId);
        return l.isEmpty() ? null : l.get(0);
    }

    private JsonObject owner(long roomId) {
        List<JsonObject> l = db.where("roomUsers", o -> num(o, "roomId") == roomId && eq(o, "userType", "Owner") && num(o, "roomStatus") == 3);
        return l.isEmpty() ? null : l.get(0);
    }

    private static JsonObject copyWith(JsonObject o, String k, String v) {
        JsonObject c = o.deepCopy();
        c.addProperty(k, v);
        return c;
    }

    private JsonObject room(long roomId) {
        JsonObject room = db.find("rooms", "roomId", roomId);
        if (room == null) throw fail("房屋不存在");
        return room;
    }

    /** The caller's approved membership of the room. */
    private JsonObject holder(Req r, long roomId) {
        JsonObject m = member(roomId, r.uid());
        if (m == null || num(m, "roomStatus") != 3) throw fail("您不是该房屋的认证住户");
        return m;
    }

    private JsonObject ownerOf(Req r, long roomId) {
        JsonObject m = holder(r, roomId);
        if (!eq(m, "userType", "Owner")) throw fail("只有业主可以操作");
        return m;
    }

    private boolean livesIn(long userId, long villageId) {
        return !db.where("roomUsers", o -> num(o, "userId") == userId && num(o, "roomStatus") == 3
                && num(db.find("rooms", "roomId", num(o, "roomId")), "villageId") == villageId).isEmpty();
    }

    private String typeName(String type, String second) {
        if (!second.isEmpty()) {
            JsonObject rel = db.find("relations", "code", type + "_" + second);
            if (rel != null) return str(rel, "desc");
        }
        return str(db.db.getAsJsonObject("typeNames"), type);
    }

    private JsonObject roomView(JsonObject m) {
        JsonObject room = room(num(m, "roomId"));
        JsonObject v = db.find("villages", "villageId", num(room, "villageId"));
        List<Object> doors = new ArrayList<>();
        if (num(m, "roomStatus") == 3)
            for (JsonElement id : room.getAsJsonArray("doors")) doors.add(db.find("doors", "switchId", id.getAsLong()));
        String type = str(m, "userType"), second = str(m, "userSecondType");
        return obj("roomId", num(room, "roomId"), "roomCode", str(room, "roomCode"), "companyId", num(v, "companyId"),
                "roomStatus", num(m, "roomStatus"), "userType", type, "userTypeName", typeName(type, ""),
                "userSecondType", second.isEmpty() ? null : second, "userSecondTypeName", second.isEmpty() ? null : typeName(type, second),
                "mode", 0, "villageId", num(v, "villageId"), "villageName", str(v, "villageName"), "province", str(v, "province"),
                "cityCode", str(v, "cityCode"), "cityName", str(v, "cityName"), "areaCode", str(v, "areaCode"),
                "areaName", str(v, "county"), "roomInfo", str(room, "roomInfo"), "appId", "default",
                "applyId", str(m, "applyId"), "doorSwitchList", doors);
    }

    private JsonObject addMember(long roomId, long userId, String type, String second, long status) {
        return db.add("roomUsers", obj("applyId", "ap-" + id(), "roomId", roomId, "userId", userId, "userType", type,
                "userSecondType", second, "roomStatus", status, "createTime", now()));
    }

    private void message(long userId, String type, String second, String title, String content, String target, JsonObject extra) {
        db.add("messages", obj("messageId", id(), "userId", userId, "type", type, "secondType", second, "title", title,
                "content", content, "communityId", target, "extra", extra == null ? null : extra.toString(),
                "createTime", fmt(now()), "time", now(), "messageStatus", 0, "pointStatus", 0, "propertyDeal", 0, "deal", 0));
    }

    private JsonObject person(JsonObject u, long viewer) {
        return obj("userId", num(u, "userId"), "nickName", str(u, "nickName"), "headPicUrl", avatar(u), "followFlag", follows(viewer, num(u, "userId")),
                "regionList", new JsonArray());
    }

    private void houses() {
        auth("ownerApi/v2/village/getBuildingInfoListByVillageId.do", r -> obj("data", db.where("buildings", "villageId", r.l("villageId"))));
        auth("ownerApi/v2/village/getRoomInfoListByItemId.do", r -> {
            List<Object> l = new ArrayList<>();
            for (JsonObject o : db.where("rooms", "itemId", r.l("itemId"))) l.add(obj("roomId", num(o, "roomId"), "roomCode", str(o, "roomCode")));
            return obj("data", l);
        });
        auth("ownerApi/v2/authorize/relationList.do", r -> obj("data", db.arr("relations")));
        auth("ownerApi/v2/authorize/newCheckRoomStatus.do", r -> {
            long roomId = room(r.l("roomId")).get("roomId").getAsLong();
            JsonObject o = owner(roomId);
            JsonObject ou = o == null ? null : user(num(o, "userId"));
            int status = o == null ? 0 : !db.where("turns", t -> num(t, "roomId") == roomId && num(t, "status") == 0).isEmpty() ? 1
                    : !db.where("intervenes", t -> num(t, "roomId") == roomId).isEmpty() ? 2 : 3;
            return obj("data", obj("status", status, "ownerId", num(ou, "userId"), "ownerName", str(ou, "userName")));
        });
        auth("ownerApi/v2/authorize/claimRoom.do", r -> {
            JsonObject room = room(r.l("roomId"));
            long roomId = num(room, "roomId");
            if (owner(roomId) != null) throw fail("该房屋已被认领");
            if (member(roomId, r.uid()) != null) throw fail("您已申请过该房屋");
            String phone = r.s("ownerPhone");
            boolean match = !phone.isEmpty() && phone.equals(str(room, "ownerPhone")) && phone.equals(str(r.user, "phone"));
            addMember(roomId, r.uid(), "Owner", "", match ? 3 : 1);
            return ok();
        });
        // An application to join an owned room (the owner audits it on his notice).
        Handler apply = r -> {
            long roomId = num(room(r.l("roomId")), "roomId");
            JsonObject o = owner(roomId);
            if (o == null) throw fail("该房屋尚无业主");
            if (member(roomId, r.uid()) != null) throw fail("您已申请过该房屋");
            JsonObject m = addMember(roomId, r.uid(), r.need("userType", "请选择身份"), r.s("userSecondType"), 1);
            JsonObject ou = user(num(o, "userId"));
            JsonObject extra = obj("phone", str(r.user, "phone"), "userName", str(r.user, "userName"), "ownerPhone", str(ou, "phone"),
                    "ownerName", str(ou, "userName"), "userType", str(m, "userType"), "userSecondType", str(m, "userSecondType"),
                    "userTypeName", typeName(str(m, "userType"), str(m, "userSecondType")), "roomInfo", r.s("roomInfo"));
            message(num(o, "userId"), "AUDIT_NOTICE", "OWNER_AUDIT_NOTICE", "住户申请",
                    str(r.user, "userName") + "申请加入" + r.s("roomInfo"), str(m, "applyId"), extra);
            message(r.uid(), "AUDIT_NOTICE", "USER_AUDIT_NOTICE", "住户申请", "您已申请加入" + r.s("roomInfo") + "，等待业主审核",
                    str(m, "applyId"), extra);
            return ok();
        };
        auth("ownerApi/v2/authorize/ownerAuthorize.do", apply);
        auth("ownerApi/v2/authorize/ownerAuthorizeUser.do", r -> {
            JsonObject m = db.find("roomUsers", "applyId", r.s("id"));
            if (m == null || num(m, "roomStatus") == 3) throw fail("申请不存在");
            ownerOf(r, num(m, "roomId"));
            long status = r.l("status");
            if (status == 3) m.addProperty("roomStatus", 3);
            else if (status == 4) db.remove("roomUsers", o -> o == m);
            else throw fail("请求参数错误");
            deal(r.s("id"), "propertyDeal", status);
            return ok();
        });
        auth("ownerApi/v2/authorize/ownerAuthorizeWithProperty.do", r -> {
            JsonObject m = db.find("roomUsers", "applyId", r.s("id"));
            if (m == null || num(m, "userId") != r.uid() || num(m, "roomStatus") == 3) throw fail("申请不存在");
            m.addProperty("interveneReason", r.need("reason", "请填写原因"));
            deal(r.s("id"), "deal", 1);
            return ok();
        });
        auth("ownerApi/v2/intervene/addIntervene.do", r -> {
            long roomId = num(room(r.l("roomId")), "roomId");
            JsonObject o = owner(roomId);
            if (o == null) throw fail("该房屋尚无业主");
            String iid = id();
            db.add("intervenes", obj("interveneId", iid, "roomId", roomId, "userId", r.uid(), "ownerId", num(o, "userId"),
                    "reason", r.need("reason", "请填写申诉原因"), "createTime", now()));
            JsonObject extra = obj("orderNo", iid, "roomId", roomId, "ownerId", num(o, "userId"), "villageId", r.l("villageId"),
                    "roomInfo", r.s("roomInfo"), "reason", r.s("reason"), "phone", str(r.user, "phone"),
                    "userName", str(r.user, "userName"), "idCard", str(r.user, "idCardNo"));
            message(r.uid(), "APPEAL_NOTICE", "NEW_OWNER_APPEAL_NOTICE", "房屋申诉", "您对" + r.s("roomInfo") + "的申诉已提交", iid, extra);
            message(num(o, "userId"), "APPEAL_NOTICE", "OWNER_APPEAL_NOTICE", "房屋申诉", "您的房屋" + r.s("roomInfo") + "被申诉", iid, extra);
            return ok();
        });
        auth("ownerApi/v2/intervene/deleteIntervene.do", r -> {
            if (!db.remove("intervenes", o -> eq(o, "interveneId", r.s("interveneId")) && num(o, "userId") == r.uid()))
                throw fail("申诉不存在");
            deal(r.s("interveneId"), "propertyDeal", 5);
            return ok();
        });

        auth("ownerApi/v2/authorize/getRoomList.do", r -> {
            List<Object> rooms = new ArrayList<>();
            for (JsonObject m : db.where("roomUsers", "userId", r.uid())) rooms.add(roomView(m));
            return obj("data", rooms);
        });
        auth("ownerApi/v2/authorize/revokeClaimRoom.do", r -> {
            JsonObject m = db.find("roomUsers", "applyId", r.s("applyId"));
            if (m == null || num(m, "userId") != r.uid()) throw fail("申请不存在");
            if (num(m, "roomStatus") == 3) throw fail("已认证的房屋不能撤销");
            db.remove("roomUsers", o -> o == m);
            return ok();
        });
        // The older claim screens (ClaimActivity, ClaimRecordActivity): the owner's claim with name and ID number.
        pub(res("getAllVillageList_Url"), r -> obj("data", db.where("villages", o -> true)));
        auth(res("getCheckBuildingRoom_Url"), r -> {
            // The room page packs building, unit and room as 3, 1 and 4 digits ("1栋2单元0101": 00120101).
            for (JsonObject room : db.where("rooms", "villageId", r.l("villageId"))) {
                Matcher m = Pattern.compile("(\\d+)栋(\\d+)单元(\\d+)").matcher(str(room, "roomInfo"));
                if (!m.matches() || !String.format("%03d%01d%04d", Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
                        Integer.parseInt(m.group(3))).equals(r.s("buildItemRoomCode"))) continue;
                JsonObject o = owner(num(room, "roomId"));
                if (o != null) return obj("status", 2, "ownerPhone", str(user(num(o, "userId")), "phone"));
                return obj("status", 1, "room", obj("roomId", num(room, "roomId"), "roomCode", str(room, "roomCode"), "itemId", num(room, "itemId")));
            }
            return obj("status", 0);
        });
        auth(res("getSubmitRoomOwner_Url"), r -> {
            JsonObject room = room(r.l("roomId"));
            long roomId = num(room, "roomId");
            if (num(room, "villageId") != r.l("villageId")) throw fail("房屋不存在");
            if (owner(roomId) != null) throw fail("该房屋已被认领");
            if (member(roomId, r.uid()) != null) throw fail("您已申请过该房屋");
            boolean match = eq(room, "ownerPhone", str(r.user, "phone"));
            JsonObject m = addMember(roomId, r.uid(), "Owner", "", match ? 3 : 1);
            for (String f : new String[]{"userName", "idCardNo", "imgUrl"}) m.addProperty(f, r.s(f));
            return yes();
        });
        auth(res("getRoomOwnerRecord_Url"), r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject m : sorted(db.where("roomUsers", o -> num(o, "userId") == r.uid() && eq(o, "userType", "Owner")), newest("createTime"))) {
                JsonObject room = room(num(m, "roomId"));
                JsonObject v = db.find("villages", "villageId", num(room, "villageId"));
                long st = num(m, "roomStatus");
                l.add(obj("roomId", num(room, "roomId"), "villageId", num(v, "villageId"), "villageName", str(v, "villageName"),
                        "roomCode", str(room, "roomCode"), "roomDesc", str(room, "roomInfo"), "userName", str(r.user, "userName"),
                        "phone", str(r.user, "phone"), "imgUrl", str(m, "imgUrl"), "createTime", num(m, "createTime"),
                        "status", st, "statusDesc", st == 3 ? "已认证" : "审核中"));
            }
            return obj("data", page(l, r.l("pageNum"), r.l("pageSize")).get("records"));
        });
        auth("ownerApi/v2/authorize/getNewRoomUserInfo.do", r -> {
            long roomId = r.l("roomId");
            List<JsonObject> turn = db.where("turns", t -> num(t, "roomId") == roomId && num(t, "status") == 0);
            if (turn.isEmpty() || !eq(turn.get(0), "phone", str(r.user, "phone"))) holder(r, roomId);
            JsonObject ti = turn.isEmpty() ? null : turn.get(0);
            int status = ti != null ? 1 : db.where("intervenes", t -> num(t, "roomId") == roomId).isEmpty() ? 0 : 2;
            List<Object> list = new ArrayList<>();
            for (JsonObject m : db.where("roomUsers", x -> num(x, "roomId") == roomId && num(x, "roomStatus") == 3)) {
                JsonObject u = user(num(m, "userId"));
                String type = str(m, "userType"), second = str(m, "userSecondType");
                list.add(obj("roomId", roomId, "userId", num(u, "userId"), "userType", type, "userSecondType", second,
                        "userTypeName", typeName(type, ""), "userSecondTypeName", second.isEmpty() ? null : typeName(type, second),
                        "userName", str(u, "userName"), "phone", str(u, "phone")));
            }
            return obj("roomStatusInfo", obj("phone", str(ti, "phone"), "status", status, "userName", str(ti, "userName")),
                    "roomUserList", list);
        });
        auth("ownerApi/v2/authorize/deleteRoomUser.do", r -> {
            long roomId = r.l("roomId"), userId = r.l("userId");
            if (userId != r.uid()) ownerOf(r, roomId);
            if (!db.remove("roomUsers", o -> num(o, "roomId") == roomId && num(o, "userId") == userId)) throw fail("该住户不存在");
            return ok();
        });
        auth("ownerApi/v2/authorize/authorize.do", r -> {
            if (r.l("belong") == 2) return apply.run(r); // the caller's own application
            long roomId = r.l("roomId");
            ownerOf(r, roomId);
            String phone = r.need("userPhone", "请输入手机号");
            if (!phone.matches("1\\d{10}")) throw fail("请输入正确的手机号");
            JsonObject u = userByPhone(phone);
            if (u == null) u = newUser(phone, r.s("userName"));
            if (member(roomId, num(u, "userId")) != null) throw fail("该用户已是本房屋住户");
            JsonObject m = addMember(roomId, num(u, "userId"), r.need("userType", "请选择身份"), r.s("userSecondType"), 3);
            m.addProperty("expiredTime", r.s("expiredTime"));
            message(num(u, "userId"), "AUTHORIZATION_NOTICE", "USER_AUTHORIZATION_NOTICE", "房屋授权",
                    "您已被授权为" + r.s("roomInfo") + "的住户", str(m, "applyId"), null);
            return ok();
        });

        auth("ownerApi/v2/turn/turnRoom.do", r -> {
            long roomId = r.l("roomId");
            ownerOf(r, roomId);
            String phone = r.need("phone", "请输入受让人手机号");
            if (phone.equals(str(r.user, "phone"))) throw fail("不能转让给自己");
            if (!db.where("turns", t -> num(t, "roomId") == roomId && num(t, "status") == 0).isEmpty()) throw fail("该房屋正在转让中");
            String turnId = id();
            db.add("turns", obj("turnId", turnId, "roomId", roomId, "ownerId", r.uid(), "phone", phone,
                    "userName", r.need("userName", "请输入受让人姓名"), "status", 0));
            JsonObject extra = obj("ownerId", r.uid(), "ownerName", str(r.user, "userName"), "ownerPhone", str(r.user, "phone"),
                    "userName", r.s("userName"), "phone", phone, "roomId", roomId, "roomInfo", r.s("roomInfo"));
            message(r.uid(), "TURN_NOTICE", "OWNER_TURN_NOTICE", "房屋转让", "您发起了" + r.s("roomInfo") + "的转让", turnId, extra);
            JsonObject to = userByPhone(phone);
            if (to != null) message(num(to, "userId"), "TURN_NOTICE", "APPLICANT_TURN_NOTICE", "房屋转让",
                    str(r.user, "userName") + "将" + r.s("roomInfo") + "转让给您", turnId, extra);
            return ok();
        });
        auth("ownerApi/v2/turn/turnRoomSuccess.do", r -> {
            JsonObject t = openTurn(r.s("turnId"));
            if (!eq(t, "phone", str(r.user, "phone"))) throw fail("您不是受让人");
            long roomId = num(t, "roomId");
            // The members the receiver keeps, each with the type chosen for it; the others leave.
            java.util.Map<Long, JsonObject> keep = new java.util.HashMap<>();
            JsonElement list = r.body.get("roomUserList");
            if (list != null && list.isJsonArray())
                for (JsonElement e : list.getAsJsonArray()) keep.put(num(e.getAsJsonObject(), "userId"), e.getAsJsonObject());
            keep.remove(r.uid());
            db.remove("roomUsers", o -> num(o, "roomId") == roomId && (num(o, "userId") == r.uid() || !keep.containsKey(num(o, "userId"))));
            for (JsonObject m : db.where("roomUsers", "roomId", roomId)) {
                JsonObject k = keep.get(num(m, "userId"));
                m.addProperty("userType", str(k, "userType"));
                m.addProperty("userSecondType", str(k, "userSecondType"));
            }
            addMember(roomId, r.uid(), "Owner", "", 3);
            t.addProperty("status", 1);
            deal(str(t, "turnId"), "propertyDeal", 3);
            return ok();
        });
        auth("ownerApi/v2/turn/turnRoomRefuse.do", r -> {
            JsonObject t = openTurn(r.s("turnId"));
            if (!eq(t, "phone", str(r.user, "phone"))) throw fail("您不是受让人");
            t.addProperty("status", 2);
            deal(str(t, "turnId"), "propertyDeal", 4);
            return ok();
        });
        auth("ownerApi/v2/turn/turnRoomRollBack.do", r -> {
            JsonObject t = openTurn(r.s("turnId"));
            if (num(t, "ownerId") != r.uid()) throw fail("您不是转让人");
            t.addProperty("status", 3);
            deal(str(t, "turnId"), "propertyDeal", 5);
            return ok();
        });
    }

    /** Marks every notice about the target (an application or a turn) with the decision. */
    private void deal(String target, String field, long value) {
        for (JsonObject m : db.where("messages", "communityId", target)) m.addProperty(field, value);
    }

    private JsonObject openTurn(String turnId) {
        JsonObject t = db.find("turns", "turnId", turnId);
        if (t == null || num(t, "status") != 0) throw fail("转让已失效");
        return t;
    }

    // ---- doors, passwords, visitor photos ----

    private void doors() {
        // The door key's fast open, and the older door screen's open (getOpenDoorUrl): same answer.
        Handler openDoor = r -> {
            long roomId = r.l("roomId"), switchId = r.l("switchId");
            holder(r, roomId);
            JsonObject room = room(roomId);
            JsonObject door = db.find("doors", "switchId", switchId);
            boolean inRoom = false;
            for (JsonElement e : room.getAsJsonArray("doors")) inRoom |= e.getAsLong() == switchId;
            if (door == null || !inRoom) throw fail("门禁不存在");
            boolean open = num(door, "status") == 1;
            db.add("doorLogs", obj("createTime", now(), "roomId", roomId, "switchId", switchId, "villageId", num(room, "villageId"),
                    "opUserId", r.uid(), "opPhone", str(r.user, "phone"), "switchName", str(door, "location"), "opType", open ? 5 : 0)); // 5: a phone open
            if (open) r.user.addProperty("lastOpenDoorTime", now());
            return obj("openStatus", open, "couponStatus", 0, "coupon", null);
        };
        auth("ownerApi/fastOpenDoor.do", openDoor);
        auth(res("getOpenDoorUrl"), openDoor);
        auth(res("getPasswordListUrl"), r -> {
            long roomId = r.l("roomId");
            holder(r, roomId);
            return obj("data", sorted(db.where("roomKeys", "roomId", roomId), newest("createTime")));
        });
        auth(res("getBuildPasswordUrl"), r -> {
            long roomId = r.l("roomId");
            holder(r, roomId);
            long start = day(r.s("startDate")), end = day(r.s("endDate"));
            if (end <= start) throw fail("结束日期须晚于开始日期");
            db.add("roomKeys", obj("passId", db.nextId(), "rawkey", String.format("%06d", (int) (Math.random() * 1000000)),
                    "createTime", now(), "startDate", start, "endDate", end + 86400000L - 1, "validateStaus", 1,
                    "villageId", num(room(roomId), "villageId"), "roomId", roomId));
            return obj("data", true);
        });
        auth(res("getCallerPhotoUrl"), r -> {
            long roomId = r.l("roomId"), before = r.l("lastDataTime");
            holder(r, roomId);
            List<JsonObject> l = sorted(db.where("visitorPhotos", o -> num(o, "roomId") == roomId
                    && (before <= 0 || num(o, "createTime") < before)), newest("createTime"));
            List<JsonObject> out = new ArrayList<>();
            // The door station's snapshot, kept by this server under the photo's name; a seeded photo
            // (no station sent its picture here) is the placeholder image.
            for (JsonObject o : first(l, r.l("pageSize") > 0 ? (int) r.l("pageSize") : 20))
                out.add(copyWith(o, "imgUrl", s.fileUrl(s.files.containsKey(str(o, "imgName")) ? str(o, "imgName") : "placeholder.png")));
            return obj("data", out);
        });
        auth(res("getOpenDoorList"), r -> {
            long roomId = r.l("roomId"), before = r.l("lastDataTime");
            holder(r, roomId);
            List<JsonObject> l = sorted(db.where("doorLogs", o -> num(o, "roomId") == roomId && num(o, "opType") == 5
                    && (before <= 0 || num(o, "createTime") < before)), newest("createTime"));
            return obj("data", first(l, r.l("pageSize") > 0 ? (int) r.l("pageSize") : 20));
        });
        auth(res("getOpenDoorTimes"), r -> {
            holder(r, r.l("roomId"));
            List<JsonObject> mine = sorted(db.where("doorLogs", o -> num(o, "opUserId") == r.uid() && num(o, "opType") == 5),
                    (a, b) -> Long.compare(num(a, "createTime"), num(b, "createTime")));
            java.util.Map<Long, Integer> counts = new java.util.HashMap<>();
            for (JsonObject o : db.where("doorLogs", o -> num(o, "villageId") == r.l("villageId") && num(o, "opType") == 5))
                counts.merge(num(o, "opUserId"), 1, Integer::sum);
            long fewer = counts.values().stream().filter(c -> c < mine.size()).count();
            return obj("openDoorCount", mine.size(), "firstOpenDoorTime", mine.isEmpty() ? "" : fmt(num(mine.get(0), "createTime")),
                    "rankPercent", counts.isEmpty() ? "0%" : (100 * fewer / counts.size()) + "%");
        });
        // Households of a room number in the village, for house-to-house calls.
        auth(res("getCallUserByNumber"), r -> {
            List<Object> l = new ArrayList<>();
            for (JsonObject room : db.where("rooms", o -> num(o, "villageId") == r.l("villageId") && eq(o, "roomCode", r.s("buildItemRoomCode"))))
                for (JsonObject m : db.where("roomUsers", o -> num(o, "roomId") == num(room, "roomId") && num(o, "roomStatus") == 3)) {
                    JsonObject u = user(num(m, "userId"));
                    l.add(obj("userId", num(u, "userId"), "phone", str(u, "phone"), "userName", str(u, "userName"),
                            "userType", str(m, "userType"), "mode", num(m, "mode")));
                }
            return obj("data", l);
        });
        // Cameras of the community; the stream address names the camera on this host.
        auth("ownerApi/getDeviceList.do", r -> obj("data", db.where("cameras", "villageId", r.l("villageId"))));
        auth("ownerApi/previewURLs.do", r -> {
            JsonObject c = db.find("cameras", "deviceNo", r.s("deviceNo"));
            if (c == null || num(c, "villageId") != r.l("villageId")) throw fail("设备不存在");
            return obj("url", "rtsp://127.0.0.1:" + s.port() + "/live/" + str(c, "deviceNo"));
        });
    }

    // ---- notices, messages ----

    private void messages() {
        pub(res("getNoticeList"), r -> {
            long type = r.l("noticeType"), before = r.l("pageNum") > 0 ? 0 : r.l("lastDataTime"); // paging by page or by time
            List<JsonObject> l = sorted(db.where("notices", o -> num(o, "villageId") == r.l("villageId")
                    && (type <= 0 || num(o, "noticeType") == type) && (before <= 0 || num(o, "durationTime") < before)), newest("noticeId"));
            return obj("data", r.l("pageSize") > 0 ? page(l, r.l("pageNum"), r.l("pageSize")).get("records") : json(l));
        });
        pub("ownerApi/v2/ownerUserMessages/getNewsDetail.do", r -> {
            JsonObject n = db.find("notices", "noticeId", r.s("communityId"));
            if (n == null) throw fail("公告不存在");
            return n;
        });
        auth("ownerApi/v2/ownerUserMessages/list.do", r ->
                page(sorted(db.where("messages", "userId", r.uid()), newest("time")), r.l("current"), 10));
        auth("ownerApi/v2/ownerUserMessages/unread/list.do", r ->
                obj("data", db.where("messages", o -> num(o, "userId") == r.uid() && num(o, "pointStatus") == 0)));
        auth("ownerApi/v2/ownerUserMessages/toAlreadyRead.do", r -> {
            myMessage(r).addProperty("messageStatus", 1);
            return ok();
        });
        auth("ownerApi/v2/ownerUserMessages/toPointRead.do", r -> {
            myMessage(r).addProperty("pointStatus", 1);
            return ok();
        });
        auth("ownerApi/countUserUnreadMessage.do", r ->
                obj("data", db.where("messages", o -> num(o, "userId") == r.uid() && num(o, "messageStatus") == 0).size()));
        auth("ownerApi/v3/user/{userId}/getOwmMessage.do", r -> obj("data", obj(
                "favoriteCount", unread("likes", "toUserId", r.uid()).size(),
                "commentCount", unread("comments", "toUserId", r.uid()).size() + unread("replies", "answerToId", r.uid()).size(),
                "fansCount", unread("follows", "followUserId", r.uid()).size())));
        auth("ownerApi/v3/topic/{userId}/ignoreMessage.do", r -> {
            for (String[] c : new String[][]{{"likes", "toUserId"}, {"comments", "toUserId"}, {"replies", "answerToId"}, {"follows", "followUserId"}})
                for (JsonObject o : unread(c[0], c[1], r.uid())) o.addProperty("hadRead", 1);
            return ok();
        });
    }

    private JsonObject myMessage(Req r) {
        JsonObject m = db.find("messages", "messageId", r.s("messageId"));
        if (m == null || num(m, "userId") != r.uid()) throw fail("消息不存在");
        return m;
    }

    private List<JsonObject> unread(String coll, String field, long userId) {
        return db.where(coll, o -> num(o, field) == userId && num(o, "hadRead") == 0 && num(o, "userId") != userId);
    }

    // ---- bills, orders, coupons ----

    private JsonObject order(Req r, String kind, long fee, String type) {
        if (fee <= 0) throw fail("金额错误");
        String no = "T" + now() + id();
        return db.add("orders", obj("outTradeNo", no, "kind", kind, "userId", r.uid(), "totalFee", fee,
                "paymentType", type, "paid", false, "createTime", now()));
    }

    private void bills() {
        auth(res("getTenmentPayList"), r -> {
            long roomId = r.l("roomId");
            holder(r, roomId);
            String pay = r.s("payFlag"), cat = r.s("feecatalog");
            return obj("data", db.where("bills", o -> num(o, "roomId") == roomId
                    && (pay.isEmpty() || pay.equals("-1") || eq(o, "payFlag", pay)) && (cat.isEmpty() || cat.equals("-1") || eq(o, "feecatalog", cat))));
        });
        auth(res("getTenmentDetails"), r -> {
            JsonObject b = db.find("bills", "workBillNo", r.s("workBillNo"));
            if (b == null) throw fail("账单不存在");
            holder(r, num(b, "roomId"));
            JsonObject d = copy(b);
            d.addProperty("discountPriceDesc", yuan(num(b, "discountPrice")) + "元");
            return d;
        });
        auth(res("queryavailablepay"), r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject o : db.where("payTypes", o -> eq(o, "businessFlag", r.s("businessFlag")))) {
                JsonObject c = copy(o);
                c.addProperty("logoUrl", s.fileUrl("paytype-" + str(o, "type") + ".png"));
                l.add(c);
            }
            return obj("data", l, "total", String.valueOf(l.size()));
        });
        auth(res("getWapPayUrl"), r -> {
            List<JsonObject> bills = new ArrayList<>();
            long sum = 0;
            String[] nos = r.need("workBillNos", "请选择账单").split(",");
            // A scanned payment code names no bill: it is paid for the amount typed.
            boolean scan = nos.length == 1 && db.find("bills", "workBillNo", nos[0].trim()) == null;
            for (String no : scan ? new String[0] : nos) {
                if (no.trim().isEmpty()) continue;
                JsonObject b = db.find("bills", "workBillNo", no.trim());
                if (b == null || num(b, "payFlag") != 0) throw fail("账单不存在或已缴费: " + no);
                holder(r, num(b, "roomId"));
                bills.add(b);
                sum += num(b, "discountPrice");
            }
            if (scan) sum = r.l("totalFee");
            if (sum != r.l("totalFee")) throw fail("金额不符");
            JsonObject o = order(r, scan ? "scan" : "bill", sum, r.s("paymentType"));
            o.addProperty("workBillNos", r.s("workBillNos"));
            return obj("outTradeNo", str(o, "outTradeNo"), "form", "<p>" + str(o, "outTradeNo") + "</p><p>" + yuan(sum) + "元</p>", "wapPayUrl", "");
        });
        auth(res("getWapPayStatusUrl"), r -> {
            JsonObject o = db.find("orders", "outTradeNo", r.s("outTradeNo"));
            if (o == null || num(o, "userId") != r.uid()) throw fail("订单不存在");
            return obj("return_result", str(o, "paid"));
        });
        auth("ownerApi/yllPay/queryStatus.do", r -> obj("type", db.where("bankAccounts", o -> num(o, "userId") == r.uid() && eq(o, "status", "1")).isEmpty() ? 1 : 0,
                "alertMsg", "请先开通银行电子账户"));

        Handler cards = r -> {
            List<JsonObject> l = sorted(db.where("giftCards", o -> eq(o, "mobile", str(r.user, "phone")) && eq(o, "status", r.s("type"))),
                    newest("id"));
            JsonObject p = page(l, r.l("page"), r.l("pageSize"));
            return obj("total", l.size(), "data", p.get("records"));
        };
        auth(res("querygiftcard"), cards);
        auth("ownerApi/app/queryGiftCard.do", cards);
        auth(res("getUseCoupon"), r -> obj("data", db.where("coupons", o -> eq(o, "phone", str(r.user, "phone")) && num(o, "useStatus") == 0)));
    }

    /** The order's payment completed at the payment provider: only a test says so (VillageServer.paid). */
    private void paid(String outTradeNo) {
        JsonObject o = db.find("orders", "outTradeNo", outTradeNo);
        if (o == null || str(o, "paid").equals("true")) return;
        o.addProperty("paid", true);
        if (eq(o, "kind", "bill")) {
            for (String no : str(o, "workBillNos").split(",")) {
                JsonObject b = db.find("bills", "workBillNo", no.trim());
                if (b == null) continue;
                b.addProperty("payFlag", 1);
                b.addProperty("payTime", now());
                b.addProperty("paymentType", str(o, "paymentType"));
            }
        } else if (eq(o, "kind", "recharge")) {
            db.add("redPackets", obj("userId", num(o, "userId"), "bonusAmount", num(o, "totalFee"), "companyName", "充值", "time", db.nextId(),
                    "createTime", now(), "kind", "RECHARGE"));
        } else if (eq(o, "kind", "parking")) {
            db.find("parkLots", "parkLotId", str(o, "parkLotId")).addProperty("effictEndDay", str(o, "effictEndDay"));
        } else if (eq(o, "kind", "charge")) {
            JsonObject a = db.find("bankAccounts", "userId", num(o, "userId"));
            a.addProperty("balance", num(a, "balance") + num(o, "totalFee"));
            deal(num(o, "userId"), "充值", num(o, "totalFee"));
        }
    }

    // ---- bank e-wallet: account, SMS-checked opening and card binding, balance, statements ----

    private static String yuan(long cents) {
        return String.format("%.2f", cents / 100.0);
    }

    private static long cents(String yuan) {
        try {
            long c = Math.round(Double.parseDouble(yuan.trim()) * 100);
            if (c > 0) return c;
        } catch (NumberFormatException e) {
            // falls through
        }
        throw fail("请输入正确的金额");
    }

    private JsonObject signed(Req r) {
        JsonObject a = db.find("bankAccounts", "userId", r.uid());
        if (a == null || !eq(a, "status", "1")) throw fail("请先开通电子账户");
        return a;
    }

    private JsonObject card(Req r) {
        List<JsonObject> l = db.where("bankCards", o -> num(o, "userId") == r.uid() && eq(o, "bankCard", r.s("bankCard")));
        if (l.isEmpty()) throw fail("请选择已绑定的银行卡");
        return l.get(0);
    }

    private void deal(long userId, String name, long cents) {
        db.add("bankDeals", obj("userId", userId, "dealName", name, "dealAmount", (cents > 0 ? "+" : "") + yuan(cents),
                "dealTime", fmt(now()), "time", db.nextId()));
    }

    /** Starts an opening or a binding that the SMS code sent to the mobile confirms. */
    private JsonObject smsStep(Req r, String kind) {
        String mobile = r.s("mobileNo").trim();
        if (!mobile.matches("1\\d{10}")) return obj("type", "2", "msg", "请输入正确的手机号");
        if (!r.s("cardId").trim().matches("\\d{17}[\\dXx]")) return obj("type", "2", "msg", "请输入正确的身份证号");
        JsonObject op = db.add("bankOps", obj("orderNo", "K" + id(), "id", id(), "smsCodeNo", id(), "kind", kind,
                "userId", r.uid(), "mobileNo", mobile, "data", r.body));
        s.newCode(mobile);
        return obj("type", "3", "msg", "验证码已发送", "orderNo", str(op, "orderNo"), "id", str(op, "id"), "smsCodeNo", str(op, "smsCodeNo"));
    }

    private JsonObject bankOp(Req r) {
        JsonObject op = db.find("bankOps", "orderNo", r.s("orderNo"));
        if (op == null || num(op, "userId") != r.uid()) throw fail("业务不存在，请重新提交");
        return op;
    }

    private void addCard(long userId, JsonObject d, String cardField) {
        JsonObject bank = db.find("banks", "bankCode", str(d, "bankCode"));
        db.remove("bankCards", o -> num(o, "userId") == userId && eq(o, "bankCard", str(d, cardField)));
        db.add("bankCards", obj("userId", userId, "bankCard", str(d, cardField), "bankName", str(bank, "bankName"),
                "logoUrl", "", "backLogoUrl", "", "type", 0));
    }

    private void wallet() {
        auth(res("occuptioninfo"), r -> obj("data", db.arr("occupations")));
        auth(res("bankinfo"), r -> obj("data", db.arr("banks")));
        auth(res("quaryresult"), r -> {
            JsonObject a = db.find("bankAccounts", "userId", r.uid());
            return obj("type", a == null ? "2" : str(a, "status"), "msg", "");
        });
        auth(res("openaccount"), r -> {
            JsonObject a = db.find("bankAccounts", "userId", r.uid());
            if (a != null && eq(a, "status", "1")) return obj("type", "1", "msg", "您已开通电子账户");
            return smsStep(r, "open");
        });
        auth(res("bindbankcard"), r -> {
            signed(r);
            if (r.s("bankCard").trim().length() < 12) return obj("type", "2", "msg", "请输入正确的银行卡号");
            return smsStep(r, "bind");
        });
        auth(res("geticbccode"), r -> {
            JsonObject op = bankOp(r);
            op.addProperty("smsCodeNo", id());
            s.newCode(str(op, "mobileNo"));
            return obj("type", "0", "msg", "验证码已发送", "smsSendNo", str(op, "smsCodeNo"));
        });
        auth(res("verifycode"), r -> {
            JsonObject op = bankOp(r);
            if (!eq(op, "smsCodeNo", r.s("smsCodeNo")) || !r.s("code").equals(s.codeFor(str(op, "mobileNo"))))
                return obj("status", "2", "msg", "验证码错误");
            s.checkCode(str(op, "mobileNo"), r.s("code"));
            db.remove("bankOps", o -> o == op);
            JsonObject d = op.getAsJsonObject("data");
            if (eq(op, "kind", "open")) {
                db.remove("bankAccounts", o -> num(o, "userId") == r.uid());
                db.add("bankAccounts", obj("userId", r.uid(), "status", "1", "custName", str(d, "custName"), "mobileNo", str(op, "mobileNo"), "balance", 0));
                addCard(r.uid(), d, "bankCardNo");
            } else {
                addCard(r.uid(), d, "bankCard");
            }
            return obj("status", "1", "msg", "验证成功");
        });
        auth(res("quaryaccountbalance"), r -> obj("balance", yuan(num(signed(r), "balance"))));
        auth(res("quaryconsumeinfolist"), r -> {
            signed(r);
            return obj("data", page(sorted(db.where("bankDeals", "userId", r.uid()), newest("time")), r.l("page"), r.l("pageSize")).get("records"));
        });
        Handler cards = r -> {
            List<JsonObject> l = db.where("bankCards", "userId", r.uid());
            return obj("total", l.size(), "data", r.has("page") ? page(l, r.l("page"), r.l("pageSize")).get("records") : l);
        };
        auth(res("quarybindcard"), cards);
        auth(res("queryavailablebindcard"), cards);
        auth(res("unbindcard"), r -> db.remove("bankCards", o -> num(o, "userId") == r.uid() && eq(o, "bankCard", r.s("bankCard")))
                ? obj("type", "1", "msg", "解绑成功") : obj("type", "2", "msg", "银行卡不存在"));
        // A top-up is a bank payment: it stays an unpaid order until the bank (a test) completes it.
        auth(res("icbccharge"), r -> {
            signed(r);
            card(r);
            JsonObject o = order(r, "charge", cents(r.s("amount")), "BANK");
            o.addProperty("bankCard", r.s("bankCard"));
            return obj("type", "0", "msg", "充值已提交，等待银行确认", "outTradeNo", str(o, "outTradeNo"));
        });
        auth(res("icbcwithdraw"), r -> {
            JsonObject a = signed(r);
            JsonObject c = card(r);
            long fee = cents(r.s("amount"));
            if (fee > num(a, "balance")) throw fail("提现金额超过账户余额");
            a.addProperty("balance", num(a, "balance") - fee);
            String no = str(c, "bankCard");
            deal(r.uid(), "提现至尾号" + no.substring(Math.max(0, no.length() - 4)), -fee);
            return obj("type", "0", "msg", "提现成功");
        });
    }

    // ---- red-packet rewards wallet: balance = packets received - withdrawals asked ----

    private long redBalance(long userId) {
        long sum = 0;
        for (JsonObject p : db.where("redPackets", "userId", userId)) sum += num(p, "bonusAmount");
        for (JsonObject w : db.where("redWithdrawals", "userId", userId)) sum -= num(w, "amount");
        return sum;
    }

    private void redPackets() {
        long limit = num(db.db, "redWithdrawLimit");
        auth(res("getbalanceappuser"), r -> obj("appUserId", r.uid(), "amount", yuan(redBalance(r.uid())), "wdLimit", yuan(limit),
                "cardCount", db.where("giftCards", o -> eq(o, "mobile", str(r.user, "phone")) && eq(o, "status", "0")).size()));
        auth(res("getredpacketslist"), r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject p : sorted(db.where("redPackets", "userId", r.uid()), newest("time")))
                l.add(obj("bonusAmount", yuan(num(p, "bonusAmount")), "companyName", str(p, "companyName")));
            return obj("data", page(l, r.l("page"), r.l("pageSize")).get("records"));
        });
        // A withdrawal is an application: the transfer to the payment app is made later, outside.
        auth(res("redpacketscashwithdrawal"), r -> {
            long amount = redBalance(r.uid());
            if (amount <= 0 || amount < limit)
                return obj("status", "1", "statusDesc", "提现失败", "alertDesc", "余额满" + yuan(limit) + "元才能提现", "amount", yuan(amount));
            String account = r.need("account", "请选择提现账户");
            db.add("redWithdrawals", obj("userId", r.uid(), "amount", amount, "account", account, "type", r.s("type"), "time", now()));
            return obj("status", "0", "statusDesc", "提现申请已提交", "alertDesc", "", "amount", yuan(amount), "account", account, "type", r.s("type"));
        });
        auth(res("getRechargeUrl"), r -> {
            JsonObject o = order(r, "recharge", r.l("totalFee"), r.s("paymentType"));
            return obj("payDetail", "out_trade_no=" + str(o, "outTradeNo") + "&total_fee=" + r.l("totalFee"), "payStatus", 0, "timestamp", now() / 1000);
        });
        // The wallet's entries after lastDataTime, each with its kind: red packets received (COUPON, or
        // RECHARGE for a paid recharge) and withdrawals asked (WITHDRAW).
        auth(res("getBillList"), r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject p : db.where("redPackets", "userId", r.uid()))
                l.add(obj("createTime", num(p, "createTime"), "bizType", str(p, "companyName"), "orderAmount", yuan(num(p, "bonusAmount")),
                        "paymentType", str(p, "kind").isEmpty() ? "COUPON" : str(p, "kind"), "payStatus", "已支付"));
            for (JsonObject w : db.where("redWithdrawals", "userId", r.uid()))
                l.add(obj("createTime", num(w, "time"), "bizType", str(w, "account"), "orderAmount", yuan(num(w, "amount")),
                        "paymentType", "WITHDRAW", "payStatus", "已申请"));
            l.removeIf(o -> num(o, "createTime") <= r.l("lastDataTime"));
            return obj("data", sorted(l, newest("createTime")));
        });
    }

    // ---- repairs, complaints, votes ----

    private void services() {
        auth(res("getRepairListUrl"), r -> {
            long roomId = r.l("roomId");
            holder(r, roomId);
            return obj("data", page(sorted(db.where("repairs", "roomId", roomId), newest("repairId")), r.l("pageNum"), r.l("pageSize")).get("records"));
        });
        auth(res("getAddRepairUrl"), r -> {
            long roomId = r.l("roomId");
            holder(r, roomId);
            long rid = db.nextId();
            db.add("repairs", obj("repairId", rid, "repairNo", "BX" + rid, "repairTime", fmt(now()), "title", r.s("title"),
                    "description", r.need("description", "请描述故障"), "describeImage", r.s("describeImage"), "applyUserId", r.uid(),
                    "roomId", roomId, "villageId", num(room(roomId), "villageId"), "createTime", now(), "companyId", r.l("companyId"), "dealStatus", -1,
                    "userName", str(r.user, "userName"), "userPhone", str(r.user, "phone"), "repairType", r.l("repairType"),
                    "repairStartTime", r.l("repairStartTime"), "repairEndTime", r.l("repairEndTime"), "level", r.l("level")));
            return yes();
        });
        auth(res("getAddComment"), r -> {
            JsonObject rep = db.find("repairs", "repairId", r.l("repairId"));
            if (rep == null) throw fail("工单不存在");
            holder(r, num(rep, "roomId"));
            if (num(rep, "dealStatus") != 3) throw fail("该工单暂不能评价");
            rep.addProperty("commStars", r.l("commStars"));
            rep.addProperty("comment", r.s("comment"));
            rep.addProperty("dealStatus", 4);
            return yes();
        });

        auth(res("getAddFeedBackUrl"), r -> {
            db.add("feedbacks", obj("feedbackId", id(), "feederId", r.uid(), "roomId", 0, "villageId", r.l("villageId"),
                    "feedType", r.l("feedType"), "content", r.need("content", "请输入内容"), "createTime", fmt(now()), "time", now(), "feedStatusDesc", "待处理"));
            return yes();
        });
        auth(res("getVerifyTickets"), r -> {
            JsonObject t = db.find("tickets", "redeemCode", r.need("redeemCode", "门票号码不能为空"));
            if (t == null) return obj("data", false);
            if (num(t, "userId") != 0 && num(t, "userId") != r.uid()) throw fail("该门票已被使用");
            t.addProperty("userId", r.uid());
            return obj("data", true);
        });
        auth("ownerApi/v3/feedBack/getSystemFeedBackList.do", r -> obj("data", page(sorted(db.where("feedbacks",
                o -> num(o, "feederId") == r.uid() && num(o, "roomId") == r.l("roomId")), newest("time")), r.l("current"), 10)));
        auth("ownerApi/v3/feedBack/addSystemFeedBack.do", r -> {
            holder(r, r.l("roomId"));
            JsonObject v = db.find("villages", "villageId", num(room(r.l("roomId")), "villageId"));
            db.add("feedbacks", obj("feedbackId", id(), "feederId", r.uid(), "roomId", r.l("roomId"), "villageId", r.l("villageId"),
                    "villageName", str(v, "villageName"), "content", r.need("content", "请输入内容"), "createTime", fmt(now()), "time", now(),
                    "feedStatus", 0, "feedStatusDesc", "待处理"));
            return ok();
        });

        auth("ownerApi/v3/vote/getEstateVoteList.do", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject v : sorted(db.where("votes", "villageId", r.l("villageId")), newest("voteId"))) l.add(voteView(v, r.uid()));
            return obj("data", page(l, r.l("current"), 10));
        });
        auth("ownerApi/v3/vote/addEstateVoteOption.do", r -> {
            JsonObject v = db.find("votes", "voteId", r.s("voteId"));
            if (v == null) throw fail("投票不存在");
            if (!livesIn(r.uid(), num(v, "villageId"))) throw fail("只有本小区住户可以投票");
            if (num(voteView(v, r.uid()), "state") != 0) throw fail("投票已结束或您已投票");
            List<String> picked = new ArrayList<>(Arrays.asList(r.need("options", "请选择投票项").split(",")));
            long max = num(v, "optionType");
            if (max > 0 && picked.size() > max) throw fail("最多选择" + max + "项");
            List<JsonObject> opts = new ArrayList<>();
            for (JsonElement e : v.getAsJsonArray("options"))
                if (picked.contains(str(e.getAsJsonObject(), "optionIndex"))) opts.add(e.getAsJsonObject());
            if (opts.size() != picked.size()) throw fail("投票项不存在");
            for (JsonObject opt : opts) opt.addProperty("optionNumber", num(opt, "optionNumber") + 1);
            v.getAsJsonArray("voters").add(r.uid());
            v.addProperty("number", num(v, "number") + 1);
            return obj("data", voteView(v, r.uid()));
        });
    }

    private JsonObject voteView(JsonObject v, long uid) {
        JsonObject c = copy(v, "voters", "villageId");
        boolean voted = false;
        for (JsonElement e : v.getAsJsonArray("voters")) voted |= e.getAsLong() == uid;
        c.addProperty("state", day(str(v, "endTime").substring(0, 10)) + 86400000L < now() ? 1 : voted ? 2 : 0);
        return c;
    }

    // ---- forum ----

    private boolean follows(long userId, long other) {
        return !db.where("follows", o -> num(o, "userId") == userId && num(o, "followUserId") == other).isEmpty();
    }

    private boolean liked(long userId, String type, String target) {
        return !db.where("likes", o -> num(o, "userId") == userId && eq(o, "targetType", type) && eq(o, "targetId", target)).isEmpty();
    }

    private boolean blocked(long userId, long other) {
        return !db.where("blacks", o -> num(o, "userId") == userId && num(o, "otherUserId") == other).isEmpty();
    }

    private JsonObject topicView(JsonObject t, long viewer) {
        JsonObject v = t.deepCopy();
        JsonObject u = user(num(t, "userId"));
        String id = str(t, "topicId");
        v.addProperty("nickName", str(u, "nickName"));
        v.addProperty("headPicUrl", avatar(u));
        v.addProperty("tagName", str(db.find("tags", "tagId", str(t, "tagId")), "tagName"));
        v.addProperty("favoriteTotal", db.where("likes", o -> eq(o, "targetType", "1") && eq(o, "targetId", id)).size());
        v.addProperty("favoriteFlag", liked(viewer, "1", id));
        v.addProperty("commentTotal", db.where("comments", "topicId", id).size());
        v.addProperty("followFlag", follows(viewer, num(u, "userId")));
        return v;
    }

    private JsonObject replyView(JsonObject x) {
        JsonObject v = x.deepCopy();
        JsonObject a = user(num(x, "answerId")), to = user(num(x, "answerToId"));
        v.addProperty("answerName", str(a, "nickName"));
        v.addProperty("answerToName", str(to, "nickName"));
        v.addProperty("headPicUrl", avatar(a));
        return v;
    }

    private JsonObject commentView(JsonObject c, long viewer) {
        JsonObject v = c.deepCopy();
        JsonObject u = user(num(c, "userId"));
        String id = str(c, "commentId");
        List<JsonObject> replies = sorted(db.where("replies", "commentId", id), (a, b) -> Long.compare(num(a, "time"), num(b, "time")));
        List<Object> answers = new ArrayList<>();
        for (JsonObject x : first(replies, 3)) answers.add(replyView(x));
        v.addProperty("nickName", str(u, "nickName"));
        v.addProperty("headPicUrl", avatar(u));
        v.addProperty("favoriteFlag", liked(viewer, "2", id));
        v.addProperty("favoriteTotal", db.where("likes", o -> eq(o, "targetType", "2") && eq(o, "targetId", id)).size());
        v.addProperty("replyTotal", replies.size());
        v.addProperty("replyTotalStr", String.valueOf(replies.size()));
        v.add("answerList", json(answers));
        return v;
    }

    private JsonObject topic(String id) {
        JsonObject t = db.find("topics", "topicId", id);
        if (t == null) throw fail("话题不存在");
        return t;
    }

    private JsonObject comment(String id) {
        JsonObject c = db.find("comments", "commentId", id);
        if (c == null) throw fail("评论不存在");
        return c;
    }

    private JsonObject numbers(long uid, long viewer) {
        JsonObject u = user(uid);
        if (u == null) throw fail("用户不存在");
        return obj("integral", num(u, "integral"), "fansCount", db.where("follows", "followUserId", uid).size(),
                "followCount", db.where("follows", "userId", uid).size(), "favoriteCount", db.where("likes", "toUserId", uid).size(),
                "releaseCount", db.where("topics", "userId", uid).size(),
                "commentCount", db.where("comments", "toUserId", uid).size() + db.where("replies", "answerToId", uid).size(),
                "followFlag", follows(viewer, uid));
    }

    private JsonObject topicPage(List<JsonObject> l, Req r) {
        List<JsonObject> views = new ArrayList<>();
        long viewer = r.user == null ? 0 : r.uid();
        for (JsonObject t : l) if (!blocked(viewer, num(t, "userId"))) views.add(topicView(t, viewer));
        return obj("data", page(views, r.l("page"), r.l("size")));
    }

    private JsonObject people(List<Long> ids, Req r) {
        List<JsonObject> l = new ArrayList<>();
        for (long id : ids) l.add(person(user(id), r.uid()));
        return obj("data", page(l, r.l("page"), r.l("size")));
    }

    private long other(Req r) {
        return r.l("otherUserId") > 0 ? r.l("otherUserId") : r.uid();
    }

    private void forum() {
        pub("ownerApi/v3/{companyId}/tags.do", r -> obj("data", db.where("tags", o -> true)));
        pub("ownerApi/v4/ad/getAdTopicList.do", r -> obj("data", page(db.where("banners", "place", "topicAd"), r.l("page"), r.l("size"))));
        pub("ownerApi/v3/topic/list.do", r -> {
            long type = r.l("firstType"), viewer = r.user == null ? 0 : r.uid();
            String tag = r.s("tagId"), code = r.s("code");
            List<JsonObject> l = db.where("topics", t -> (tag.isEmpty() || eq(t, "tagId", tag))
                    && (type != 2 || follows(viewer, num(t, "userId")))
                    && (type != 4 || code.length() >= 4 && str(t, "areaCode").startsWith(code.substring(0, 4)))
                    && (type != 5 || num(t, "villageId") == r.l("villageId")));
            if (type == 2 && r.user == null) throw new Fail("100", "请先登录");
            l = sorted(l, newest("time"));
            if (type == 1) l = sorted(l, (a, b) -> Integer.compare(
                    db.where("likes", o -> eq(o, "targetId", str(b, "topicId"))).size(), db.where("likes", o -> eq(o, "targetId", str(a, "topicId"))).size()));
            return topicPage(l, r);
        });
        pub("ownerApi/v3/topic/getTopicDetails.do", r -> obj("data", topicView(topic(r.s("topicId")), r.user == null ? 0 : r.uid())));
        pub("ownerApi/v3/topic/interestedTopic.do", r -> {
            JsonObject t = topic(r.s("topicId"));
            return topicPage(sorted(db.where("topics", o -> eq(o, "tagId", str(t, "tagId")) && o != t), newest("time")), r);
        });
        auth("ownerApi/v3/topic/push.do", r -> {
            if (r.s("content").trim().isEmpty() && r.s("imgUrls").isEmpty()) throw fail("请输入内容");
            if (db.find("tags", "tagId", r.s("tagId")) == null) throw fail("请选择话题");
            JsonObject t = db.add("topics", obj("topicId", id(), "tagId", r.s("tagId"), "userId", r.uid(), "villageId", r.l("villageId"),
                    "roomId", r.l("roomId"), "areaCode", r.s("areaCode"), "cityCode", r.s("cityCode"), "content", r.s("content"),
                    "imgUrls", r.s("imgUrls"), "postTime", fmt(now()), "time", now(), "topicType", 0, "topicStatus", 0));
            return obj("data", "true", "topic", topicView(t, r.uid()));
        });
        auth("ownerApi/v3/delete.do", r -> {
            String id = r.s("targetId");
            long type = r.l("type");
            String coll = type == 0 ? "topics" : type == 1 ? "comments" : "replies";
            String idf = type == 0 ? "topicId" : type == 1 ? "commentId" : "replyId", owner = type == 2 ? "answerId" : "userId";
            if (!db.remove(coll, o -> eq(o, idf, id) && num(o, owner) == r.uid())) throw fail("内容不存在或无权删除");
            if (type == 0) db.remove("comments", o -> eq(o, "topicId", id));
            if (type < 2) db.remove("replies", o -> eq(o, type == 0 ? "topicId" : "commentId", id));
            return ok();
        });

        pub("ownerApi/v3/topic/comment/list.do", r -> {
            long viewer = r.user == null ? 0 : r.uid();
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : sorted(db.where("comments", "topicId", r.s("topicId")), newest("time")))
                if (!blocked(viewer, num(c, "userId"))) l.add(commentView(c, viewer));
            if (r.l("sortType") == 1) l = sorted(l, (a, b) -> Long.compare(num(b, "favoriteTotal"), num(a, "favoriteTotal")));
            return obj("data", page(l, r.l("page"), r.l("size")));
        });
        auth("ownerApi/v3/topic/comment.do", r -> {
            JsonObject t = topic(r.s("topicId"));
            JsonObject c = db.add("comments", obj("commentId", id(), "topicId", str(t, "topicId"), "userId", r.uid(),
                    "toUserId", num(t, "userId"), "content", r.need("content", "请输入评论"), "commentTime", fmt(now()), "time", now(), "hadRead", 0));
            return obj("data", commentView(c, r.uid()));
        });
        pub("ownerApi/v3/topic/{commentId}/getCommentById.do", r -> obj("data", commentView(comment(r.s("commentId")), r.user == null ? 0 : r.uid())));
        auth("ownerApi/v3/topic/comment/answer.do", r -> {
            JsonObject c = comment(r.s("commentId"));
            long to = r.l("toReplyId") > 0 ? r.l("toReplyId") : num(c, "userId");
            JsonObject x = db.add("replies", obj("replyId", id(), "commentId", str(c, "commentId"), "topicId", str(c, "topicId"),
                    "answerId", r.uid(), "answerToId", to, "answerContent", r.need("content", "请输入回复"), "postTime", fmt(now()),
                    "time", now(), "hadRead", 0));
            return obj("data", replyView(x));
        });
        pub("ownerApi/v3/topic/comment/answer/list.do", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject x : sorted(db.where("replies", "commentId", comment(r.s("commentId")).get("commentId").getAsString()),
                    (a, b) -> Long.compare(num(a, "time"), num(b, "time")))) l.add(replyView(x));
            return obj("data", page(l, r.l("page"), r.l("size")));
        });
        auth("ownerApi/v3/topic/like.do", r -> {
            String type = r.s("targetType"), target = r.s("targetId");
            JsonObject t = type.equals("2") ? comment(target) : topic(target);
            db.remove("likes", o -> num(o, "userId") == r.uid() && eq(o, "targetType", type) && eq(o, "targetId", target));
            if (r.body.has("like") && r.body.get("like").getAsBoolean())
                db.add("likes", obj("likeId", id(), "userId", r.uid(), "targetType", type, "targetId", target, "toUserId", num(t, "userId"),
                        "topicId", str(t, "topicId"), "addTime", fmt(now()), "time", now(), "hadRead", 0));
            return ok();
        });
        pub("ownerApi/v3/topic/report/list.do", r -> obj("data", db.arr("reportReasons")));
        auth("ownerApi/v3/user/report.do", r -> {
            String target = r.need("targetId", "缺少举报对象");
            if (!db.where("reports", o -> num(o, "userId") == r.uid() && eq(o, "targetId", target)).isEmpty()) throw fail("您已举报过");
            JsonObject rep = r.body.deepCopy();
            rep.addProperty("userId", r.uid());
            rep.addProperty("time", now());
            db.add("reports", rep);
            JsonObject reason = db.find("reportReasons", "reportCode", r.s("reportContentType"));
            String why = reason == null ? "" : "（" + str(reason, "reportDes") + "）";
            message(r.uid(), "OWNER_REPORT", "OWNER_REPORT_INFORMANT", "举报已受理", "您的举报" + why + "已受理，我们将尽快处理。", target, null);
            long other = r.l("otherUserId");
            if (user(other) != null) message(other, "OWNER_REPORT", "OWNER_REPORT_THEINFORMANT", "您的内容被举报",
                    "您发布的内容被举报" + why + "，累计被举报" + db.where("reports", o -> num(o, "otherUserId") == other).size() + "次。", target, null);
            return ok();
        });

        auth("ownerApi/v3/user/topicUserInfo.do", r -> obj("data", numbers(other(r), r.uid())));
        auth("ownerApi/v3/topic/getTopicUserInfoNum.do", r -> obj("data", numbers(r.uid(), r.uid())));
        auth("ownerApi/v3/user/topic/list.do", r -> topicPage(sorted(db.where("topics", "userId", other(r)), newest("time")), r));
        auth("ownerApi/v3/user/follow.do", r -> {
            long other = r.l("followUserId");
            if (other == r.uid() || user(other) == null) throw fail("不能关注该用户");
            db.remove("follows", o -> num(o, "userId") == r.uid() && num(o, "followUserId") == other);
            if (r.body.has("followFlag") && r.body.get("followFlag").getAsBoolean())
                db.add("follows", obj("userId", r.uid(), "followUserId", other, "time", now(), "hadRead", 0));
            return ok();
        });
        auth("ownerApi/v3/user/recommend/{userId}/list.do", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject u : sorted(db.where("users", u -> num(u, "userId") != r.uid() && !follows(r.uid(), num(u, "userId"))),
                    (a, b) -> db.where("topics", "userId", num(b, "userId")).size() - db.where("topics", "userId", num(a, "userId")).size()))
                l.add(person(u, r.uid()));
            return obj("data", first(l, 5));
        });
        auth("ownerApi/v3/user/follow/list.do", r -> {
            List<Long> ids = new ArrayList<>();
            for (JsonObject f : sorted(db.where("follows", "userId", other(r)), newest("time"))) ids.add(num(f, "followUserId"));
            return people(ids, r);
        });
        auth("ownerApi/v3/user/fans/list.do", r -> {
            List<Long> ids = new ArrayList<>();
            for (JsonObject f : sorted(db.where("follows", "followUserId", other(r)), newest("time"))) ids.add(num(f, "userId"));
            return people(ids, r);
        });
        auth("ownerApi/v3/user/favorites/list.do", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject k : sorted(db.where("likes", o -> num(o, "toUserId") == other(r) && num(o, "userId") != other(r)), newest("time"))) {
                JsonObject u = user(num(k, "userId"));
                JsonObject t = db.find(eq(k, "targetType", "2") ? "comments" : "topics", eq(k, "targetType", "2") ? "commentId" : "topicId", str(k, "targetId"));
                l.add(obj("userId", num(u, "userId"), "nickName", str(u, "nickName"), "headPicUrl", avatar(u), "addTime", str(k, "addTime"),
                        "postTime", str(t, "postTime").isEmpty() ? str(t, "commentTime") : str(t, "postTime"), "content", str(t, "content"), "imgUrls", str(t, "imgUrls"),
                        "favoriteType", num(k, "targetType"), "targetId", str(k, "likeId"), "topId", str(k, "topicId"), "hadRead", num(k, "hadRead")));
            }
            return obj("data", page(l, r.l("page"), r.l("size")));
        });
        auth("ownerApi/v3/user/comment/list.do", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : db.where("comments", o -> num(o, "toUserId") == other(r) && num(o, "userId") != other(r)))
                l.add(received(c, num(c, "userId"), str(c, "content"), str(c, "commentId"), 1));
            for (JsonObject x : db.where("replies", o -> num(o, "answerToId") == other(r) && num(o, "answerId") != other(r)))
                l.add(received(x, num(x, "answerId"), str(x, "answerContent"), str(x, "replyId"), 2));
            return obj("data", page(sorted(l, newest("time")), r.l("page"), r.l("size")));
        });
        auth("ownerApi/v3/topic/isSingleRead.do", r -> {
            long me = r.uid();
            if (r.l("type") == 0) {
                for (JsonObject o : unread("comments", "toUserId", me)) o.addProperty("hadRead", 1);
                for (JsonObject o : unread("replies", "answerToId", me)) o.addProperty("hadRead", 1);
            } else for (JsonObject o : unread("likes", "toUserId", me)) o.addProperty("hadRead", 1);
            return ok();
        });
        auth("ownerApi/v3/topic/unReadToAlreadyRead.do", r -> {
            String t = r.s("targetId");
            for (String[] c : new String[][]{{"comments", "commentId"}, {"replies", "replyId"}, {"likes", "likeId"}})
                for (JsonObject o : db.where(c[0], c[1], t)) o.addProperty("hadRead", 1);
            return ok();
        });
        auth("ownerApi/v3/topic/addBlackList.do", r -> {
            long other = r.l("otherUserId");
            if (other == r.uid() || user(other) == null) throw fail("不能拉黑该用户");
            if (!blocked(r.uid(), other)) db.add("blacks", obj("userId", r.uid(), "otherUserId", other));
            return ok();
        });
        auth("ownerApi/v3/topic/removeBlackList.do", r -> {
            if (!db.remove("blacks", o -> num(o, "userId") == r.uid() && num(o, "otherUserId") == r.l("otherUserId"))) throw fail("该用户不在黑名单中");
            return ok();
        });
        auth("ownerApi/v3/topic/removeAllBlack.do", r -> {
            db.remove("blacks", o -> num(o, "userId") == r.uid());
            return ok();
        });
        auth("ownerApi/v3/topic/getBlackList.do", r -> {
            List<Object> l = new ArrayList<>();
            for (JsonObject b : db.where("blacks", "userId", r.uid())) l.add(person(user(num(b, "otherUserId")), r.uid()));
            return obj("data", obj("blacks", l));
        });
    }

    private JsonObject received(JsonObject x, long from, String content, String target, int type) {
        JsonObject u = user(from);
        return obj("userId", from, "nickName", str(u, "nickName"), "headPicUrl", avatar(u), "postTime", str(x, "postTime").isEmpty()
                ? str(x, "commentTime") : str(x, "postTime"), "content", content, "targetId", target, "topId", str(x, "topicId"),
                "commentType", type, "hadRead", num(x, "hadRead"), "time", num(x, "time"));
    }

    // ---- parking ----

    private JsonObject plate(Req r, String park, String plateNo) {
        List<JsonObject> l = db.where("plates", o -> num(o, "userId") == r.uid() && eq(o, "parkCode", park) && eq(o, "plateNo", plateNo));
        return l.isEmpty() ? null : l.get(0);
    }

    private JsonObject park(String code) {
        JsonObject p = db.find("hikParks", "parkCode", code);
        if (p == null) throw fail("停车场不存在");
        return p;
    }

    private void parking() {
        auth(res("selectparklotlist"), r -> obj("data", db.where("parkLots", "phone", str(r.user, "phone"))));
        auth(res("selectparkcarlist"), r -> obj("data", db.where("vehicles", "phone", str(r.user, "phone"))));
        auth(res("entryandexitrecords"), r -> {
            String car = r.s("carNumber");
            if (db.where("vehicles", o -> eq(o, "licensePlate", car) && eq(o, "phone", str(r.user, "phone"))).isEmpty()) throw fail("车辆不存在");
            return obj("data", sorted(db.where("carRecords", "carNumber", car), newest("carInTime")));
        });
        auth(res("wapparkingpayorder"), r -> {
            JsonObject lot = db.find("parkLots", "parkLotId", r.s("parkLotId"));
            if (lot == null || !eq(lot, "phone", str(r.user, "phone"))) throw fail("车位不存在");
            if (day(r.s("effictEndDay")) <= day(r.s("effictStartDay"))) throw fail("续费日期错误");
            long months = r.l("bizTime");
            if (months <= 0) throw fail("请输入续租月数");
            if (r.l("totalFee") != Math.round(Double.parseDouble(str(lot, "parkLotsPrice")) * 100 * months)) throw fail("金额不符");
            JsonObject o = order(r, "parking", r.l("totalFee"), r.s("paymentType"));
            o.addProperty("parkLotId", r.s("parkLotId"));
            // Paid, the space runs the months chosen past its current end.
            java.util.Calendar end = java.util.Calendar.getInstance();
            end.setTimeInMillis(day(str(lot, "effictEndDay")));
            end.add(java.util.Calendar.MONTH, (int) months);
            o.addProperty("effictEndDay", new SimpleDateFormat("yyyy-MM-dd").format(end.getTime()));
            return obj("outTradeNo", str(o, "outTradeNo"), "wapPayUrl", "", "form", "<p>" + str(o, "outTradeNo") + "</p><p>" + yuan(r.l("totalFee")) + "元</p>");
        });

        String hik = "ownerApi/hik8630Park/";
        auth(hik + "getCurrUserAndVillageBindingParkingInfo.do", r -> {
            List<JsonObject> b = db.where("parkBindings", o -> num(o, "userId") == r.uid() && num(o, "villageId") == r.l("villageId"));
            return obj("data", b.isEmpty() ? null : park(str(b.get(0), "parkCode")));
        });
        auth(hik + "getParkingInfos.do", r -> obj("data", db.where("hikParks", o -> str(o, "parkName").contains(r.s("parkName")))));
        Handler bind = r -> {
            String code = str(park(r.need("parkCode", "请选择停车场")), "parkCode");
            Predicate<JsonObject> mine = o -> num(o, "userId") == r.uid() && num(o, "villageId") == r.l("villageId");
            boolean had = !db.where("parkBindings", mine).isEmpty();
            if (had != r.path.contains("Update")) throw fail(had ? "已绑定停车场" : "尚未绑定停车场");
            db.remove("parkBindings", mine);
            db.add("parkBindings", obj("userId", r.uid(), "villageId", r.l("villageId"), "parkCode", code));
            return ok();
        };
        auth(hik + "currUserAndVillageBindingParking.do", bind);
        auth(hik + "currUserAndVillageUpdateBindingParking.do", bind);
        auth(hik + "getLicensePlateList.do", r -> obj("data", db.where("plates", o -> num(o, "userId") == r.uid() && eq(o, "parkCode", r.s("parkCode")))));
        auth(hik + "addLicensePlate.do", r -> {
            String park = str(park(r.s("parkCode")), "parkCode"), no = r.s("plateNo").trim().toUpperCase();
            if (!no.matches("[^\\x00-\\x7f][A-Z][A-Z0-9]{5,6}")) throw fail("车牌号格式不正确");
            if (plate(r, park, no) != null) throw fail("车牌已添加");
            db.add("plates", obj("licensePlateId", id(), "plateNo", no, "plateColor", r.l("plateColor"), "parkCode", park,
                    "createTime", fmt(now()), "userId", r.uid()));
            return ok();
        });
        auth(hik + "delLicensePlate.do", r -> {
            JsonObject p = plate(r, r.s("parkCode"), r.s("plateNo"));
            if (p == null) throw fail("车牌不存在");
            db.remove("plates", o -> o == p);
            return ok();
        });
        auth(hik + "parkingReservation.do", r -> {
            JsonObject p = plate(r, r.s("parkCode"), r.s("plateNo"));
            if (p == null) throw fail("车牌不存在");
            try {
                if (new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(r.s("payEndTime")).getTime() < now()) throw fail("预约时间已过");
            } catch (ParseException e) {
                throw fail("预约时间格式错误");
            }
            db.add("reservations", obj("userId", r.uid(), "parkCode", str(p, "parkCode"), "plateNo", str(p, "plateNo"),
                    "plateColor", num(p, "plateColor"), "payTime", fmt(now()), "payEndTime", r.s("payEndTime"),
                    "createTime", fmt(now()), "time", now(), "status", 0));
            return ok();
        });
        auth(hik + "getParkingReservationList.do", r -> obj("data", page(sorted(db.where("reservations",
                o -> num(o, "userId") == r.uid() && eq(o, "parkCode", r.s("parkCode"))), newest("time")), r.l("pageNo"), r.l("pageSize"))));
        auth(hik + "getCurrUserLicensePlateMonthlyStatuses.do", r -> {
            List<Object> l = new ArrayList<>();
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            for (JsonObject p : db.where("plates", o -> num(o, "userId") == r.uid() && eq(o, "parkCode", r.s("parkCode")))) {
                List<JsonObject> res = sorted(db.where("reservations", o -> num(o, "userId") == r.uid() && eq(o, "plateNo", str(p, "plateNo"))), newest("time"));
                JsonObject last = res.isEmpty() ? null : res.get(0);
                // A plate never reserved has no times (null, not "").
                l.add(obj("plateNo", str(p, "plateNo"), "plateColor", num(p, "plateColor"), "payTime", last == null ? null : str(last, "payTime"),
                        "payEndTime", last == null ? null : str(last, "payEndTime"), "createTime", str(last, "createTime"),
                        "status", last != null && str(last, "payEndTime").compareTo(today) >= 0 ? 1 : 0));
            }
            return obj("data", l);
        });
        auth(hik + "getParkingRecordList.do", r -> {
            if (plate(r, r.s("parkCode"), r.s("plateNo")) == null) throw fail("车牌不存在");
            return obj("data", page(sorted(db.where("passRecords", o -> eq(o, "parkCode", r.s("parkCode")) && eq(o, "plateNo", r.s("plateNo"))),
                    (a, b) -> str(b, "passTime").compareTo(str(a, "passTime"))), r.l("pageNo"), r.l("pageSize")));
        });
    }

    // ---- profile, uploads ----

    private void profile() {
        pub("ownerApi/v2/owner-hobby/getJobs.do", r -> obj("data", db.arr("jobs")));
        pub("ownerApi/v2/owner-hobby/getHobbys.do", r -> obj("data", db.arr("hobbys")));
        auth("ownerApi/v3/ownerUser/updateUserInfo.do", r -> {
            updateUser(r);
            return ok();
        });
        auth(res("updateUserInfo"), r -> {
            updateUser(r);
            return yes();
        });
        pub("ownerApi/uploadImg.do", this::upload);
        pub("ownerApi/uploadImgDayLog.do", this::upload);
    }

    private void updateUser(Req r) {
        JsonObject u = r.user;
        if (r.has("idCardNo") && !r.s("idCardNo").matches("\\d{17}[\\dXx]")) throw fail("身份证号格式不正确");
        for (String f : new String[]{"userName", "idCardNo", "nickName", "photo", "birthday", "mail", "hobbys", "avatarFeatureAgainUrl",
                "alipayAccount", "weChataccount", "weixinId", "weixinIcon", "weixinName"})
            if (r.has(f)) u.addProperty(f, r.s(f));
        if (r.has("marryed")) u.addProperty("isMarry", r.l("marryed"));
        if (r.has("againGender")) u.addProperty("gender", r.l("againGender"));
        if (r.has("avatarUrl")) {
            u.addProperty("avatarUrl", r.s("avatarUrl"));
            u.addProperty("avatarStatus", 0);
        }
        if (r.has("job")) {
            u.addProperty("job", r.l("job"));
            u.addProperty("jobDesc", str(db.find("jobs", "id", r.l("job")), "jobName"));
        }
        if (r.has("hobbys")) {
            JsonArray names = new JsonArray();
            for (String h : r.s("hobbys").split(",")) {
                JsonObject x = db.find("hobbys", "id", h.trim());
                if (x != null) names.add(str(x, "hobby"));
            }
            u.add("hobbysDesc", names);
        }
        if (!str(u, "userName").isEmpty() && !str(u, "idCardNo").isEmpty()) u.addProperty("statusInfo", "已实名");
    }

    private Object upload(Req r) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(r.contentType);
        if (!b.find()) throw fail("没有文件");
        List<String> urls = new ArrayList<>();
        for (String part : new String(r.raw, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + b.group(1)))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher m = Pattern.compile("filename=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
            if (!m.find()) continue;
            String data = part.substring(h + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            String name = id() + "-" + m.group(1).replaceAll("[^A-Za-z0-9._-]", "_");
            s.files.put(name, data.getBytes(StandardCharsets.ISO_8859_1));
            urls.add(s.fileUrl(name));
        }
        if (urls.isEmpty()) throw fail("没有文件");
        return obj("accessUrls", String.join(";", urls));
    }
}
