/*
 * Stand-in for the app's backend server (the real one can't be had). A small working replacement
 * on the JDK's HTTP server, bound to 127.0.0.1: it answers the app's form POSTs to /api
 * (apiname "house", method, endata = the params JSON encrypted with util/CipherUtils and key
 * "CHANGEME") and the raw file uploads to /api, in the envelope network/ParseBaseResponse reads.
 * No canned answers: each reply is computed from the request and the in-memory state
 * (ServerState), seeded from stubs/server/data.json. Orders are created unpaid and the stand-in
 * never confirms a payment. Web pages of the real site are not served.
 */
package stubserver;

import com.cs090.agent.util.CipherUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * 后台服务器替身：POST /api 按 method 分派，每个接口一个方法；GET /files/（上传的文件）、/download/（更新包）、/adimg/（广告图）。
 * 启动：{@code java -cp <测试classpath> stubserver.ApiServer [端口，缺省 8930]}；测试里用 {@link #shared()}。
 */
public class ApiServer {

    private static final String KEY = "CHANGEME";
    private static ApiServer shared;

    private final HttpServer http;
    private final File dataFile;
    private ServerState st;
    private boolean verbose;
    private final SecureRandom random = new SecureRandom();

    private ApiServer(HttpServer http, File dataFile) throws IOException, JSONException {
        this.http = http;
        this.dataFile = dataFile;
        this.st = new ServerState(dataFile);
    }

    /** 在 127.0.0.1:port 启动（0 = 任一空闲端口），数据取自 data.json（系统属性 cs090.data 可指定路径）。 */
    public static ApiServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        final ApiServer server;
        try {
            server = new ApiServer(http, findDataFile());
        } catch (JSONException e) {
            throw new IOException("data.json: " + e.getMessage(), e);
        }
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                server.handle(ex);
            }
        });
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "cs090-stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        return server;
    }

    /** 每个 JVM（类加载器）一个、端口随机的服务器，并把系统属性 cs090.server 设为它的地址；须在 app 的 Constant 加载前调用。 */
    public static synchronized ApiServer shared() {
        if (shared == null) {
            try {
                shared = start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("cs090.server", shared.baseUrl());
        }
        return shared;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8930;
        ApiServer server = start(port);
        server.verbose = true;
        System.out.println("服务器替身已启动：" + server.baseUrl() + "  数据：" + server.dataFile.getAbsolutePath());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:端口/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** 丢弃内存中的改动（含 token、验证码），重新读入数据文件 */
    public synchronized void reset() {
        try {
            st = new ServerState(dataFile);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** 最近发给这个手机号的验证码（替身不发短信，测试从这里取），没有则为 null */
    public synchronized String lastAuthcode(String mobile) {
        Object[] a = st.authcodes.get(mobile);
        return a == null ? null : (String) a[0];
    }

    /** 房源已保存的图片地址（upload_pics 追加的），没有该房源则为 null */
    public synchronized JSONArray listingPics(int id) {
        for (JSONObject l : st.listings) {
            if (l.optInt("id") == id) return l.optJSONArray("pics");
        }
        return null;
    }

    private static File findDataFile() {
        String path = System.getProperty("cs090.data");
        if (path != null) return new File(path);
        for (File dir = new File(System.getProperty("user.dir")).getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File f = new File(dir, "stubs/server/data.json");
            if (f.isFile()) return f;
        }
        throw new IllegalStateException("找不到 stubs/server/data.json（可用系统属性 cs090.data 指定）");
    }

    // ------------------------------------------------------------------ HTTP

    /** 接口错误：非 200 的 state 和中文提示 */
    private static class ApiError extends Exception {
        final int state;

        ApiError(int state, String msg) {
            super(msg);
            this.state = state;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod())) {
                serveGet(ex, path);
            } else if ("POST".equals(ex.getRequestMethod()) && "/api".equals(path)) {
                byte[] body = readAll(ex.getRequestBody());
                JSONObject reply = new JSONObject();
                String what = "upload";
                try {
                    checkApiKey(ex.getRequestHeaders().getFirst("CS090-Api-Key"));
                    String type = ex.getRequestHeaders().getFirst("Content-Type");
                    Object data;
                    if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                        Map<String, String> form = parseForm(new String(body, StandardCharsets.UTF_8));
                        what = form.get("method");
                        data = callApi(form, base(ex));
                    } else {
                        data = upload(body, base(ex));
                    }
                    reply.put("state", "200").put("msg", "操作成功").put("data_type", "de").put("data", data.toString());
                } catch (ApiError e) {
                    reply.put("state", String.valueOf(e.state)).put("msg", e.getMessage()).put("data_type", "de").put("data", "");
                } catch (Exception e) {
                    e.printStackTrace();
                    reply.put("state", "500").put("msg", "服务器内部错误").put("data_type", "de").put("data", "");
                }
                if (verbose) System.out.println("[" + what + "] " + reply.optString("state") + " " + reply.optString("msg"));
                send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", "Internal Server Error".getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            form.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return form;
    }

    /** 链接用的地址前缀，取自请求的 Host */
    private String base(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return "http://" + (host != null ? host : "127.0.0.1:" + port()) + "/";
    }

    /** CS090-Api-Key：URL 编码的 CipherUtils 密文，明文为设备号 + 毫秒时间 */
    private static void checkApiKey(String header) throws ApiError {
        if (header == null || header.isEmpty()) throw new ApiError(403, "非法请求：缺少 CS090-Api-Key");
        String plain;
        try {
            plain = CipherUtils.decode(KEY, URLDecoder.decode(header, "UTF-8"));
        } catch (Exception e) {
            throw new ApiError(403, "非法请求：CS090-Api-Key 校验失败");
        }
        if (!plain.matches("(?s).*\\d$")) throw new ApiError(403, "非法请求：CS090-Api-Key 校验失败");
    }

    private void serveGet(HttpExchange ex, String path) throws Exception {
        if (path.startsWith("/files/") && path.substring(7).matches("[A-Za-z0-9._-]+")) {
            File f = new File(st.uploadDir, path.substring(7));
            if (f.isFile()) {
                String name = f.getName();
                String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg"
                        : name.endsWith(".gif") ? "image/gif" : "application/octet-stream";
                send(ex, 200, type, Files.readAllBytes(f.toPath()));
                return;
            }
        } else if (path.startsWith("/download/")) {
            JSONObject v = st.conf.getJSONObject("version");
            if (path.substring(10).equals(v.getString("file"))) {
                // 没有真正的新版安装包：按数据文件给出的大小生成内容，供下载和进度使用
                byte[] apk = new byte[v.getInt("size")];
                for (int i = 0; i < apk.length; i++) apk[i] = (byte) (i * 31 + 7);
                apk[0] = 'P';
                apk[1] = 'K';
                send(ex, 200, "application/vnd.android.package-archive", apk);
                return;
            }
        } else if (path.startsWith("/adimg/") && path.endsWith(".png")) {
            String id = path.substring(7, path.length() - 4);
            JSONArray ads = st.conf.getJSONArray("topads");
            for (int i = 0; i < ads.length(); i++) {
                JSONObject ad = ads.getJSONObject(i);
                if (ad.getString("id").equals(id)) {
                    // 广告图：广告颜色的纯色横幅
                    BufferedImage img = new BufferedImage(640, 240, BufferedImage.TYPE_INT_RGB);
                    int rgb = Color.decode(ad.optString("color", "#ff8228")).getRGB();
                    for (int y = 0; y < 240; y++) for (int x = 0; x < 640; x++) img.setRGB(x, y, rgb);
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    ImageIO.write(img, "png", out);
                    send(ex, 200, "image/png", out.toByteArray());
                    return;
                }
            }
        }
        send(ex, 404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
    }

    /** 图片上传（请求体就是文件）：存入临时目录，返回 {name: 文件地址} */
    private synchronized JSONObject upload(byte[] body, String base) throws Exception {
        if (body.length == 0) throw new ApiError(400, "上传图片失败，文件为空");
        String ext = ".bin";
        if (body.length > 3 && (body[0] & 0xff) == 0xff && (body[1] & 0xff) == 0xd8) ext = ".jpg";
        else if (body.length > 8 && (body[0] & 0xff) == 0x89 && body[1] == 'P' && body[2] == 'N' && body[3] == 'G') ext = ".png";
        else if (body.length > 6 && body[0] == 'G' && body[1] == 'I' && body[2] == 'F') ext = ".gif";
        String name = "f" + System.currentTimeMillis() + "_" + st.nextSeq() + ext;
        Files.write(new File(st.uploadDir, name).toPath(), body);
        return new JSONObject().put("name", base + "files/" + name);
    }

    private synchronized Object callApi(Map<String, String> form, String base) throws Exception {
        String apiname = form.get("apiname");
        String method = form.get("method");
        if (!"house".equals(apiname)) throw new ApiError(404, "未知的接口：" + apiname);
        if (method == null || method.isEmpty()) throw new ApiError(400, "缺少参数：method");
        JSONObject p;
        try {
            p = new JSONObject(CipherUtils.decode(KEY, form.get("endata")));
        } catch (Exception e) {
            throw new ApiError(400, "参数解密失败");
        }
        switch (method) {
            case "login": return login(p);
            case "register": return register(p);
            case "get_authcode": return getAuthcode(p);
            case "updatepwd": return updatepwd(p);
            case "customer_edit_form": return customerEditForm(p);
            case "customer_list": return customerList(p);
            case "customer_edit_submit": return customerEditSubmit(p);
            case "customer_delete": return customerDelete(p);
            case "house_version": return houseVersion(p, base);
            case "get_topad": return getTopad(p, base);
            case "upload_pics": return uploadPics(p);
            case "get_tj": return getTj(p);
            case "my_subaccout": return mySubaccout(p);
            case "account_detail": return accountDetail(p);
            case "edit_company": return editCompany(p);
            case "get_goods": return getGoods(p);
            case "buy_good": return buyGood(p, base);
            case "buy_esftop": return buyEsftop(p, base);
            case "rebuy": return rebuy(p, base);
            case "get_trades": return getTrades(p);
            case "fcoinOrders": return fcoinOrders(p);
            case "esfConfig": return esfConfig(p);
            default: throw new ApiError(404, "未知的方法：" + method);
        }
    }

    // ------------------------------------------------------------------ 账号

    /** login: userid, pwd → 用户 */
    private JSONObject login(JSONObject p) throws Exception {
        String userid = need(p, "userid");
        String pwd = need(p, "pwd");
        JSONObject u = st.users.get(userid);
        if (u == null) throw new ApiError(401, "用户不存在");
        if (!u.getString("pwd").equals(pwd)) throw new ApiError(401, "密码错误");
        return userJson(u, newToken(userid));
    }

    /** register: userid pwd pwdok mobile authcode company tel linkman address certificate → 新用户（已登录） */
    private JSONObject register(JSONObject p) throws Exception {
        String[] fields = {"userid", "pwd", "pwdok", "mobile", "authcode", "company", "tel", "linkman", "address", "certificate"};
        for (String f : fields) need(p, f);
        String userid = p.getString("userid");
        if (st.users.containsKey(userid)) throw new ApiError(400, "用户名已存在");
        if (!p.getString("pwd").equals(p.getString("pwdok"))) throw new ApiError(400, "两次密码输入不一致");
        String mobile = p.getString("mobile");
        Object[] code = st.authcodes.get(mobile);
        if (code == null || !code[0].equals(p.getString("authcode"))) throw new ApiError(400, "验证码错误");
        if (System.currentTimeMillis() - (Long) code[1] > st.conf.optInt("authcode_minutes", 10) * 60000L) {
            throw new ApiError(400, "验证码已过期，请重新获取");
        }
        st.authcodes.remove(mobile);
        int mid = 0;
        for (JSONObject o : st.users.values()) mid = Math.max(mid, Integer.parseInt(o.getString("mid")));
        JSONObject u = new JSONObject();
        u.put("userid", userid).put("pwd", p.getString("pwd")).put("mid", String.valueOf(mid + 1))
                .put("uname", p.getString("linkman")).put("role", "agent").put("parent", "")
                .put("mobile", mobile).put("company", p.getString("company")).put("tel", p.getString("tel"))
                .put("linkman", p.getString("linkman")).put("address", p.getString("address"))
                .put("face", "").put("certificate", p.getString("certificate")).put("verified", false)
                .put("vipend", "").put("fcoin", 0).put("jointime", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        st.users.put(userid, u);
        return userJson(u, newToken(userid));
    }

    /** get_authcode: mobile → 生成 6 位验证码（替身不发短信：打印出来，测试用 lastAuthcode 取） */
    private JSONObject getAuthcode(JSONObject p) throws Exception {
        String mobile = need(p, "mobile");
        if (!mobile.matches("1\\d{10}")) throw new ApiError(400, "手机号码格式不正确");
        Object[] old = st.authcodes.get(mobile);
        if (old != null && System.currentTimeMillis() - (Long) old[1] < st.conf.optInt("authcode_interval_seconds", 60) * 1000L) {
            throw new ApiError(400, "验证码已发送，请稍后再试");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        st.authcodes.put(mobile, new Object[]{code, System.currentTimeMillis()});
        if (verbose) System.out.println("验证码 " + mobile + "：" + code);
        return new JSONObject().put("mobile", mobile);
    }

    /** updatepwd: userid oldpwd userpwd userpwdok（不带 token）→ 改密码，该用户的 token 全部作废 */
    private JSONObject updatepwd(JSONObject p) throws Exception {
        String userid = need(p, "userid");
        String oldpwd = need(p, "oldpwd");
        String pwd = need(p, "userpwd");
        JSONObject u = st.users.get(userid);
        if (u == null) throw new ApiError(404, "用户不存在");
        if (!u.getString("pwd").equals(oldpwd)) throw new ApiError(401, "原密码错误");
        if (!pwd.equals(p.optString("userpwdok"))) throw new ApiError(400, "两次密码输入不一致");
        u.put("pwd", pwd);
        for (Iterator<Object[]> it = st.tokens.values().iterator(); it.hasNext(); ) {
            if (userid.equals(it.next()[0])) it.remove();
        }
        return new JSONObject().put("userid", userid);
    }

    /** edit_company: token, data = {company, tel, linkman, certificate, pic} 的 JSON 文本 → 用户 */
    private JSONObject editCompany(JSONObject p) throws Exception {
        JSONObject u = auth(p);
        JSONObject d = jsonParam(p, "data");
        String[][] required = {{"company", "公司名称不能为空"}, {"tel", "公司电话不能为空"}, {"linkman", "联系人不能为空"}};
        for (String[] r : required) {
            if (d.optString(r[0]).trim().isEmpty()) throw new ApiError(400, r[1]);
        }
        String certi = d.optString("certificate");
        // 已认证账号的证书（已有的话）不能再换
        if (!certi.isEmpty() && !u.optString("certificate").isEmpty() && !certi.equals(u.optString("certificate"))
                && u.optBoolean("verified")) {
            throw new ApiError(403, "已认证的账号不能修改备案证书");
        }
        u.put("company", d.getString("company")).put("tel", d.getString("tel")).put("linkman", d.getString("linkman"));
        if (!certi.isEmpty()) u.put("certificate", certi);
        if (!d.optString("pic").isEmpty()) u.put("face", d.getString("pic"));
        return userJson(u, p.getString("token"));
    }

    /** 回给 app 的用户字段（db/entity/User 读取的），不含密码 */
    private JSONObject userJson(JSONObject u, String token) throws JSONException {
        String end = u.optString("vipend");
        boolean vip = !end.isEmpty() && end.compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) >= 0;
        JSONObject o = new JSONObject();
        o.put("userid", u.getString("userid")).put("token", token).put("mid", u.getString("mid"))
                .put("uname", u.optString("uname")).put("mobile", u.optString("mobile"))
                .put("company", u.optString("company")).put("tel", u.optString("tel"))
                .put("linkman", u.optString("linkman")).put("address", u.optString("address"))
                .put("face", u.optString("face")).put("certificate", u.optString("certificate"))
                .put("verfied", u.optBoolean("verified") ? 1 : 0)
                .put("isvip", vip ? 1 : 0).put("_endtime", vip ? end : "")
                .put("fcoin", u.optInt("fcoin")).put("showtype", showtype(u));
        return o;
    }

    private String newToken(String userid) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        long expiry = System.currentTimeMillis() + st.conf.optInt("token_hours", 72) * 3600000L;
        st.tokens.put(sb.toString(), new Object[]{userid, expiry});
        return sb.toString();
    }

    /** 校验 token（以及一并发来的 userid），返回登录的用户 */
    private JSONObject auth(JSONObject p) throws ApiError {
        String token = p.optString("token");
        if (token.isEmpty()) throw new ApiError(403, "请先登录");
        Object[] t = st.tokens.get(token);
        if (t == null) throw new ApiError(403, "登录已失效，请重新登录");
        if (System.currentTimeMillis() > (Long) t[1]) {
            st.tokens.remove(token);
            throw new ApiError(403, "登录已过期，请重新登录");
        }
        JSONObject u = st.users.get((String) t[0]);
        String userid = p.optString("userid");
        if (!userid.isEmpty() && !userid.equals(t[0])) throw new ApiError(403, "用户与登录信息不符");
        return u;
    }

    private static String need(JSONObject p, String key) throws ApiError {
        String v = p.optString(key);
        if (v.isEmpty()) throw new ApiError(400, "缺少参数：" + key);
        return v;
    }

    /** 以 JSON 文本传来的参数（search、data） */
    private static JSONObject jsonParam(JSONObject p, String key) throws ApiError {
        String v = need(p, key);
        try {
            return new JSONObject(v);
        } catch (JSONException e) {
            throw new ApiError(400, "参数格式错误：" + key);
        }
    }

    // ------------------------------------------------------------------ 客户

    /** customer_edit_form: token userid → {type, lpstyle, status, order}，各为 {title, rules:[{name, value}]} */
    private JSONObject customerEditForm(JSONObject p) throws Exception {
        auth(p);
        JSONObject forms = st.conf.getJSONObject("forms");
        JSONObject o = new JSONObject();
        for (String key : new String[]{"type", "lpstyle", "status", "order"}) {
            JSONObject f = forms.getJSONObject(key);
            JSONArray rules = new JSONArray();
            JSONArray src = f.getJSONArray("rules");
            for (int i = 0; i < src.length(); i++) {
                rules.put(new JSONObject().put("name", src.getJSONObject(i).getString("name"))
                        .put("value", src.getJSONObject(i).getString("value")));
            }
            o.put(key, new JSONObject().put("title", f.getString("title")).put("rules", rules));
        }
        return o;
    }

    /** customer_list: userid token search = {words, type, lpstyle, status, order, page} 的 JSON 文本 → {list, multi} */
    private JSONObject customerList(JSONObject p) throws Exception {
        JSONObject u = auth(p);
        JSONObject s = p.optString("search").isEmpty() ? new JSONObject() : jsonParam(p, "search");
        String[] words = s.optString("words").trim().split("\\s+");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject c : st.customers) {
            if (!u.getString("userid").equals(c.optString("userid"))) continue;
            if (!matches(s, c, "type") || !matches(s, c, "lpstyle") || !matches(s, c, "status")) continue;
            boolean all = true;
            for (String w : words) {
                String text = c.optString("name") + " " + c.optString("phone") + " " + c.optString("place") + " " + c.optString("remark");
                if (!w.isEmpty() && !text.contains(w)) all = false;
            }
            if (all) found.add(c);
        }
        // 排序方式取自 order 表单的规则（sort 字段、desc），空为第一条
        JSONArray orders = st.conf.getJSONObject("forms").getJSONObject("order").getJSONArray("rules");
        JSONObject rule = null;
        for (int i = 0; i < orders.length(); i++) {
            JSONObject r = orders.getJSONObject(i);
            if (r.getString("value").equals(s.optString("order")) || (s.optString("order").isEmpty() && i == 0)) rule = r;
        }
        if (rule == null) throw new ApiError(400, "排序方式不正确");
        final String field = rule.getString("sort");
        final boolean desc = rule.optBoolean("desc");
        Collections.sort(found, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                int c = Double.compare(a.optDouble(field, 0), b.optDouble(field, 0));
                if (c == 0) c = Integer.compare(a.optInt("id"), b.optInt("id"));
                return desc ? -c : c;
            }
        });
        JSONObject o = new JSONObject();
        JSONArray list = new JSONArray();
        for (JSONObject c : page(found, s.optString("page"), o)) list.put(customerJson(c));
        return o.put("list", list);
    }

    private static boolean matches(JSONObject search, JSONObject c, String key) {
        String v = search.optString(key);
        return v.isEmpty() || v.equals(c.optString(key));
    }

    /** customer_edit_submit: userid token data（客户字段的 JSON 文本）[id] → 新增或修改后的客户 */
    private JSONObject customerEditSubmit(JSONObject p) throws Exception {
        JSONObject u = auth(p);
        JSONObject d = jsonParam(p, "data");
        if (d.optString("name").trim().isEmpty()) throw new ApiError(400, "客户姓名不能为空");
        if (d.optString("phone").trim().isEmpty()) throw new ApiError(400, "客户电话不能为空");
        JSONObject forms = st.conf.getJSONObject("forms");
        String[][] choices = {{"type", "请选择意向类型"}, {"lpstyle", "请选择物业类型"}, {"status", "请选择客户状态"}};
        for (String[] c : choices) {
            JSONArray rules = forms.getJSONObject(c[0]).getJSONArray("rules");
            boolean ok = false;
            for (int i = 0; i < rules.length(); i++) ok |= rules.getJSONObject(i).getString("value").equals(d.optString(c[0]));
            if (!ok) throw new ApiError(400, c[1]);
        }
        String[] numbers = {"minprice", "maxprice", "type_room", "type_hall", "type_toilet", "type_balcony"};
        for (String n : numbers) {
            String v = d.optString(n).trim();
            if (v.isEmpty()) d.put(n, "0");
            else if (!v.matches("\\d+(\\.\\d+)?")) throw new ApiError(400, "数字格式不正确：" + n);
            else d.put(n, v);
        }
        if (Double.parseDouble(d.getString("minprice")) > Double.parseDouble(d.getString("maxprice"))) {
            throw new ApiError(400, "最低价格不能高于最高价格");
        }
        JSONObject c;
        String id = p.optString("id");
        if (!id.isEmpty()) {
            c = customerOf(u, id);
        } else {
            c = new JSONObject().put("id", st.nextId(st.customers)).put("userid", u.getString("userid"))
                    .put("createtime", System.currentTimeMillis() / 1000);
            st.customers.add(c);
        }
        String[] fields = {"name", "phone", "type", "lpstyle", "status", "place", "minprice", "maxprice",
                "type_room", "type_hall", "type_toilet", "type_balcony", "remark"};
        for (String f : fields) c.put(f, d.optString(f).trim());
        return customerJson(c);
    }

    /** customer_delete: userid token id → {id} */
    private JSONObject customerDelete(JSONObject p) throws Exception {
        JSONObject u = auth(p);
        JSONObject c = customerOf(u, need(p, "id"));
        st.customers.remove(c);
        return new JSONObject().put("id", String.valueOf(c.getInt("id")));
    }

    private JSONObject customerOf(JSONObject u, String id) throws ApiError {
        for (JSONObject c : st.customers) {
            if (String.valueOf(c.optInt("id")).equals(id) && u.optString("userid").equals(c.optString("userid"))) return c;
        }
        throw new ApiError(404, "客户不存在");
    }

    private static JSONObject customerJson(JSONObject c) throws JSONException {
        JSONObject o = new JSONObject().put("id", String.valueOf(c.getInt("id")));
        String[] fields = {"name", "phone", "type", "lpstyle", "status", "place", "minprice", "maxprice",
                "type_room", "type_hall", "type_toilet", "type_balcony", "remark"};
        for (String f : fields) o.put(f, c.optString(f));
        return o.put("createtime", String.valueOf(c.getLong("createtime")));
    }

    /** 分页：page 从 1 起，每页 pagesize 条；multi {count, pagesize, page, maxpages} 放进 o */
    private List<JSONObject> page(List<JSONObject> all, String pageParam, JSONObject o) throws JSONException {
        int size = st.conf.optInt("pagesize", 10);
        int page = 1;
        try {
            page = Math.max(1, Integer.parseInt(pageParam.trim()));
        } catch (NumberFormatException ignored) {
        }
        int maxpages = (all.size() + size - 1) / size;
        o.put("multi", new JSONObject().put("count", all.size()).put("pagesize", size).put("page", page).put("maxpages", maxpages));
        int from = Math.min(all.size(), (page - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    // ------------------------------------------------------------------ 首页、图片

    /** house_version: curv system → {isupdate, isforce, ver, intro, downurl} */
    private JSONObject houseVersion(JSONObject p, String base) throws Exception {
        String curv = need(p, "curv");
        String system = p.optString("system", "android");
        if (!"android".equals(system)) throw new ApiError(400, "不支持的系统：" + system);
        JSONObject v = st.conf.getJSONObject("version");
        boolean update = compareVersion(v.getString("ver"), curv) > 0;
        boolean force = update && compareVersion(curv, v.optString("force_below", "0")) < 0;
        return new JSONObject().put("isupdate", update).put("isforce", force).put("ver", v.getString("ver"))
                .put("intro", v.optString("intro")).put("downurl", base + "download/" + v.getString("file"));
    }

    private static int compareVersion(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(num(x, i), num(y, i));
            if (c != 0) return c;
        }
        return 0;
    }

    private static int num(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].replaceAll("\\D", "")) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** get_topad: token → [{id, title, imgurl, adtype, imglink}] */
    private JSONArray getTopad(JSONObject p, String base) throws Exception {
        auth(p);
        JSONArray ads = st.conf.getJSONArray("topads");
        JSONArray a = new JSONArray();
        for (int i = 0; i < ads.length(); i++) {
            JSONObject ad = ads.getJSONObject(i);
            a.put(new JSONObject().put("id", ad.getString("id")).put("title", ad.optString("title"))
                    .put("imgurl", base + "adimg/" + ad.getString("id") + ".png")
                    .put("adtype", ad.optString("adtype")).put("imglink", ad.optString("imglink")));
        }
        return a;
    }

    /** upload_pics: token userid id（房源 id）pics（已上传文件地址的 JSON 数组文本）→ {id, pics} */
    private JSONObject uploadPics(JSONObject p) throws Exception {
        JSONObject u = auth(p);
        String id = need(p, "id");
        JSONArray pics;
        try {
            pics = new JSONArray(need(p, "pics"));
        } catch (JSONException e) {
            throw new ApiError(400, "参数格式错误：pics");
        }
        JSONObject listing = null;
        for (JSONObject l : st.listings) {
            if (String.valueOf(l.optInt("id")).equals(id)) listing = l;
        }
        if (listing == null) throw new ApiError(404, "房源不存在");
        if (!st.inTree(u.getString("userid"), listing.getString("userid"))) throw new ApiError(403, "无权修改该房源");
        JSONArray now = listing.getJSONArray("pics");
        if (now.length() + pics.length() > st.conf.optInt("max_pics", 20)) throw new ApiError(400, "图片数量超出限制");
        for (int i = 0; i < pics.length(); i++) {
            String url = pics.getString(i);
            String name = url.substring(url.lastIndexOf('/') + 1);
            if (!name.matches("[A-Za-z0-9._-]+") || !new File(st.uploadDir, name).isFile()) {
                throw new ApiError(400, "图片不存在：" + url);
            }
        }
        for (int i = 0; i < pics.length(); i++) now.put(pics.getString(i));
        return new JSONObject().put("id", id).put("pics", now);
    }

    // ------------------------------------------------------------------ 商铺、统计

    /** boss → module，shopkeeper → list，其余（员工、独立经纪人）→ detail */
    private static String showtype(JSONObject u) {
        String role = u.optString("role");
        return "boss".equals(role) ? "module" : "shopkeeper".equals(role) ? "list" : "detail";
    }

    /** get_tj: token → 本账号及各子账号（sub，递归）的二手房(2sf)/出租(houserent)统计 */
    private JSONObject getTj(JSONObject p) throws Exception {
        return tj(auth(p));
    }

    private JSONObject tj(JSONObject u) throws JSONException {
        String userid = u.getString("userid");
        JSONObject o = new JSONObject().put("userid", userid).put("mid", u.getString("mid"))
                .put("username", u.optString("uname")).put("jointime", u.optString("jointime"))
                .put("customer_count", st.customerCount(userid))
                .put("2sf", tjInfo(u, "2sf")).put("houserent", tjInfo(u, "houserent"));
        JSONArray sub = new JSONArray();
        for (JSONObject c : st.children(userid)) sub.put(tj(c));
        return o.put("sub", sub);
    }

    /** HouserentInfo：total valid overdue illegal、今日发布/更新、每日上限与剩余、day7 [{count, time}] */
    private JSONObject tjInfo(JSONObject u, String kind) throws JSONException {
        Map<String, Object> s = st.stats(u.getString("userid"), kind);
        int[] add = (int[]) s.get("add");
        int[] refresh = (int[]) s.get("refresh");
        JSONObject q = st.quota(u);
        int limit = q.optInt("add") + q.optInt("refresh");
        JSONArray day7 = new JSONArray();
        for (int i = 0; i < 7; i++) {
            day7.put(new JSONObject().put("count", add[i] + refresh[i]).put("time", ServerState.dayStart(6 - i) / 1000));
        }
        return new JSONObject().put("total", s.get("total")).put("valid", s.get("valid"))
                .put("overdue", s.get("overdue")).put("illegal", s.get("illegal"))
                .put("today_published", add[6]).put("today_updated", refresh[6])
                .put("today_limit", String.valueOf(limit)).put("today_remained", Math.max(0, limit - add[6] - refresh[6]))
                .put("day7", day7);
    }

    /** my_subaccout: token → showtype、esfuser{fcoin}，detail 时为本人的 twosf/rent，module/list 时为子账号树 subaccount */
    private JSONObject mySubaccout(JSONObject p) throws Exception {
        JSONObject u = auth(p);
        String showtype = showtype(u);
        JSONObject o = "detail".equals(showtype) ? detail(u) : node(u);
        o.put("showtype", showtype);
        o.put("esfuser", new JSONObject().put("userid", u.getString("userid")).put("mid", u.getString("mid"))
                .put("fcoin", u.optInt("fcoin")));
        return o;
    }

    /** EmployeeInfo：userid mid mobile uname subaccount[]（递归） */
    private JSONObject node(JSONObject u) throws JSONException {
        JSONArray subs = new JSONArray();
        for (JSONObject c : st.children(u.getString("userid"))) subs.put(node(c));
        return new JSONObject().put("userid", u.getString("userid")).put("mid", u.getString("mid"))
                .put("mobile", u.optString("mobile")).put("uname", u.optString("uname")).put("subaccount", subs);
    }

    /** SimpleEmployeeInfo：mid userid mobile showtype twosf rent */
    private JSONObject detail(JSONObject u) throws JSONException {
        return new JSONObject().put("mid", u.getString("mid")).put("userid", u.getString("userid"))
                .put("mobile", u.optString("mobile")).put("showtype", "detail")
                .put("twosf", saleInfo(u, "2sf")).put("rent", saleInfo(u, "houserent"));
    }

    /** HouseRentSaleInfo：每日新增/刷新额度、今日已用与剩余、各状态数、置顶数、近 7 天新增 add_week 与刷新 refresh_week */
    private JSONObject saleInfo(JSONObject u, String kind) throws JSONException {
        Map<String, Object> s = st.stats(u.getString("userid"), kind);
        int[] add = (int[]) s.get("add");
        int[] refresh = (int[]) s.get("refresh");
        JSONObject q = st.quota(u);
        JSONArray addWeek = new JSONArray();
        JSONArray refreshWeek = new JSONArray();
        for (int i = 0; i < 7; i++) {
            long time = ServerState.dayStart(6 - i) / 1000;
            addWeek.put(new JSONObject().put("count", add[i]).put("time", time));
            refreshWeek.put(new JSONObject().put("count", refresh[i]).put("time", time));
        }
        return new JSONObject().put("addnum", String.valueOf(q.optInt("add"))).put("refreshnum", String.valueOf(q.optInt("refresh")))
                .put("today_add", String.valueOf(add[6])).put("today_refresh", String.valueOf(refresh[6]))
                .put("remain_add", String.valueOf(Math.max(0, q.optInt("add") - add[6])))
                .put("remain_refresh", String.valueOf(Math.max(0, q.optInt("refresh") - refresh[6])))
                .put("total", String.valueOf(s.get("total"))).put("valid", String.valueOf(s.get("valid")))
                .put("overdue", String.valueOf(s.get("overdue"))).put("illegal", String.valueOf(s.get("illegal")))
                .put("topCount", String.valueOf(s.get("top")))
                .put("add_week", addWeek).put("refresh_week", refreshWeek);
    }

    /** account_detail: token mid → 该员工（本人或下级）的 SimpleEmployeeInfo */
    private JSONObject accountDetail(JSONObject p) throws Exception {
        JSONObject u = auth(p);
        JSONObject e = st.userByMid(need(p, "mid"));
        if (e == null) throw new ApiError(404, "账号不存在");
        if (!st.inTree(u.getString("userid"), e.getString("userid"))) throw new ApiError(403, "无权查看该账号");
        return detail(e);
    }

    // ------------------------------------------------------------------ 套餐、F币、订单

    /** get_goods: （无参数）→ {list: 在售套餐，按 weight 排} */
    private JSONObject getGoods(JSONObject p) throws Exception {
        List<JSONObject> goods = new ArrayList<>();
        JSONArray all = st.conf.getJSONArray("goods");
        for (int i = 0; i < all.length(); i++) {
            if (!"1".equals(all.getJSONObject(i).optString("isclose"))) goods.add(all.getJSONObject(i));
        }
        Collections.sort(goods, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Integer.compare(a.optInt("weight"), b.optInt("weight"));
            }
        });
        JSONArray list = new JSONArray();
        for (JSONObject g : goods) {
            list.put(new JSONObject().put("id", g.getString("id")).put("title", g.getString("title"))
                    .put("addnum", g.optString("addnum")).put("refreshnum", g.optString("refreshnum"))
                    .put("price", g.getString("price")).put("_price", g.getString("price") + "元")
                    .put("day", g.optString("day")).put("fcoin", g.optString("fcoin"))
                    .put("weight", g.optString("weight")).put("isclose", g.optString("isclose")).put("desc", g.optString("desc")));
        }
        return new JSONObject().put("list", list);
    }

    private JSONObject good(String gid) throws JSONException, ApiError {
        JSONArray all = st.conf.getJSONArray("goods");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("id").equals(gid)) return all.getJSONObject(i);
        }
        throw new ApiError(404, "套餐不存在");
    }

    private static String paytype(JSONObject p) throws ApiError {
        String t = need(p, "paytype");
        if (!"wxpubpay".equals(t) && !"alipay".equals(t)) throw new ApiError(400, "不支持的支付方式");
        return t;
    }

    /** buy_good: token gid paytype → 新建未付款订单，{trade_info} */
    private JSONObject buyGood(JSONObject p, String base) throws Exception {
        JSONObject u = auth(p);
        JSONObject g = good(need(p, "gid"));
        if ("1".equals(g.optString("isclose"))) throw new ApiError(400, "该套餐已停止销售");
        String paytype = paytype(p);
        int id = st.nextId(st.trades);
        long now = System.currentTimeMillis() / 1000;
        JSONObject t = new JSONObject().put("id", id).put("userid", u.getString("userid")).put("gid", g.getString("id"))
                .put("paytype", paytype).put("status", 0).put("createtime", now)
                .put("trade_no", ServerState.orderNo("T", now, id));
        st.trades.add(t);
        return new JSONObject().put("trade_info", tradeInfo(paytype, t.getString("trade_no"), g.getString("title"), g.getString("price"), base));
    }

    /** rebuy: token id（套餐订单）→ 未付款订单重新支付，{trade_info}，按订单的支付方式带 wx_data 或 ali_data */
    private JSONObject rebuy(JSONObject p, String base) throws Exception {
        JSONObject u = auth(p);
        String id = need(p, "id");
        for (JSONObject t : st.trades) {
            if (String.valueOf(t.optInt("id")).equals(id) && u.getString("userid").equals(t.optString("userid"))) {
                if (t.optInt("status") == 1) throw new ApiError(400, "订单已支付");
                JSONObject g = good(t.getString("gid"));
                return new JSONObject().put("trade_info", tradeInfo(t.getString("paytype"), t.getString("trade_no"),
                        g.getString("title"), g.getString("price"), base));
            }
        }
        throw new ApiError(404, "订单不存在");
    }

    /** buy_esftop: token num paytype → 新建未付款 F 币订单；或 token orderid → 未付款 F 币订单重新支付。{trade_info} */
    private JSONObject buyEsftop(JSONObject p, String base) throws Exception {
        JSONObject u = auth(p);
        if (!p.optString("orderid").isEmpty()) {
            for (JSONObject f : st.fcoinOrders) {
                if (String.valueOf(f.optInt("id")).equals(p.optString("orderid")) && u.getString("userid").equals(f.optString("userid"))) {
                    if ("1".equals(f.optString("ispay"))) throw new ApiError(400, "订单已支付");
                    return new JSONObject().put("trade_info", tradeInfo(f.getString("paytype"), f.getString("ordercode"),
                            f.getString("num") + "个F币", fcoinAmount(f), base));
                }
            }
            throw new ApiError(404, "订单不存在");
        }
        String numText = need(p, "num");
        if (!numText.matches("\\d{1,6}") || Integer.parseInt(numText) <= 0) throw new ApiError(400, "购买数量不正确");
        int num = Integer.parseInt(numText);
        String fee = amount(num);
        String paytype = paytype(p);
        int id = st.nextId(st.fcoinOrders);
        long now = System.currentTimeMillis() / 1000;
        JSONObject f = new JSONObject().put("id", id).put("userid", u.getString("userid")).put("num", String.valueOf(num))
                .put("amount", fee).put("paytype", paytype).put("ispay", "0").put("createtime", now)
                .put("ordercode", ServerState.orderNo("F", now, id));
        st.fcoinOrders.add(f);
        return new JSONObject().put("trade_info", tradeInfo(paytype, f.getString("ordercode"), num + "个F币", fee, base));
    }

    /** F 币订单的金额：下单时记下的，数据文件里的订单按折扣规则算 */
    private String fcoinAmount(JSONObject f) throws JSONException, ApiError {
        return f.has("amount") ? f.getString("amount") : amount(Integer.parseInt(f.getString("num")));
    }

    /** F 币金额：数量 × 单价 × 所在区间的折扣/10，两位小数 */
    private String amount(int num) throws JSONException, ApiError {
        JSONObject fc = st.conf.getJSONObject("fcoin");
        JSONArray rules = fc.getJSONArray("discountRule");
        for (int i = 0; i < rules.length(); i++) {
            JSONObject r = rules.getJSONObject(i);
            if (num >= Integer.parseInt(r.getString("min")) && num <= Integer.parseInt(r.getString("max"))) {
                double fee = num * Double.parseDouble(fc.getString("price")) * Integer.parseInt(r.getString("discount")) / 10.0;
                return String.format(Locale.US, "%.2f", fee);
            }
        }
        throw new ApiError(400, "购买数量超出可购买范围");
    }

    /** trade_info：total_fee out_trade_no subject，加微信的 wx_data 或支付宝的 ali_data（未签名的订单串） */
    private JSONObject tradeInfo(String paytype, String tradeNo, String subject, String fee, String base) throws Exception {
        JSONObject pay = st.conf.getJSONObject("pay");
        JSONObject o = new JSONObject().put("total_fee", fee).put("out_trade_no", tradeNo).put("subject", subject);
        if ("wxpubpay".equals(paytype)) {
            String nonce = Long.toHexString(random.nextLong());
            // The prepay id is made up here, while WeChat Pay's app payment needs one issued by
            // its order API, so this wx_data cannot start a real payment.
            String prepay = "wx" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + Long.toHexString(random.nextLong());
            String ts = String.valueOf(System.currentTimeMillis() / 1000);
            String signText = "appid=" + pay.getString("wx_appid") + "&noncestr=" + nonce + "&package=Sign=WXPay"
                    + "&partnerid=" + pay.getString("wx_partnerid") + "&prepayid=" + prepay + "&timestamp=" + ts
                    + "&key=" + pay.getString("wx_key");
            StringBuilder sign = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(signText.getBytes(StandardCharsets.UTF_8))) {
                sign.append(String.format("%02X", b));
            }
            o.put("wx_data", new JSONObject().put("appid", pay.getString("wx_appid")).put("partnerid", pay.getString("wx_partnerid"))
                    .put("prepayid", prepay).put("package", "Sign=WXPay").put("noncestr", nonce)
                    .put("timestamp", ts).put("sign", sign.toString()));
        } else {
            // 旧版移动支付的订单串；签名由客户端加（AliPayUtil）。notify_url 在替身上没有处理：替身从不确认付款
            String order = "partner=\"" + pay.getString("ali_partner") + "\"&seller_id=\"" + pay.getString("ali_seller_id")
                    + "\"&out_trade_no=\"" + tradeNo + "\"&subject=\"" + subject + "\"&body=\"" + subject
                    + "\"&total_fee=\"" + fee + "\"&notify_url=\"" + base + "pay/notify"
                    + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
            o.put("ali_data", order);
        }
        return o;
    }

    /** get_trades: token page → {list: 套餐订单（新的在前）, multi} */
    private JSONObject getTrades(JSONObject p) throws Exception {
        JSONObject u = auth(p);
        List<JSONObject> mine = mine(st.trades, u);
        JSONObject o = new JSONObject();
        JSONArray list = new JSONArray();
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        for (JSONObject t : page(mine, p.optString("page"), o)) {
            JSONObject g = good(t.getString("gid"));
            boolean paid = t.optInt("status") == 1;
            list.put(new JSONObject().put("id", String.valueOf(t.getInt("id"))).put("trade_no", t.getString("trade_no"))
                    .put("gid", t.getString("gid")).put("gtitle", g.getString("title"))
                    .put("paytype", t.getString("paytype"))
                    .put("_paytype", "wxpubpay".equals(t.getString("paytype")) ? "微信支付" : "支付宝")
                    .put("price", g.getString("price")).put("_price", g.getString("price"))
                    .put("createtime", String.valueOf(t.getLong("createtime")))
                    .put("_createtime", fmt.format(new Date(t.getLong("createtime") * 1000)))
                    .put("status", paid ? 1 : 0).put("_status", paid ? "已付款" : "未付款"));
        }
        return o.put("list", list);
    }

    /** fcoinOrders: token page → {infolist: F 币订单（新的在前）, count, maxpages, page, pagesize} */
    private JSONObject fcoinOrders(JSONObject p) throws Exception {
        JSONObject u = auth(p);
        JSONObject m = new JSONObject();
        JSONArray list = new JSONArray();
        for (JSONObject f : page(mine(st.fcoinOrders, u), p.optString("page"), m)) {
            list.put(new JSONObject().put("id", String.valueOf(f.getInt("id"))).put("ordercode", f.getString("ordercode"))
                    .put("tradeno", f.getString("ordercode")).put("num", f.getString("num"))
                    .put("amount", fcoinAmount(f))
                    .put("paytype", "wxpubpay".equals(f.getString("paytype")) ? "1" : "2")
                    .put("createtime", String.valueOf(f.getLong("createtime"))).put("ispay", f.optString("ispay", "0")));
        }
        JSONObject multi = m.getJSONObject("multi");
        return new JSONObject().put("infolist", list).put("count", multi.getInt("count")).put("maxpages", multi.getInt("maxpages"))
                .put("page", multi.getInt("page")).put("pagesize", multi.getInt("pagesize"));
    }

    private static List<JSONObject> mine(List<JSONObject> all, JSONObject u) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : all) {
            if (u.getString("userid").equals(o.optString("userid"))) list.add(o);
        }
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                int c = Long.compare(b.optLong("createtime"), a.optLong("createtime"));
                return c != 0 ? c : Integer.compare(b.optInt("id"), a.optInt("id"));
            }
        });
        return list;
    }

    /** esfConfig: token → {data: {config: {discountRule: [{min, max, discount}], fcoinPrice}}} */
    private JSONObject esfConfig(JSONObject p) throws Exception {
        auth(p);
        JSONObject fc = st.conf.getJSONObject("fcoin");
        JSONObject config = new JSONObject().put("discountRule", new JSONArray(fc.getJSONArray("discountRule").toString()))
                .put("fcoinPrice", fc.getString("price"));
        return new JSONObject().put("data", new JSONObject().put("config", config));
    }
}
