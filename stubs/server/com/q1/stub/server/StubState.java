/*
 * Part of the stand-in of the servers behind the SDK (see StubServer): what it keeps in memory
 * (accounts, captchas, tokens, orders, coupons, red-packet records, the config, an offered
 * patch) and the answer it computes for each endpoint from the request. Request field names are
 * the ones RequestHelper sends. Orders are never paid and red-packet withdrawals always fail; a
 * test changes the state only through the public members below.
 */
package com.q1.stub.server;

import com.q1.stub.server.StubServer.Call;
import com.q1.stub.server.StubServer.Reply;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.q1.stub.server.StubServer.map;

public final class StubState {
    private static final String SDK = "/api/sdk/v2/";
    private static final String PAY = "/v2/api/";
    private static final String PATCH_FETCH = "/api/hotupdate/v1/hotupdate/fetchpatch";
    private static final String PATCHES = "/patches/";
    private static final String IMAGES = "/api/bulletin/photo/";
    private static final long TOKEN_SECONDS = 7200;

    /** Every request, as "METHOD /path". */
    public final List<String> calls = new CopyOnWriteArrayList<>();
    /** The app-log reports received (LOG_START, LOG_LOGIN). */
    public final List<Map<String, Object>> appLogs = new CopyOnWriteArrayList<>();
    /** The ad clicks received (the query of GET /adclick), as an ad network's click monitor keeps them. */
    public final List<Map<String, Object>> adClicks = new CopyOnWriteArrayList<>();
    /** The page views of the SDK's dialogs received at /track (the sensors server of Q1_SENSORS_SERVER_URL). */
    public final List<Map<String, Object>> pageViews = new CopyOnWriteArrayList<>();
    /** The pictures the image host received, decoded, by image id. */
    public final Map<String, byte[]> pictures = new ConcurrentHashMap<>();
    /** The answer of the config endpoints, keyed by ConfigEntity's field names. */
    public final Map<String, Object> config = new LinkedHashMap<>();
    /** The answer of the VIP customer-service endpoint. */
    public final Map<String, Object> vip = new LinkedHashMap<>();
    /** The floating-ball menu: percentage and menuEntry [{id, url, title, icon}]. */
    public final Map<String, Object> menu = map("percentage", 80, "menuEntry", new ArrayList<Object>());
    /** A minor's daily play time, in seconds, counted from the first anti-addiction poll. */
    public long minorSeconds = 3600;
    /** Whether the red-packet activity is open. */
    public boolean redPacketOpen;
    /** The red-packet task records, {recordId, typeId, status (1 claimable, 2 claimed), amount (cents)}. */
    public final List<Map<String, Object>> redPacketRecords = new ArrayList<>();

    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> accessTokens = new HashMap<>();
    private final Map<String, User> refreshTokens = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    private final Map<String, String> expiredCaptchas = new HashMap<>();
    /** WeChat's stand-in: the access tokens it gave for an authorization code, and their open ids. */
    private final Map<String, String> wxTokens = new HashMap<>();
    private final Map<String, Integer> exchangeCodes = new HashMap<>();
    private final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> images = new HashMap<>();
    private String patchName;
    private byte[] patch;
    private int nextId = 100001;

    StubState() {
        // Account, phone and visitor log-in with registration, and the domain of the environment-4
        // hosts; the rest of ConfigEntity is 0.
        config.putAll(map("isCheckUpdate", 0, "isUserCenterFeature", 1, "defaultLoginType", 2, "registerMode", 1,
                "accountLogin", 1, "phoneLogin", 1, "guestLogin", 1, "accountRecommend", 1, "agreement", 1,
                "domain", "4g.example.com"));
        vip.putAll(map("instruction", "", "applicable", false, "qualified", false, "difference", 0, "qrCode", false,
                "content", ""));
    }

    // ---- what a test may read or change

    /** The captcha last sent to a phone, or null. */
    public synchronized String captcha(String mobile) {
        return captchas.get(mobile);
    }

    /**
     * An account registered earlier, with a phone and a verified ID number when not null (an adult
     * or a minor by the birth date in it); answers its user id.
     */
    public synchronized String addAccount(String name, String password, String mobile, String idCard) {
        User user = create(name, password);
        user.mobile = mobile;
        if (idCard != null) realName(user, idCard);
        user.isNew = false;
        return user.id;
    }

