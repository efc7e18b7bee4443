/*
 * Backend stand-in, sign-in and billing paths: send-sms, login, bind-phone, wechat-bind,
 * get-user-info, update-user-info, ad-sdk/log-out, buy-vip, buy-member, check-order,
 * recharge-record, feedback (kept while it runs) and the app-update check (no newer version than
 * the asking one). A plain sign-in stand-in: no SMS exists, so send-sms keeps the code and writes
 * it to the server's log, and the test-only path /__test/sms?phone= reads it; login checks it.
 * Users start without VIP, with the daily quotas of members.json "free". Orders stay unpaid; only
 * a test's own call to /__test/pay?order= marks one paid (and gives the VIP it bought).
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Answers its paths in two steps: a few exact full paths first, then the names under the
 * follow-video prefix. Any other path gives null, so the server offers the request to its next
 * handler. Users, tokens, codes and orders live only in the maps below, with no lock of their own
 * here; they rely on the server running one request at a time.
 */
class Accounts implements BackendServer.Handler {

    /**
     * Stripped before the second switch, so "/follow-video/login" is matched as "login".
     */
    private static final String FV = "/follow-video/";
    /**
     * Five minutes in milliseconds (300000); sendSms adds it to the current time to get a code's
     * expiry.
     */
    private static final long CODE_LIFE_MS = 5 * 60 * 1000L;
    private static final SecureRandom RANDOM = new SecureRandom();

    /** One account and everything kept for it while the server runs. */
    static class User {
        /**
         * Set by newUser from 10001 upward, one per new account.
         */
        int id;
        /**
         * phone starts as "" rather than null; openid and unionid stay null until a WeChat login
         * or bind sets them.
         */
        String phone = "", openid, unionid, name, avatar = "", createTime;
        int vipLevel;
        /**
         * Expiry in epoch milliseconds, read only together with vipLevel in isVip.
         */
        long vipDue;
        /**
         * coin is the balance changed by coins; todayCoin counts only today's gains and is zeroed
         * by today(); signDay is the sign-in streak, set to 0 by userInfo once a day is missed.
         */
        int coin, todayCoin, signDay;
        /**
         * day is the date the daily counters belong to; lastSign stays null until the first
         * sign-in.
         */
        LocalDate day = LocalDate.now(), lastSign;
        int uploadCount, downloadCount, saveCount, lotteryCount;
        /**
         * Cleared together with the other daily counters in today().
         */
        final Map<Integer, Integer> taskCounts = new HashMap<>();
        /**
         * Insertion-ordered sets: a repeated add is ignored and iteration keeps the order of first
         * adds.
         */
        final Set<String> likes = new LinkedHashSet<>(), collects = new LinkedHashSet<>();
        /**
         * Newest first, because coins inserts at index 0.
         */
        final List<JSONObject> coinRecords = new ArrayList<>();
        final List<JSONObject> works = new ArrayList<>();

        /**
         * Both must hold, so an expired VIP reads as free even though vipLevel still holds the old
         * level.
         */
        boolean isVip() {
            return vipLevel > 0 && vipDue > System.currentTimeMillis();
        }

        /** Daily counters start again each day. */
        void today() {
            // Checked against the stored day, not by a timer, so the reset happens lazily on the
            // user's first signed-in request of a new day.
            LocalDate now = LocalDate.now();
            if (!now.equals(day)) {
                day = now;
                // Chained assignment zeroes the five daily counters; coin and signDay are kept.
                todayCoin = uploadCount = downloadCount = saveCount = lotteryCount = 0;
                taskCounts.clear();
            }
        }

        /** A coin record as the coin-record list answers it (title URL-encoded, ctime in seconds). */
        void coins(String title, int amount) {
            // A negative amount is spending: coins("x", -50) lowers coin by 50 and records coin 50
            // with status 2, while todayCoin is left unchanged.
            coin += amount;
            if (amount > 0) todayCoin += amount;
            JSONObject r = new JSONObject();
            // UTF-8 URL encoding, so spaces become "+" and non-ASCII text becomes percent escapes.
            r.put("title", java.net.URLEncoder.encode(title, java.nio.charset.StandardCharsets.UTF_8));
            r.put("coin", Math.abs(amount));
            r.put("status", amount >= 0 ? 1 : 2);
            r.put("ctime", System.currentTimeMillis() / 1000);
            r.put("icon", "");
            coinRecords.add(0, r);
        }
    }

