/*
 * Stand-in for the app's backend server (not the real one, which can't be had): the in-memory
 * state of stubserver.ApiServer. It is seeded from one plain data file (stubs/server/data.json)
 * and every change made through the API stays in memory until the server stops or is reset.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** 服务器替身的内存数据：账号、房源、客户、订单、token 和验证码。 */
final class ServerState {

    /** 整个数据文件（表单、广告、套餐、F币折扣、版本、支付参数等只读配置） */
    final JSONObject conf;
    /** userid → 账号记录（data.json 的 users 项，注册和修改资料时改动） */
    final Map<String, JSONObject> users = new LinkedHashMap<>();
    final List<JSONObject> listings = new ArrayList<>();
    final List<JSONObject> customers = new ArrayList<>();
    final List<JSONObject> trades = new ArrayList<>();
    final List<JSONObject> fcoinOrders = new ArrayList<>();
    /** token → {userid, 过期时间(ms)} */
    final Map<String, Object[]> tokens = new HashMap<>();
    /** 手机号 → {验证码, 发出时间(ms)} */
    final Map<String, Object[]> authcodes = new HashMap<>();
    /** 上传的文件存放目录 */
    final File uploadDir;
    private int seq;
    private final Map<List<JSONObject>, Integer> lastIds = new IdentityHashMap<>();

    ServerState(File dataFile) throws IOException, JSONException {
        conf = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        JSONArray us = conf.getJSONArray("users");
        for (int i = 0; i < us.length(); i++) {
            JSONObject u = us.getJSONObject(i);
            users.put(u.getString("userid"), new JSONObject(u.toString()));
        }
        // 数据文件里的时间是“几天前”，这里换成秒
        for (JSONObject l : copy(conf.getJSONArray("listings"))) {
            l.put("createtime", timeOn(l.getInt("added")));
            JSONArray r = l.optJSONArray("refreshed");
            JSONArray times = new JSONArray();
            for (int i = 0; r != null && i < r.length(); i++) {
                times.put(timeOn(r.getInt(i)));
            }
            l.put("refreshtimes", times);
            if (!l.has("pics")) l.put("pics", new JSONArray());
            listings.add(l);
        }
        for (JSONObject c : copy(conf.getJSONArray("customers"))) {
            c.put("createtime", timeOn(c.getInt("added")));
            customers.add(c);
        }
        for (JSONObject t : copy(conf.getJSONArray("trades"))) {
            t.put("createtime", timeOn(t.getInt("added")));
            t.put("trade_no", orderNo("T", t.getLong("createtime"), t.getInt("id")));
            trades.add(t);
        }
        for (JSONObject f : copy(conf.getJSONArray("fcoin_orders"))) {
            f.put("createtime", timeOn(f.getInt("added")));
            f.put("ordercode", orderNo("F", f.getLong("createtime"), f.getInt("id")));
            fcoinOrders.add(f);
        }
        uploadDir = Files.createTempDirectory("cs090-server-files").toFile();
        uploadDir.deleteOnExit();
    }

    private static List<JSONObject> copy(JSONArray a) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            list.add(new JSONObject(a.getJSONObject(i).toString()));
        }
        return list;
    }

    /** 某天（几天前）0 点的毫秒数 */
    static long dayStart(int daysAgo) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return c.getTimeInMillis();
    }

    /** 几天前当天的一个时刻（秒）：当天 0 点加上今天已过时间的一半，不会晚于现在 */
    static long timeOn(int daysAgo) {
        long now = System.currentTimeMillis();
        return (dayStart(daysAgo) + (now - dayStart(0)) / 2) / 1000;
    }

    /** 时间（秒）是几天前，0 为今天 */
    static int daysAgo(long seconds) {
        long ms = seconds * 1000;
        for (int d = 0; d < 400; d++) {
            if (ms >= dayStart(d)) return d;
        }
        return 400;
    }

    static String orderNo(String prefix, long seconds, int id) {
        return prefix + new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date(seconds * 1000))
                + String.format("%04d", id);
    }

    synchronized int nextSeq() {
        return ++seq;
    }

    /** 新记录的 id：比该表用过的最大 id 大 1（删掉的 id 不再用） */
    int nextId(List<JSONObject> list) {
        Integer last = lastIds.get(list);
        int max = last == null ? 0 : last;
        for (JSONObject o : list) max = Math.max(max, o.optInt("id"));
        lastIds.put(list, max + 1);
        return max + 1;
    }

    /** 直属子账号 */
    List<JSONObject> children(String userid) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject u : users.values()) {
            if (userid.equals(u.optString("parent"))) list.add(u);
        }
        return list;
    }

    /** other 是否 boss 本人或其下级账号 */
    boolean inTree(String boss, String other) {
        for (JSONObject u = users.get(other); u != null; u = users.get(u.optString("parent"))) {
            if (boss.equals(u.optString("userid"))) return true;
        }
        return false;
    }

    JSONObject userByMid(String mid) {
        for (JSONObject u : users.values()) {
            if (u.optString("mid").equals(mid)) return u;
        }
        return null;
    }

    int customerCount(String userid) {
        int n = 0;
        for (JSONObject c : customers) {
            if (userid.equals(c.optString("userid"))) n++;
        }
        return n;
    }

    /** 每日新增/刷新次数：账号自己的 quota，没有时用 default_quota */
    JSONObject quota(JSONObject u) {
        JSONObject q = u.optJSONObject("quota");
        return q != null ? q : conf.optJSONObject("default_quota");
    }

    /**
     * 一个账号某类房源（2sf 二手房 / houserent 出租）的统计，全部由房源记录算出：
     * total valid overdue illegal top today_add today_refresh，以及近 7 天（6 天前到今天）每天的新增数 add[] 和刷新数 refresh[]。
     */
    Map<String, Object> stats(String userid, String kind) {
        int total = 0, valid = 0, overdue = 0, illegal = 0, top = 0;
        int[] add = new int[7];
        int[] refresh = new int[7];
        for (JSONObject l : listings) {
            if (!userid.equals(l.optString("userid")) || !kind.equals(l.optString("kind"))) continue;
            total++;
            String s = l.optString("status");
            if ("valid".equals(s)) valid++;
            else if ("overdue".equals(s)) overdue++;
            else if ("illegal".equals(s)) illegal++;
            if (l.optBoolean("top")) top++;
            int d = daysAgo(l.optLong("createtime"));
            if (d < 7) add[6 - d]++;
            JSONArray r = l.optJSONArray("refreshtimes");
            for (int i = 0; r != null && i < r.length(); i++) {
                int rd = daysAgo(r.optLong(i));
                if (rd < 7) refresh[6 - rd]++;
            }
        }
        Map<String, Object> m = new HashMap<>();
        m.put("total", total);
        m.put("valid", valid);
        m.put("overdue", overdue);
        m.put("illegal", illegal);
        m.put("top", top);
        m.put("add", add);
        m.put("refresh", refresh);
        return m;
    }
}