    /** Makes every captcha sent so far expire, as if its time had run out. */
    public synchronized void expireCaptchas() {
        expiredCaptchas.putAll(captchas);
        captchas.clear();
    }

    /** Makes every access token issued so far invalid, as if it had expired. */
    public synchronized void expireAccessTokens() {
        accessTokens.clear();
    }

    /** Ends every session: access and refresh tokens are no longer valid. */
    public synchronized void endSessions() {
        accessTokens.clear();
        refreshTokens.clear();
    }

    /** Makes an exchange code valid once, for a coupon of amount yuan (deductionAmount, shown in yuan). */
    public synchronized void addExchangeCode(String code, int amount) {
        exchangeCodes.put(code, amount);
    }

    /** Sets the rebate balance of the user with that id, in cents (coupon/userrebate shows it in yuan). */
    public synchronized void setRebate(String userId, long cents) {
        users.get(userId).rebate = cents;
    }

    /** Offers a patch file at the fetch endpoint (null: no patch). */
    public synchronized void offerPatch(String name, byte[] content) {
        patchName = name;
        patch = content;
    }

    /** The orders created, {orderNo, gameOrderNo, userId, money, ..., paid}. */
    public synchronized List<Map<String, Object>> orders() {
        return new ArrayList<>(orders.values());
    }

    // ---- routing

    Reply answer(Call c) {
        String p = c.path;
        calls.add(c.method + " " + p);
        if (p.startsWith(SDK)) return sealed(c, p.substring(SDK.length()));
        if (p.startsWith(PAY)) return pay(c, p.substring(PAY.length()));
        if (p.equals(PATCH_FETCH)) {
            return Reply.json(200, patch == null ? map("errorCode", 1000, "message", "no patch")
                    : map("errorCode", 1001, "message", "patch", "result",
                    map("filePath", "http://" + c.host + PATCHES + patchName)));
        }
        if (p.startsWith(PATCHES) && patch != null && p.equals(PATCHES + patchName)) {
            return new Reply(200, "application/octet-stream", patch);
        }
        if (p.startsWith(IMAGES)) return Reply.json(200, image(c, p.substring(IMAGES.length())));
        if (p.equals("/sns/oauth2/access_token")) return Reply.json(200, wechat(c));
        if (p.equals("/adclick")) {
            adClicks.add(c.params);
            return Reply.json(200, map("code", 0, "message", "ok"));
        }
        if (p.equals("/track")) {
            pageViews.add(c.params);
            return Reply.json(200, map("code", 1, "message", "ok"));
        }
        if (p.equals("/api/") || p.equals("/api")) {
            appLogs.add(c.params);
            return Reply.json(200, map("code", 1, "message", "ok"));
        }
        return Reply.json(404, map("errorCode", 404, "message", "no such endpoint: " + p));
    }

    /** The encrypted envelope; a request without a valid access token gets a plain 401. */
    private Reply sealed(Call c, String endpoint) {
        try {
            Object result = sdk(c, endpoint);
            return result instanceof Reply ? (Reply) result : Reply.sealed(c.pid(), 0, "ok", result, "");
        } catch (Fail f) {
            if (f.code == 401 || f.code == 404) {
                return Reply.json(f.code, map("errorCode", f.code, "message", f.getMessage(), "data", ""));
            }
            return Reply.sealed(c.pid(), f.code, f.getMessage(), null, f.data);
        }
    }