    /**
     * One purchase: buy creates it unpaid, and only pay marks it paid and applies its level and
     * days to the user.
     */
    private static class Order {
        String id, title, price;
        User user;
        int payType, level, days;
        boolean paid;
        long time;
    }

    private final BackendServer server;
    /**
     * Each login adds a new token, so one user can have several; log-out removes only the one it
     * is given.
     */
    private final Map<String, User> tokens = new HashMap<>();
    /**
     * The same User object can sit in both maps once a phone user binds WeChat or a WeChat user
     * binds a phone.
     */
    private final Map<String, User> byPhone = new HashMap<>(), byOpenid = new HashMap<>();
    /**
     * The expiry is stored as a decimal string of epoch milliseconds and parsed back in checkCode;
     * sending again for the same phone replaces the older code.
     */
    private final Map<String, String[]> codes = new HashMap<>(); // phone -> {code, expiry}
    /**
     * Orders are never removed, so check-order and recharge-record see every order placed since
     * start.
     */
    private final Map<String, Order> orders = new HashMap<>();
    private int nextUserId = 10001;

    Accounts(BackendServer server) {
        this.server = server;
    }

    /**
     * Each entry is {content, contact}; missing fields arrive as "" from Req.get.
     */
    private final List<String[]> feedback = new ArrayList<>();

    /** The signed-in user named by the request's token, or null. */
    User user(BackendServer.Req req) {
        // A request without a token looks up "", which login never stores. today() runs here, so
        // every signed-in path sees counters already reset for the current date.
        User u = tokens.get(req.get("token"));
        if (u != null) u.today();
        return u;
    }

    @Override
    public Object handle(String path, BackendServer.Req req) throws IOException {
        // These full paths lie outside the follow-video prefix, so they are matched before the
        // prefix check.
        switch (path) {
            case "/__test/sms": {
                String[] code = codes.get(req.get("phone"));
                // 404 when no code is pending for that phone, otherwise the code under "captcha".
                JSONObject a = code == null ? BackendServer.answer(404, "no code") : BackendServer.ok();
                if (code != null) a.put("captcha", code[0]);
                return a;
            }
            case "/__test/pay":
                return pay(req.get("order"));
            case "/one-wave-news/app-update": {
                JSONObject a = BackendServer.ok();
                // Answers with the client's own apk_ver_code, or 0 when it is missing or not a
                // number.
                a.put("version_code", req.getInt("apk_ver_code", 0));
                return a;
            }
            case "/ad-sdk/log-out":
                // remove returns null for an unknown or already removed token, which gives the 401
                // answer.
                if (tokens.remove(req.get("token")) == null) return BackendServer.notLoggedIn();
                return BackendServer.ok();
            default:
        }
        // Null hands the request on to the next handler.
        if (!path.startsWith(FV)) return null;
        switch (path.substring(FV.length())) {
            case "send-sms":
                return sendSms(req.get("phone"));
            case "login":
                return login(req);
            case "bind-phone":
                return bindPhone(req);
            case "wechat-bind":
                return bindWechat(req);
            case "get-user-info":
                return userInfo(req);
            case "update-user-info":
                return updateUserInfo(req);
            case "buy-vip":
            case "buy-member":
                // Both names share buy(); the flag is true only for buy-vip, which searches the
                // "vips" list by vip_id, while buy-member searches "members" by level.
                return buy(path.endsWith("buy-vip"), req);
            case "check-order":
                return checkOrder(req);
            case "recharge-record":
                return rechargeRecord(req);
            case "feedback":
                // Kept only in memory, in arrival order.
                feedback.add(new String[]{req.get("content"), req.get("contact")});
                return BackendServer.ok();
            default:
                return null;
        }
    }

