/*
 * Stand-in for the app's API server: the endpoints and their per-user state (kept in memory).
 * Every answer is the envelope {"code":1,"message":"ok","data":...}; code 1118 = not logged in.
 * Configuration (app config, lines, reward tasks, cash options, rates) comes from the data file.
 */
package stub.api;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class StubApi {

    static final int NOT_LOGGED_IN = 1118;

    private final JsonObject data;
    private final Map<String, User> byDevice = new HashMap<>();
    private final Map<String, User> byId = new HashMap<>();
    private int nextUserId = 10001;

    /** One user, created on the first login of a device. */
    static final class User {
        String userid, token, equipment, nickname, avatar;
        long coin;
        int lookNum, configNum, timeFreeNum, rewardRequests;
        boolean vip, wxBound;
        String wxNickname = "", wxOpenid = "";
        String offeredTask;
        final Set<String> doneTasks = new HashSet<>();
        final Set<String> adCodes = new HashSet<>();
        final Map<String, Integer> lineNums = new LinkedHashMap<>();
        final List<JsonObject> withdrawals = new ArrayList<>();
        final List<String> events = new ArrayList<>();
        final List<String> goldSources = new ArrayList<>();
    }

    StubApi(JsonObject data) {
        this.data = data;
    }

    /** Answers one /api/ call, or null for an unknown path. */
    synchronized JsonObject call(String name, Map<String, String> p) {
        if (name.equals("user/info")) {
            String equipment = p.get("equipment");
            if (isEmpty(equipment)) {
                return fail(1001, "缺少设备信息");
            }
            return ok(userInfo(login(equipment)));
        }
        if (name.equals("app/config")) {
            return ok(data.get("config"));
        }
        User u = byId.get(p.get("userid"));
        if (u != null && !u.token.equals(p.get("token"))) {
            u = null;
        }
        if (name.equals("line/list")) {
            return ok(lineList(u));
        }
        if (name.equals("event")) {
            User who = u != null ? u : byDevice.get(p.get("equipment"));
            if (who != null) {
                event(who, p.get("event"));
            }
            return ok(new JsonObject());
        }
        if (!isKnown(name)) {
            return null;
        }
        if (u == null) {
            return fail(NOT_LOGGED_IN, "请先登录");
        }
        switch (name) {
            case "user/profile":
                return ok(userInfo(u));
            case "ad/status":
                return adStatus(u, p.get("ad_code"));
            case "gold/receive":
                u.goldSources.add(String.valueOf(p.get("ad_source")));
                return goldReceive(u, p.get("cpm"));
            case "settlement":
                return settlement(u, p.get("id"), p.get("type"));
            case "settlement/type":
                return settlementByType(u, p.get("type"));
            case "reward/config":
                return rewardConfig(u, p.get("num"));
            case "cash/index":
                return cashIndex(u, p.get("money_id"));
            case "cash/records":
                return ok(listOf(u.withdrawals));
            default:
                return bind(u, p.get("auth_info"));
        }
    }

    private static boolean isKnown(String name) {
        return List.of("user/profile", "ad/status", "gold/receive", "settlement", "settlement/type",
                "reward/config", "cash/index", "cash/records", "user/bind").contains(name);
    }

    private User login(String equipment) {
        User u = byDevice.get(equipment);
        if (u == null) {
            JsonObject conf = data.getAsJsonObject("user");
            u = new User();
            u.userid = String.valueOf(nextUserId++);
            u.token = UUID.randomUUID().toString().replace("-", "");
            u.equipment = equipment;
            u.nickname = String.format(conf.get("nickname").getAsString(), u.userid);
            u.avatar = conf.get("avatar").getAsString();
            u.configNum = conf.get("config_num").getAsInt();
            byDevice.put(equipment, u);
            byId.put(u.userid, u);
        }
        return u;
    }

    private JsonObject userInfo(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("userid", u.userid);
        o.addProperty("token", u.token);
        o.addProperty("nickname", u.nickname);
        o.addProperty("avatar", u.avatar);
        o.addProperty("phone", "");
        o.addProperty("my_coin", String.valueOf(u.coin));
        o.addProperty("my_money", money(u.coin));
        o.addProperty("is_vip", u.vip ? "1" : "0");
        o.addProperty("look_num", String.valueOf(u.lookNum));
        o.addProperty("config_num", String.valueOf(u.configNum));
        o.addProperty("today_video_num", String.valueOf(u.adCodes.size()));
        return o;
    }

    /** Super unlock: each new ad token counts once; the user is VIP at config_num. */
    private JsonObject adStatus(User u, String adCode) {
        if (isEmpty(adCode)) {
            return fail(1004, "无效的广告播放");
        }
        if (!u.adCodes.add(adCode)) {
            return fail(1005, "该广告已记录");
        }
        u.lookNum++;
        if (u.lookNum >= u.configNum) {
            u.vip = true;
        }
        return ok(userInfo(u));
    }

    /** Coins for one rewarded ad: price (cpm, yuan per 1000 views) / 1000 * share * coin_rate, clamped. */
    private JsonObject goldReceive(User u, String cpm) {
        double price = toDouble(cpm);
        if (!(price > 0)) {
            return fail(1002, "无效的广告价格");
        }
        JsonObject gold = data.getAsJsonObject("gold");
        long coins = Math.round(price / 1000 * gold.get("share").getAsDouble() * gold.get("coin_rate").getAsLong());
        coins = Math.max(gold.get("min_coin").getAsLong(), Math.min(gold.get("max_coin").getAsLong(), coins));
        u.coin += coins;
        JsonObject reward = new JsonObject();
        reward.addProperty("reward_coin", String.valueOf(coins));
        reward.addProperty("my_coin", String.valueOf(u.coin));
        reward.addProperty("my_money", money(u.coin));
        JsonObject o = new JsonObject();
        o.add("reward_coin", reward);
        return ok(o);
    }

    /** Line unlock: type "1" counts one step (up to the line's need_num), other types only read. */
    private JsonObject settlement(User u, String id, String type) {
        JsonObject line = findLine(id);
        if (line == null) {
            return fail(1003, "线路不存在");
        }
        int need = toInt(line.get("need_num").getAsString());
        int num = u.lineNums.getOrDefault(id, 0);
        if ("1".equals(type) && num < need) {
            u.lineNums.put(id, ++num);
        }
        return ok(progress(need, num));
    }

    /** Free duration (time_free): type "1" counts one step, "0" reads. */
    private JsonObject settlementByType(User u, String type) {
        int need = data.get("time_free_need_num").getAsInt();
        if ("1".equals(type) && u.timeFreeNum < need) {
            u.timeFreeNum++;
        }
        return ok(progress(need, u.timeFreeNum));
    }

    private JsonObject lineList(User u) {
        JsonArray tabs = new JsonArray();
        for (JsonElement t : data.getAsJsonArray("lines")) {
            JsonObject tab = t.getAsJsonObject().deepCopy();
            for (JsonElement l : tab.getAsJsonArray("list")) {
                JsonObject line = l.getAsJsonObject();
                int num = u == null ? 0 : u.lineNums.getOrDefault(line.get("id").getAsString(), 0);
                line.addProperty("num", String.valueOf(num));
            }
            tabs.add(tab);
        }
        return listOf(tabs);
    }

    /**
     * Reward task: offered after the user's first offer_after_videos requests (one per watched video),
     * up to num tasks not yet done. Completion is the task event "13" (see event()); the app's
     * fetchReward calls all send position "0", num "1".
     */
    private JsonObject rewardConfig(User u, String num) {
        JsonObject reward = data.getAsJsonObject("reward");
        int max = Math.max(1, toInt(num));
        JsonArray list = new JsonArray();
        u.rewardRequests++;
        if (u.rewardRequests > reward.get("offer_after_videos").getAsInt()) {
            for (JsonElement e : reward.getAsJsonArray("tasks")) {
                String id = e.getAsJsonObject().get("id").getAsString();
                if (list.size() < max && !u.doneTasks.contains(id)) {
                    list.add(e);
                }
            }
        }
        u.offeredTask = list.size() > 0 ? list.get(0).getAsJsonObject().get("id").getAsString() : null;
        JsonObject o = new JsonObject();
        o.add("list", list);
        return ok(o);
    }

    private void event(User u, String event) {
        u.events.add(event);
        // "13": the task screen reports the offered task as done
        if ("13".equals(event) && u.offeredTask != null) {
            u.doneTasks.add(u.offeredTask);
            u.offeredTask = null;
        }
    }

    /** The cash page; with money_id it is a withdrawal of that option first. */
    private JsonObject cashIndex(User u, String moneyId) {
        JsonObject cash = data.getAsJsonObject("cash");
        long rate = data.getAsJsonObject("gold").get("coin_rate").getAsLong();
        if (!isEmpty(moneyId)) {
            JsonObject option = null;
            for (JsonElement e : cash.getAsJsonArray("normal")) {
                if (moneyId.equals(e.getAsJsonObject().get("id").getAsString())) {
                    option = e.getAsJsonObject();
                }
            }
            if (option == null) {
                return fail(1006, "提现金额不存在");
            }
            if (!u.wxBound) {
                return fail(NOT_LOGGED_IN, "请先绑定微信");
            }
            if (!"1".equals(option.get("status").getAsString())) {
                return fail(1008, "该金额暂不可提现");
            }
            String amount = option.get("money").getAsString();
            long cost = Math.round(toDouble(amount) * rate);
            if (cost > u.coin) {
                return fail(1007, "余额不足");
            }
            u.coin -= cost;
            Date now = new Date();
            JsonObject record = new JsonObject();
            record.addProperty("group", new SimpleDateFormat("yyyy年MM月", Locale.CHINA).format(now));
            record.addProperty("amount", amount);
            record.addProperty("account", u.wxNickname);
            record.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(now));
            record.addProperty("status", "1");
            u.withdrawals.add(0, record);
        }
        JsonObject o = new JsonObject();
        o.addProperty("account_name", u.wxNickname);
        o.addProperty("withdraw_account", u.wxOpenid);
        JsonObject bind = new JsonObject();
        bind.addProperty("wx_payment", u.wxBound ? "1" : "0");
        o.add("bind_payment", bind);
        o.addProperty("limit_coin", String.valueOf(u.coin));
        o.addProperty("limit_amount", money(u.coin));
        o.addProperty("tips", cash.get("tips").getAsString());
        o.add("normal", cash.get("normal"));
        JsonObject way = cash.getAsJsonObject("withdraw_way").deepCopy();
        way.addProperty("account_name", u.wxNickname);
        way.addProperty("withdraw_account", u.wxOpenid);
        JsonArray ways = new JsonArray();
        ways.add(way);
        o.add("withdraw_way_list", ways);
        return ok(o);
    }

    /** WeChat binding: auth_info is Base64 of the WeChat profile JSON (nickname, headimgurl, ...). */
    private JsonObject bind(User u, String authInfo) {
        JsonObject profile;
        try {
            profile = JsonParser.parseString(new String(Base64.getMimeDecoder().decode(authInfo), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            return fail(1009, "授权信息无效");
        }
        String nickname = text(profile, "nickname");
        String avatar = text(profile, "headimgurl");
        String openid = text(profile, "openid");
        u.wxBound = true;
        u.wxNickname = nickname;
        u.wxOpenid = isEmpty(openid) ? "wx_" + u.userid : openid;
        if (!isEmpty(nickname)) {
            u.nickname = nickname;
        }
        if (!isEmpty(avatar)) {
            u.avatar = avatar;
        }
        JsonObject o = new JsonObject();
        o.addProperty("nickname", u.nickname);
        o.addProperty("avatar", u.avatar);
        o.addProperty("wx_payment", "1");
        return ok(o);
    }

    // ---- test hooks ----

    synchronized JsonObject reset() {
        byDevice.clear();
        byId.clear();
        nextUserId = 10001;
        return ok(new JsonObject());
    }

    synchronized JsonObject makeVip(String equipment) {
        if (isEmpty(equipment)) {
            return fail(1001, "缺少设备信息");
        }
        User u = login(equipment);
        u.vip = true;
        u.lookNum = Math.max(u.lookNum, u.configNum);
        return ok(userInfo(u));
    }

    /** The user's whole state, or null (404) when the device has no user yet. */
    synchronized JsonObject state(String equipment) {
        User u = equipment == null ? null : byDevice.get(equipment);
        if (u == null) {
            return null;
        }
        JsonObject o = userInfo(u);
        o.addProperty("equipment", u.equipment);
        o.addProperty("coin", u.coin);
        o.add("line_nums", new Gson().toJsonTree(u.lineNums));
        o.addProperty("time_free_num", u.timeFreeNum);
        o.addProperty("wx_bound", u.wxBound);
        o.addProperty("wx_nickname", u.wxNickname);
        o.add("withdrawals", listOf(u.withdrawals).get("list"));
        o.add("events", new Gson().toJsonTree(u.events));
        o.add("gold_sources", new Gson().toJsonTree(u.goldSources));
        o.addProperty("reward_requests", u.rewardRequests);
        o.addProperty("offered_task", u.offeredTask);
        o.add("done_tasks", new Gson().toJsonTree(u.doneTasks));
        return o;
    }

    // ---- helpers ----

    private JsonObject findLine(String id) {
        for (JsonElement t : data.getAsJsonArray("lines")) {
            for (JsonElement l : t.getAsJsonObject().getAsJsonArray("list")) {
                if (l.getAsJsonObject().get("id").getAsString().equals(id)) {
                    return l.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private String money(long coin) {
        long rate = data.getAsJsonObject("gold").get("coin_rate").getAsLong();
        return String.format(Locale.US, "%.2f", Math.floor(coin * 100.0 / rate) / 100);
    }

    private static JsonObject progress(int need, int num) {
        JsonObject o = new JsonObject();
        o.addProperty("need_num", String.valueOf(need));
        o.addProperty("num", String.valueOf(num));
        return o;
    }

    private static JsonObject listOf(Iterable<? extends JsonElement> items) {
        JsonArray list = new JsonArray();
        for (JsonElement e : items) {
            list.add(e);
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        return o;
    }

    private static JsonObject ok(JsonElement body) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        o.addProperty("message", "ok");
        o.add("data", body);
        return o;
    }

    private static JsonObject fail(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : "";
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static double toDouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