    private Object sdk(Call c, String e) {
        User me;
        User user;
        switch (e) {
            case "appsetting/v2":
                return config;
            case "appsetting/configversion":
                return Integer.toHexString(StubServer.GSON.toJson(config).hashCode());
            case "appsetting/GetVipConcactInfo":
                return vip;
            case "levitatedsphere/appsettings":
                return menu;
            case "tokens/action/refresh":
                user = refreshTokens.get(c.raw("refreshToken"));
                if (user == null) throw new Fail(401, "session expired");
                return login(user, c.raw("refreshToken"));
            case "accounts/action/login/visitor":
                // the device's visitor; once it became an account, the device gets a new visitor
                String uuid = c.raw("uuid");
                user = find("uuid", uuid);
                if (user == null) {
                    user = create(null, null);
                    user.visitor = true;
                    user.uuid = uuid;
                    user.name = "guest" + user.id;
                }
                return login(user, null);
            case "accounts/action/login/account":
                user = find("name", c.text("account"));
                if (user == null) throw new Fail(1001, "account does not exist");
                return login(checkPassword(user, c.text("password")), null);
            case "accounts/action/registerlogin/account":
                user = find("name", c.text("account"));
                return login(user != null ? checkPassword(user, c.text("password"))
                        : create(c.text("account"), c.text("password")), null);
            case "accounts/action/register/account":
                if (find("name", c.text("account")) != null) throw new Fail(1003, "account already exists");
                user = accessTokens.get(c.token);
                if (user != null && user.visitor) {
                    user.name = c.text("account");
                    user.password = c.text("password");
                    user.visitor = false;
                } else {
                    user = create(c.text("account"), c.text("password"));
                }
                return login(user, null);
            case "accounts/action/login/mobile":
                checkCaptcha(c.text("mobile"), c.text("captcha"));
                return login(phoneAccount(c.text("mobile")), null);
            case "accounts/action/login/quickly":
                return login(phoneAccount(carrierPhone(c.raw("token"))), null);
            case "accounts/action/check/captchas/login":
                checkCaptcha(c.text("mobile"), c.text("captcha"));
                user = users.get(c.raw("userId"));
                if (user == null || !c.text("mobile").equals(user.mobile)) {
                    throw new Fail(1004, "this account is not bound to that phone");
                }
                return login(user, null);
            case "accounts/action/registerlogin/openuser":
                Object auth = c.raw("authInfo") == null ? null : StubServer.GSON.fromJson(c.raw("authInfo"), Object.class);
                Map<?, ?> info = auth instanceof Map ? (Map<?, ?>) auth : new HashMap<>();
                String openId = info.get("openid") == null ? null : String.valueOf(info.get("openid"));
                boolean wx = c.number("loginType") == 7;
                if (openId == null || info.get("access_token") == null
                        || wx && !openId.equals(wxTokens.get(String.valueOf(info.get("access_token"))))) {
                    throw new Fail(1011, "the third party's authorization is not valid");
                }
                user = find("openId", c.number("loginType") + ":" + openId);
                if (user == null) {
                    user = create(null, null);
                    user.openId = c.number("loginType") + ":" + openId;
                    user.name = (wx ? "wx" : "qq") + user.id;
                }
                return login(user, null);
            case "accounts/action/exist":
                return find("name", c.text("account")) != null;
            case "accounts/recommend":
                String name;
                do {
                    name = "q1" + (100000 + random.nextInt(900000));
                } while (find("name", name) != null);
                return map("account", name, "password", Long.toString(Math.abs(random.nextLong()), 36).substring(0, 8));
            case "captchas/action/send":
                return send(c.text("mobile"));
            case "captchas/action/send/account":
                // type 1 is a log-in by phone, which registers a phone no account has yet
                if (c.number("type") == 1 && find("name", c.text("account")) == null) return send(c.text("account"));
                return send(accountWithPhone(c.text("account")).mobile);
            case "accounts/action/accountlist":
                send(c.text("mobile"));
                return map();
            case "accounts/action/check/captchas/accountlist":
                checkCaptcha(c.text("mobile"), c.text("captcha"));
                return accounts("mobile", c.text("mobile"));
            case "accounts/action/idcard/accountlist":
                return accounts("idCard", c.text("idCard"));
            case "captchas/action/check":
                user = accountWithPhone(c.text("account"));
                checkCaptcha(user.mobile, c.text("captcha"));
                return "";
            case "profile/find/pwd":
                user = accountWithPhone(c.text("account"));
                checkFreshCaptcha(user.mobile, c.text("captcha"));
                user.password = c.text("password");
                return "";
            case "accounts/action/check/captchas/pwd":
                user = users.get(c.raw("userId"));
                if (user == null || user.mobile == null) throw new Fail(1001, "account does not exist");
                checkFreshCaptcha(user.mobile, c.text("captcha"));
                user.password = c.text("password");
                return "";
            default:
                break;
        }
        me = me(c);
        switch (e) {
            case "profile/bind/realname":
                String idCard = c.text("idCard");
                if (idCard == null || !idCard.matches("\\d{17}[\\dXx]") || c.text("name") == null) {
                    throw new Fail(1010, "the name or ID number is not valid");
                }
                realName(me, idCard);
                return "";
            case "profile/prevent/addiction":
                if (me.realNameStatus != 2) throw new Fail(-1058, "real-name verification is required");
                if (me.noneKid == 1) return map("remainTime", -1, "realNameStatus", me.realNameStatus);
                if (me.firstPlay == 0) me.firstPlay = System.currentTimeMillis();
                long left = minorSeconds - (System.currentTimeMillis() - me.firstPlay) / 1000;
                if (left <= 0) throw new Fail(1080, "today's play time is used up");
                return Reply.sealed(c.pid(), 0, String.format("%d h %d min of play time left today", left / 3600, left % 3600 / 60),
                        map("remainTime", left, "realNameStatus", me.realNameStatus), "");
            case "profile/bind/mobile":
                checkCaptcha(c.text("mobile"), c.text("captcha"));
                user = find("mobile", c.text("mobile"));
                if (user != null && user != me) throw new Fail(1006, "this phone is bound to another account");
                me.mobile = c.text("mobile");
                me.visitor = false;
                return "";
            case "profile/bind/check":
                user = find("name", c.text("account"));
                if (user == null || user.visitor) throw new Fail(-1051, "account does not exist");
                checkUnbound(me, user);
                if (user.mobile != null) send(user.mobile);
                return map("isBindMobile", user.mobile != null, "mobile", mask(user.mobile));
            case "profile/bind/captcha":
                user = accountWithPhone(c.text("account"));
                checkCaptcha(user.mobile, c.text("captcha"));
                return join(me, user);
            case "profile/bind/pwd":
                user = find("name", c.text("account"));
                if (user == null) throw new Fail(-1051, "account does not exist");
                return join(me, checkPassword(user, c.text("password")));
            case "profile/bind/mobile/account/set":
                if (find("name", c.text("account")) != null) throw new Fail(1003, "account already exists");
                me.name = c.text("account");
                me.password = c.text("password");
                me.visitor = false;
                return "";
            case "profile/change/pwd":
                me.password = c.text("password");
                return "";
            case "profile/action/check/oldpwd":
                checkPassword(me, c.text("oldPassword"));
                return "";
            case "profile/action/update/oldpwd":
                checkPassword(me, c.text("oldPassword")).password = c.text("password");
                return "";
            case "redpacket/verify/isexist":
                if (redPacketOpen) throw new Fail(1073, "the red-packet activity is open");
                return "";
            case "redpacket/main":
                List<Object> tasks = new ArrayList<>();
                List<Object> types = new ArrayList<>();
                for (Map<String, Object> r : redPacketRecords) {
                    if (!types.contains(r.get("typeId"))) {
                        types.add(r.get("typeId"));
                        tasks.add(map("typeId", r.get("typeId"), "typeName", "task " + r.get("typeId"),
                                "sort", types.size(), "mode", 2));
                    }
                }
                return map("describeUrl", "", "redpacketid", 1, "alipayAppId", "", "weixinAppId", "",
                        "prizePool", 0, "deadLineTime", System.currentTimeMillis() / 1000 + 7 * 86400,
                        "virtualWalletAmount", me.wallet, "floatBtnPercentage", 100,
                        "redPacketExchangeH5Url", "", "redPacketTasks", tasks);
            case "redpacket/taskdetails":
                List<Object> details = new ArrayList<>();
                for (Map<String, Object> r : redPacketRecords) {
                    if (String.valueOf(r.get("typeId")).equals(c.raw("typeId"))) details.add(r);
                }
                return details;
            case "redpacket/wallet/receive":
                Object ids = c.params.get("recordIds");
                for (Map<String, Object> r : redPacketRecords) {
                    if (ids instanceof List && ((List<?>) ids).contains(((Number) r.get("recordId")).longValue())
                            && ((Number) r.get("status")).intValue() == 1) {
                        r.put("status", 2);
                        me.wallet += ((Number) r.get("amount")).longValue();
                    }
                }
                return "";
            default:
                if (e.startsWith("redpacket/withdraw")) {
                    throw new Fail(1090, "withdrawals are not available");
                }
                throw new Fail(404, "no such endpoint: " + e);
        }
    }