    private JSONObject sendSms(String phone) {
        // Exactly eleven digits starting with 1; anything else, including "" for a missing field,
        // gets 400 and no code is stored.
        if (!phone.matches("1\\d{10}")) return BackendServer.answer(400, "手机号格式不正确");
        // nextInt gives 0 to 999999, and %06d pads it to six digits: 4821 becomes "004821".
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        codes.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis() + CODE_LIFE_MS)});
        BackendServer.log("sms code for " + phone + ": " + code);
        return BackendServer.ok();
    }

    /** Takes the code sent to phone if it matches and has not expired. */
    private boolean checkCode(String phone, String captcha) {
        String[] code = codes.get(phone);
        // Fails on no pending code, an empty captcha, a mismatch, or a passed expiry; the code is
        // still accepted at the exact expiry millisecond.
        if (code == null || captcha.isEmpty() || !code[0].equals(captcha)
                || Long.parseLong(code[1]) < System.currentTimeMillis()) {
            return false;
        }
        // Removed only on success, so a code serves one login or bind, and a wrong guess leaves it
        // usable until it expires.
        codes.remove(phone);
        return true;
    }

    private JSONObject login(BackendServer.Req req) {
        User user;
        // Only type "1" is a phone login; any other value, including a missing one, takes the
        // WeChat branch.
        if ("1".equals(req.get("type"))) {
            String phone = req.get("phone");
            if (!checkCode(phone, req.get("captcha"))) return BackendServer.answer(400, "验证码错误");
            user = byPhone.get(phone);
            if (user == null) {
                user = newUser();
                user.phone = phone;
                // Name is a fixed prefix plus the phone's last four digits, so a phone ending in
                // 1234 gives a name ending in "1234".
                user.name = "用户" + phone.substring(phone.length() - 4);
                byPhone.put(phone, user);
            }
        } else {
            String openid = req.get("openid");
            // Checked before lookup, so an empty openid never creates or finds a user.
            if (openid.isEmpty()) return BackendServer.answer(400, "微信授权失败");
            user = byOpenid.get(openid);
            // An existing WeChat user is returned unchanged; the user_name and avatar sent with a
            // later login are not applied.
            if (user == null) {
                user = newUser();
                wechat(user, req);
            }
        }
        // Two random longs in hex, at most 32 characters and never empty.
        String token = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
        tokens.put(token, user);
        JSONObject a = BackendServer.ok();
        a.put("token", token);
        return a;
    }

    private User newUser() {
        User u = new User();
        u.id = nextUserId++;
        // Local time to the second; a new SimpleDateFormat is made on each call.
        u.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        return u;
    }

    private void wechat(User user, BackendServer.Req req) {
        user.openid = req.get("openid");
        user.unionid = req.get("unionid");
        // Only non-empty values overwrite, and the default name is used only when none exists, so
        // binding keeps a name from phone login.
        if (!req.get("user_name").isEmpty()) user.name = req.get("user_name");
        if (user.name == null) user.name = "微信用户";
        if (!req.get("avatar").isEmpty()) user.avatar = req.get("avatar");
        byOpenid.put(user.openid, user);
    }

    private JSONObject bindPhone(BackendServer.Req req) {
        User user = user(req);
        if (user == null) return BackendServer.notLoggedIn();
        String phone = req.get("phone");
        User other = byPhone.get(phone);
        // The phone must be unbound or already this user's; this is checked before checkCode, so a
        // refused bind leaves the code unused.
        if (other != null && other != user) return BackendServer.answer(400, "该手机号已绑定其他账号");
        if (!checkCode(phone, req.get("captcha"))) return BackendServer.answer(400, "验证码错误");
        // Drops the old phone's index entry first; for a WeChat-only user that key is "".
        byPhone.remove(user.phone);
        user.phone = phone;
        byPhone.put(phone, user);
        return BackendServer.ok();
    }

    private JSONObject bindWechat(BackendServer.Req req) {
        User user = user(req);
        if (user == null) return BackendServer.notLoggedIn();
        User other = byOpenid.get(req.get("openid"));
        if (req.get("openid").isEmpty()) return BackendServer.answer(400, "微信授权失败");
        // Same rule as bindPhone: an openid already held by another account is refused.
        if (other != null && other != user) return BackendServer.answer(400, "该微信已绑定其他账号");
        wechat(user, req);
        return BackendServer.ok();
    }

    /** The user record as UserInfo reads it, quotas in config. */
    private JSONObject userInfo(BackendServer.Req req) {
        User u = user(req);
        if (u == null) return BackendServer.notLoggedIn();
        // The streak breaks once the last sign-in is older than yesterday: a sign-in two days ago
        // sets signDay to 0. The change is kept on the user, not only in this answer.
        if (u.lastSign != null && u.lastSign.isBefore(LocalDate.now().minusDays(1))) u.signDay = 0;
        JSONObject info = new JSONObject();
        info.put("user_id", String.valueOf(u.id));
        info.put("user_name", u.name);
        info.put("avatar", u.avatar);
        info.put("phone", u.phone);
        info.put("openid", u.openid);
        info.put("unionid", u.unionid);
        info.put("status", 1);
        info.put("create_time", u.createTime);
        info.put("isVip", u.isVip());
        // An expired VIP reports level 0 and an empty due date, although the vipLevel field still
        // holds the old level.
        info.put("vipLevel", u.isVip() ? u.vipLevel : 0);
        info.put("vipDueTime", u.isVip() ? new SimpleDateFormat("yyyy-MM-dd").format(new Date(u.vipDue)) : "");
        info.put("signDay", u.signDay);
        // equals is false when lastSign is null, so a user who never signed in gets 0.
        info.put("signStatus", LocalDate.now().equals(u.lastSign) ? 1 : 0);
        info.put("coin", u.coin);
        info.put("todayCoin", u.todayCoin);
        // Counts come from the user; limits come from the user's quota entry.
        JSONObject quota = quota(u);
        JSONObject config = new JSONObject();
        config.put("uploadCount", u.uploadCount);
        config.put("uploadMaxCount", quota.getIntValue("uploadMaxCount"));
        config.put("downloadCount", u.downloadCount);
        config.put("downloadMaxCount", quota.getIntValue("downloadMaxCount"));
        config.put("saveCount", u.saveCount);
        config.put("saveMaxCount", quota.getIntValue("saveMaxCount"));
        // Always 0 in this answer.
        config.put("exportNum", 0);
        info.put("config", config);
        JSONObject a = BackendServer.ok();
        a.put("user_info", info);
        return a;
    }

    /** Daily limits: the member level's, or members.json "free" without VIP. */
    JSONObject quota(User u) {
        // For a VIP, the first item whose level equals vipLevel wins; a VIP whose level is not
        // listed falls back to "free", like any non-VIP.
        JSONObject members = server.catalog.file("members");
        if (u.isVip()) {
            for (Object o : members.getJSONArray("items")) {
                if (((JSONObject) o).getIntValue("level") == u.vipLevel) return (JSONObject) o;
            }
        }
        return members.getJSONObject("free");
    }

    private JSONObject updateUserInfo(BackendServer.Req req) throws IOException {
        User u = user(req);
        if (u == null) return BackendServer.notLoggedIn();
        if (!req.get("user_name").isEmpty()) u.name = req.get("user_name");
        // Only a multipart part with a filename counts; a plain form field named avatar is not
        // read here.
        byte[] avatar = req.files.get("avatar");
        if (avatar != null) {
            // The name includes the user id and a millisecond time, for example
            // "avatar-10001-<millis>.png", with .png whatever the bytes are.
            String name = "avatar-" + u.id + "-" + System.currentTimeMillis() + ".png";
            Files.write(new File(server.uploadDir, name).toPath(), avatar);
            // The path lies under /files/uploads/, which BackendServer.serveFile maps to
            // uploadDir, so the file just written can be fetched back.
            u.avatar = "https://api.videoservice.example:808/files/uploads/" + name;
        }
        JSONObject a = BackendServer.ok();
        a.put("avatar", u.avatar);
        return a;
    }

    private JSONObject buy(boolean vip, BackendServer.Req req) {
        User u = user(req);
        if (u == null) return BackendServer.notLoggedIn();
        JSONObject item = null;
        // There is no break, so when several items match, the last one is used.
        for (Object o : server.catalog.items(vip ? "vips" : "members")) {
            JSONObject i = (JSONObject) o;
            if (vip ? i.getString("vip_id").equals(req.get("vip_id")) : i.getString("level").equals(req.get("vipLevel"))) {
                item = i;
            }
        }
        if (item == null) return BackendServer.answer(400, "套餐不存在");
        Order order = new Order();
        // "SV" plus the millisecond time plus an unpadded random 0 to 999.
        order.id = "SV" + System.currentTimeMillis() + RANDOM.nextInt(1000);
        order.user = u;
        // A missing or non-numeric payType becomes 1, the WeChat branch below.
        order.payType = req.getInt("payType", 1);
        order.title = item.getString("name");
        order.price = item.getString("current_price");
        // Every VIP purchase sets level 1; member purchases carry the catalog level.
        order.level = vip ? 1 : item.getIntValue("level");
        // VIP days add the bought and given durations: 30 and 7 give 37 days.
        order.days = vip ? item.getIntValue("vip_duration") + item.getIntValue("give_duration") : item.getIntValue("days");
        order.time = System.currentTimeMillis();
        orders.put(order.id, order);
        JSONObject a = BackendServer.ok();
        a.put("order_id", order.id);
        if (order.payType == 1) {
            JSONObject wx = new JSONObject();
            // partnerid and sign are empty, and prepayid is the order id itself.
            wx.put("partnerid", "");
            wx.put("prepayid", order.id);
            wx.put("noncestr", Long.toHexString(RANDOM.nextLong()));
            wx.put("timestamp", String.valueOf(order.time / 1000));
            wx.put("sign", "");
            a.put("wxpay", wx);
        } else {
            // Values are joined as they are, not URL-encoded, and carry no signature.
            a.put("alipay", "out_trade_no=" + order.id + "&total_amount=" + order.price + "&subject=" + order.title);
        }
        return a;
    }

    /** status 1 paid, 0 unpaid. */
    private JSONObject checkOrder(BackendServer.Req req) {
        User u = user(req);
        if (u == null) return BackendServer.notLoggedIn();
        Order order = orders.get(req.get("order_id"));
        // Another user's order gets the same 404 as a missing one.
        if (order == null || order.user != u) return BackendServer.answer(404, "订单不存在");
        JSONObject a = BackendServer.ok();
        a.put("status", order.paid ? 1 : 0);
        return a;
    }

    /** Test-only: a test's own call marks the order paid, which gives its user the VIP bought. */
    private JSONObject pay(String id) {
        Order order = orders.get(id);
        if (order == null) return BackendServer.answer(404, "订单不存在");
        // A second pay of the same order does nothing, so its days are added only once.
        if (!order.paid) {
            order.paid = true;
            User u = order.user;
            // Extends from the later of now and the current due date: a VIP due in 10 days who
            // buys 30 days becomes due in 40 days, while an expired or absent VIP counts from now.
            long from = Math.max(System.currentTimeMillis(), u.isVip() ? u.vipDue : 0);
            u.vipDue = from + order.days * 86400000L;
            // The level is replaced by the order's level, even when it is lower than the current
            // one.
            u.vipLevel = order.level;
        }
        return BackendServer.ok();
    }

    private JSONObject rechargeRecord(BackendServer.Req req) {
        User u = user(req);
        if (u == null) return BackendServer.notLoggedIn();
        JSONArray paid = new JSONArray();
        for (Order o : orders.values()) {
            // Only this user's paid orders; unpaid ones never appear.
            if (o.user != u || !o.paid) continue;
            JSONObject r = new JSONObject();
            r.put("title", o.title);
            r.put("money", o.price);
            r.put("payType", o.payType);
            r.put("info", o.id);
            r.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(o.time)));
            paid.add(r);
        }
        // Sorted by order id as strings, descending; since ids begin with "SV" and the millisecond
        // time, orders from a later millisecond come first.
        paid.sort((a, b) -> ((JSONObject) b).getString("info").compareTo(((JSONObject) a).getString("info")));
        // Paging is left to Tasks.paged with this request.
        return Tasks.paged(paid, req);
    }
}