    /** p-m: orders and coupons. Balance and coupon list are sealed, the rest plain JSON. */
    private Reply pay(Call c, String e) {
        User user;
        switch (e) {
            case "order/add":
                String money = c.text("money");
                if (money == null || !money.matches("[1-9]\\d*")) {
                    return Reply.json(200, map("code", 1002, "message", "invalid money"));
                }
                String orderNo = c.text("orderNo");
                if (orderNo == null || orderNo.isEmpty() || orders.containsKey(orderNo)) {
                    orderNo = "Q1" + (orders.size() + 1000001);
                }
                Map<String, Object> order = new LinkedHashMap<>(c.params);
                order.put("orderNo", orderNo);
                order.put("paid", false);
                orders.put(orderNo, order);
                return Reply.json(200, map("code", 1, "message", "order created", "url", page(c, orderNo)));
            case "qrcode/create":
                return Reply.json(200, orders.containsKey(c.text("orderNo"))
                        ? map("code", 1, "message", "ok", "url", "http://" + c.host + PAY + "qrcode/page?orderNo="
                                + c.text("orderNo") + "&type=" + c.text("type"))
                        : map("code", 0, "message", "no such order"));
            case "qrcode/page":
                return new Reply(200, "text/html; charset=utf-8", ("<html><body><p>Pay code of order " + c.text("orderNo")
                        + " (" + c.text("type") + "): a stand-in; it pays nothing.</p></body></html>")
                        .getBytes(StandardCharsets.UTF_8));
            case "order/status":
                // code 1 for a paid order, 2 for one that is not (here every order): never 0, the SDK's success
                Map<String, Object> asked = orders.get(c.text("orderNo"));
                return Reply.json(200, asked == null ? map("code", 2, "message", "no such order")
                        : Boolean.TRUE.equals(asked.get("paid")) ? map("code", 1, "message", "paid")
                        : map("code", 2, "message", "unpaid"));
            case "order/page":
                return new Reply(200, "text/html; charset=utf-8", ("<html><body><p>Order " + c.text("orderNo")
                        + ": unpaid. This is a stand-in; no payment can be made.</p></body></html>")
                        .getBytes(StandardCharsets.UTF_8));
            case "coupon/exchange":
                user = find("name", c.text("userName"));
                Integer amount = exchangeCodes.get(c.text("code"));
                if (user == null || amount == null) return Reply.json(200, map("code", 0, "message", "invalid code"));
                exchangeCodes.remove(c.text("code"));
                user.coupons.add(map("couponID", (long) nextId++, "deductionAmount", amount));
                return Reply.json(200, map("code", 1, "message", "exchanged"));
            case "coupon/list":
            case "coupon/userrebate":
                try {
                    user = me(c);
                    if (e.equals("coupon/userrebate")) {
                        // the balance takes off at most the price (cents); amounts are answered in yuan
                        long use = Math.min(user.rebate, c.number("price"));
                        List<Object> ways = new ArrayList<>();
                        if (use > 0) ways.add(map("useRebate", use / 100, "useRebates", use / 100.0));
                        return Reply.sealed(c.pid(), 0, "ok", map("rebate", BigDecimal.valueOf(user.rebate, 2).toPlainString(),
                                "ruleMsg", "", "data", ways), "");
                    }
                    List<Object> coupons = new ArrayList<>();
                    for (Map<String, Object> coupon : user.coupons) {
                        Map<String, Object> item = new LinkedHashMap<>(coupon);
                        item.put("canUse", ((Number) coupon.get("deductionAmount")).longValue() * 100 < c.number("amount") ? 1 : 0);
                        coupons.add(item);
                    }
                    return Reply.sealed(c.pid(), 0, "ok", coupons, "");
                } catch (Fail f) {
                    return Reply.json(f.code, map("errorCode", f.code, "message", f.getMessage(), "data", ""));
                }
            default:
                return Reply.json(404, map("errorCode", 404, "message", "no such endpoint: " + e));
        }
    }

    /** The image host: uploads wait for review, which never ends here. */
    private Map<String, Object> image(Call c, String e) {
        if (e.startsWith("upload")) {
            if (c.raw("image") == null || c.raw("image").isEmpty()) return map("code", 400, "msg", "no image");
            String imageId = c.params.containsKey("imageId") ? c.text("imageId") : String.valueOf(nextId++);
            pictures.put(imageId, Base64.getDecoder().decode(c.raw("image")));
            Map<String, Object> result = map("url", "http://" + c.host + "/images/" + imageId, "objectName",
                    imageId, "actorId", c.number("actorId"), "imageId", imageId, "status", 0);
            images.put((String) result.get("url"), result);
            return map("code", 0, "msg", "ok", "result", result);
        }
        Map<String, Object> result = images.get(c.text("url"));
        return result == null ? map("code", 404, "msg", "no such image") : map("code", 0, "msg", "ok", "result", result);
    }

    // ---- accounts and tokens

    private User create(String name, String password) {
        User user = new User(String.valueOf(nextId++));
        user.name = name;
        user.password = password;
        user.isNew = true;
        user.lastLogin = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        users.put(user.id, user);
        return user;
    }

    private User find(String field, String value) {
        if (value == null) return null;
        for (User u : users.values()) {
            String v = field.equals("name") ? u.name : field.equals("mobile") ? u.mobile
                    : field.equals("uuid") ? (u.visitor ? u.uuid : null) : field.equals("openId") ? u.openId : u.idCard;
            if (value.equals(v)) return u;
        }
        return null;
    }

    private User me(Call c) {
        User user = accessTokens.get(c.token);
        if (user == null) throw new Fail(401, "token expired");
        return user;
    }

    private User checkPassword(User user, String password) {
        if (user.password == null || !user.password.equals(password)) throw new Fail(1002, "wrong password");
        return user;
    }

    /** A verified 18-digit ID number: an adult (noneKid 1) from the birth date in it. */
    private static void realName(User user, String idCard) {
        int born = Integer.parseInt(idCard.substring(6, 14));
        int today = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date()));
        user.idCard = idCard;
        user.realNameStatus = 2;
        user.noneKid = today - born >= 180000 ? 1 : 0;
    }

    /** The account with this name or phone; it must have a phone. */
    private User accountWithPhone(String account) {
        User user = find("name", account);
        if (user == null) user = find("mobile", account);
        if (user == null) throw new Fail(1001, "account does not exist");
        if (user.mobile == null) throw new Fail(1007, "no phone is bound to this account", "-1");
        return user;
    }

    /** -1056: the account is the caller's own, or a visitor already became or joined it (its uuid). */
    private static void checkUnbound(User me, User account) {
        if (account == me) throw new Fail(-1056, "already bound to this account");
        if (account.uuid != null) throw new Fail(-1056, "this account is bound to another visitor");
    }

    /** The account of a phone; an unknown phone is registered. */
    private User phoneAccount(String mobile) {
        User user = find("mobile", mobile);
        if (user == null) {
            user = create(mobile, null);
            user.mobile = mobile;
        }
        return user;
    }

    /** The phone that the carrier's one-key token vouches for ("number:nonce", Base64; see stubs/java). */
    private static String carrierPhone(String token) {
        try {
            String claim = new String(Base64.getUrlDecoder().decode(token), StandardCharsets.UTF_8);
            String phone = claim.substring(0, claim.indexOf(':'));
            if (phone.matches("1\\d{10}")) return phone;
        } catch (RuntimeException e) {
            // not a carrier token
        }
        throw new Fail(1012, "the carrier's token is not valid");
    }

    /** A visitor joins an existing account: its session now belongs to that account. */
    private String join(User visitor, User account) {
        checkUnbound(visitor, account);
        for (Map<String, User> tokens : Arrays.asList(accessTokens, refreshTokens)) {
            for (Map.Entry<String, User> entry : tokens.entrySet()) {
                if (entry.getValue() == visitor) entry.setValue(account);
            }
        }
        account.uuid = visitor.uuid;
        users.remove(visitor.id);
        return "";
    }

    private Map<String, Object> login(User user, String refreshToken) {
        long now = System.currentTimeMillis() / 1000;
        String access = StubServer.jwt(map("UserId", user.id, "UserName", user.name, "IsVisitor", user.visitor,
                "IsBindMobile", user.mobile != null, "IsPassWord", user.password != null,
                "RealNameStatus", user.realNameStatus, "NoneKid", user.noneKid, "MobileNumber", mask(user.mobile),
                "exp", now + TOKEN_SECONDS, "IdCardLockedStatus", 0, "IdCardLockedMsg", "",
                "IsNewUser", String.valueOf(user.isNew), "jti", Long.toHexString(random.nextLong())));
        user.isNew = false;
        user.lastLogin = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        if (refreshToken == null) {
            refreshToken = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
            refreshTokens.put(refreshToken, user);
        }
        accessTokens.put(access, user);
        return map("accessToken", access, "refreshToken", refreshToken);
    }

    private List<Object> accounts(String field, String value) {
        List<Object> list = new ArrayList<>();
        for (User u : users.values()) {
            if (value != null && value.equals(field.equals("mobile") ? u.mobile : u.idCard) && !u.visitor) {
                list.add(map("userID", Integer.parseInt(u.id), "userName", u.name, "pwd", "",
                        "loginType", u.password != null ? 2 : 1, "lastLoginDate", u.lastLogin));
            }
        }
        return list;
    }

    // ---- captchas

    /** Sends a new captcha to a phone (printed, as this stand-in has no SMS); answers the masked phone. */
    private String send(String mobile) {
        if (mobile == null || !mobile.matches("1\\d{10}")) throw new Fail(1008, "invalid phone number");
        String code = String.valueOf(100000 + random.nextInt(900000));
        captchas.put(mobile, code);
        System.out.println("[stub] captcha for " + mobile + ": " + code);
        return mask(mobile);
    }

    private void checkCaptcha(String mobile, String captcha) {
        if (mobile == null || captcha == null || !captcha.equals(captchas.get(mobile))) {
            throw new Fail(1005, "wrong captcha");
        }
    }

    /** A new password needs a captcha still in time: an expired one answers 1004. */
    private void checkFreshCaptcha(String mobile, String captcha) {
        if (captcha != null && captcha.equals(expiredCaptchas.get(mobile))) {
            throw new Fail(1004, "the verification has expired, please start again");
        }
        checkCaptcha(mobile, captcha);
    }

    private static String mask(String mobile) {
        return mobile == null ? "" : mobile.length() < 7 ? mobile : mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
    }

    /** WeChat's OAuth: an authorization code gives an access token for the user's open id in the app. */
    private Map<String, Object> wechat(Call c) {
        String code = c.raw("code");
        // Only the code and appid are checked here: the app secret and grant_type are ignored, and
        // a code can be exchanged any number of times and never expires. WeChat's OAuth also
        // requires a matching secret and accepts each authorization code only once, within a few
        // minutes.
        if (code == null || code.isEmpty() || c.raw("appid") == null) return map("errcode", 40029, "errmsg", "invalid code");
        // The open id is derived from the appid and the code, so two codes for the same person
        // give two different open ids. WeChat gives one person the same open id in the same app on
        // every authorization.
        String openId = "o" + Integer.toHexString((c.raw("appid") + ":" + code).hashCode());
        String token = Long.toHexString(random.nextLong());
        wxTokens.put(token, openId);
        return map("errcode", 0, "access_token", token, "expires_in", 7200, "refresh_token", Long.toHexString(random.nextLong()),
                "openid", openId, "scope", "snsapi_userinfo");
    }

    private static String page(Call c, String orderNo) {
        return "http://" + c.host + PAY + "order/page?orderNo=" + orderNo;
    }

    private static final class User {
        final String id;
        String name;
        String password;
        String mobile;
        String uuid;
        String openId;
        String idCard;
        boolean visitor;
        boolean isNew;
        int realNameStatus;
        int noneKid;
        long firstPlay;
        long wallet;
        long rebate;
        String lastLogin = "";
        final List<Map<String, Object>> coupons = new ArrayList<>();

        User(String id) {
            this.id = id;
        }
    }

    /** An error answer: the envelope's errorCode, or HTTP 401 / 404. */
    private static final class Fail extends RuntimeException {
        final int code;
        final String data;

        Fail(int code, String message) {
            this(code, message, "");
        }

        Fail(int code, String message, String data) {
            super(message);
            this.code = code;
            this.data = data;
        }
    }

}
