/*
 * Stand-in for the app's backend: the routes of backend.BackendServer, written for this project from
 * how the app calls them (see shared/screens, "Endpoints"). One generic table store (a list of
 * JSONObjects per table, seeded from seed.json) and one switch over the route names. Every answer
 * is {"status":"200","msg":..,"data":..} with string values, or another status with a Chinese msg.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Api {

    private final String base;
    private final Map<String, List<JSONObject>> db = new HashMap<String, List<JSONObject>>();
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    private final Random random = new Random();
    private int seq = 1000;

    /** The request: parameters (query, urlencoded or multipart) and the URLs of uploaded file parts. */
    static class R {
        final Map<String, String> p;
        final List<String> files = new ArrayList<String>();

        R(Map<String, String> p) {
            this.p = p;
        }

        String g(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        int i(String k, int def) {
            try {
                return Integer.parseInt(g(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        String uid() {
            return g("userid");
        }
    }

    Api(String base, String seedText) throws JSONException {
        this.base = base;
        JSONObject seed = new JSONObject(expand(seedText));
        Iterator<?> it = seed.keys();
        while (it.hasNext()) {
            String name = (String) it.next();
            if (name.startsWith("_")) {
                continue;
            }
            JSONArray rows = seed.getJSONArray(name);
            for (int i = 0; i < rows.length(); i++) {
                t(name).add(rows.getJSONObject(i));
            }
        }
    }

    /** Seed tokens: {base}, {now}, {today}, {today+N}, {today-N}. */
    private String expand(String text) {
        text = text.replace("{base}", base).replace("{now}", now());
        Matcher m = Pattern.compile("\\{today([+-]\\d+)?\\}").matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            int days = m.group(1) == null ? 0 : Integer.parseInt(m.group(1).replace("+", ""));
            m.appendReplacement(sb, day(days));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** BackendServer.setWallet, the tests' fixture. */
    synchronized void setWallet(String phone, String money) {
        try {
            byPhone(phone).put("WALLET", money);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    synchronized byte[] file(String path) {
        return uploads.get(path);
    }

    /** Answers one request; the JSON text is made under the lock, so no table changes while it is written. */
    synchronized String call(String route, Map<String, String> params, Map<String, byte[]> files) {
        try {
            R r = new R(params);
            for (Map.Entry<String, byte[]> f : files.entrySet()) {
                String path = "img/u" + (++seq) + ".png";
                uploads.put(path, f.getValue());
                params.put(f.getKey(), base + path);
                r.files.add(base + path);
            }
            return route(route, r).toString();
        } catch (Exception e) {
            e.printStackTrace();
            return fail("500", "服务器异常：" + e).toString();
        }
    }

    // ---------------------------------------------------------------- store helpers

    private List<JSONObject> t(String name) {
        List<JSONObject> l = db.get(name);
        if (l == null) {
            l = new ArrayList<JSONObject>();
            db.put(name, l);
        }
        return l;
    }

    static String s(JSONObject o, String k) {
        return o == null ? "" : o.optString(k, "");
    }

    static JSONObject copy(JSONObject o) throws JSONException {
        return o == null ? new JSONObject() : new JSONObject(o.toString());
    }

    private JSONObject one(String table, String k, String v) {
        if (v == null || v.isEmpty()) {
            return null;
        }
        for (JSONObject o : t(table)) {
            if (v.equals(s(o, k))) {
                return o;
            }
        }
        return null;
    }

    /** Rows whose fields equal the given key/value pairs. */
    private List<JSONObject> where(String table, String... kv) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject o : t(table)) {
            boolean ok = true;
            for (int i = 0; i < kv.length; i += 2) {
                ok &= kv[i + 1].equals(s(o, kv[i]));
            }
            if (ok) {
                out.add(o);
            }
        }
        return out;
    }

    private JSONObject add(String table, Object... kv) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], String.valueOf(kv[i + 1]));
        }
        t(table).add(o);
        return o;
    }

    private String id(String prefix) {
        return prefix + (++seq);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private static String day(int offset) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() + offset * 86400000L));
    }

    private static double dbl(String v) {
        try {
            return Double.parseDouble(v.replace("+", ""));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static int num(String v) {
        return (int) Math.round(dbl(v));
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static void inc(JSONObject o, String k, int by) throws JSONException {
        o.put(k, String.valueOf(num(s(o, k)) + by));
    }

    /** Newest first: later rows first, then by the date field, descending (stable). */
    private static List<JSONObject> newest(List<JSONObject> rows, final String dateKey) {
        List<JSONObject> l = new ArrayList<JSONObject>(rows);
        Collections.reverse(l);
        Collections.sort(l, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return s(b, dateKey).compareTo(s(a, dateKey));
            }
        });
        return l;
    }

    private static JSONArray arr(List<JSONObject> rows) {
        JSONArray a = new JSONArray();
        for (JSONObject o : rows) {
            a.put(o);
        }
        return a;
    }

    /** page (1-based) and count; no count means all rows; a page past the end is empty. */
    private static <T> List<T> page(List<T> rows, R r) {
        int count = r.i("count", Integer.MAX_VALUE);
        int page = Math.max(1, r.i("page", 1));
        if (count <= 0) {
            count = Integer.MAX_VALUE;
        }
        long from = (long) (page - 1) * count;
        if (from >= rows.size()) {
            return new ArrayList<T>();
        }
        return new ArrayList<T>(rows.subList((int) from, (int) Math.min(rows.size(), from + count)));
    }

    private static JSONObject ok(String msg, Object data) {
        JSONObject o = new JSONObject();
        try {
            o.put("status", "200");
            o.put("msg", msg);
            o.put("data", data == null ? "" : data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    private static JSONObject ok(Object data) {
        return ok("成功", data);
    }

    private static JSONObject fail(String status, String msg) {
        JSONObject o = new JSONObject();
        try {
            o.put("status", status);
            o.put("msg", msg);
            o.put("data", new JSONArray());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    private static JSONObject no(String msg) {
        return fail("400", msg);
    }

    // ---------------------------------------------------------------- domain helpers

    private JSONObject member(String id) {
        return one("member", "MEMBER_ID", id);
    }

    private JSONObject byPhone(String phone) {
        return one("member", "USERNAME", phone);
    }

    private static JSONObject pub(JSONObject m) throws JSONException {
        JSONObject o = copy(m);
        o.remove("PASSWORD");
        o.remove("OPENID");
        return o;
    }

    /** NICK and AVATAR of the member who wrote a row (they are always present in the answer). */
    private JSONObject who(JSONObject row, String userKey) throws JSONException {
        JSONObject o = copy(row);
        JSONObject m = member(s(row, userKey));
        String nick = s(m, "NICK");
        if (nick.isEmpty()) {
            String phone = s(m, "USERNAME");
            nick = phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : "学员";
        }
        o.put("NICK", nick);
        o.put("AVATAR", s(m, "AVATAR").isEmpty() ? base + "img/avatar.png" : s(m, "AVATAR"));
        return o;
    }

    private boolean checkCode(String phone, String code) {
        return !code.isEmpty() && code.equals(codes.get(phone));
    }

    private static boolean phoneOk(String phone) {
        return phone.matches("1\\d{10}");
    }

    private boolean bought(String uid, String ckid) {
        return !uid.isEmpty() && !where("orders", "USERID", uid, "CKID", ckid, "STATUS", "1").isEmpty();
    }

    private boolean collected(String uid, String id) {
        return !uid.isEmpty() && !where("collection", "USERID", uid, "ID", id).isEmpty();
    }

    /** True when the category catId is filter or lies under it (filter = SORT_ID or NAME; "" = all). */
    private boolean inCategory(String catId, String filter) {
        if (filter.isEmpty() || filter.equals(catId)) {
            return true;
        }
        JSONObject c = one("sort", "SORT_ID", catId);
        for (int guard = 0; c != null && guard < 10; guard++) {
            if (filter.equals(s(c, "SORT_ID")) || filter.equals(s(c, "NAME"))) {
                return true;
            }
            c = one("sort", "NAME", s(c, "PARENT"));
        }
        return false;
    }

    private void browse(String uid, String type, String id) throws JSONException {
        if (member(uid) == null) {
            return;
        }
        t("browse").removeAll(where("browse", "USERID", uid, "TYPE", type, "ID", id));
        add("browse", "USERID", uid, "TYPE", type, "ID", id, "CREATED", now());
    }

    private void points(JSONObject m, int delta, String title) throws JSONException {
        inc(m, "INTEGRAL", delta);
        add("points", "USERID", s(m, "MEMBER_ID"), "TITLE", title, "INTEGRAL", (delta >= 0 ? "+" : "") + delta, "CREATED", now());
    }

    private void relevel(JSONObject m) throws JSONException {
        int lv = 0;
        for (JSONObject v : t("vip")) {
            if (dbl(s(m, "XFJE")) >= dbl(s(v, "TJ"))) {
                lv = Math.max(lv, num(s(v, "LV")));
            }
        }
        m.put("VIP", String.valueOf(lv));
    }

    private String baifenbi(String uid, String id) {
        List<JSONObject> l = where("baifenbi", "USERID", uid, "ID", id);
        return l.isEmpty() ? "0" : s(l.get(0), "BAIFENBI");
    }

    // ---- questions

    /** Questions of a chapter (with its sub-chapters), mock test, past paper, secret paper or competition. */
    private List<JSONObject> groupQs(String gid) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        JSONObject comp = one("competition", "COMPETITION_ID", gid);
        if (comp != null) {
            for (String qid : s(comp, "QUESTION").split(",")) {
                JSONObject q = one("question", "SELECTQ_ID", qid);
                if (q != null) {
                    out.add(q);
                }
            }
            return out;
        }
        List<String> groups = new ArrayList<String>();
        groups.add(gid);
        for (JSONObject ch : where("chapter", "PARENT", gid)) {
            groups.add(s(ch, "CHAPTER_ID"));
        }
        for (JSONObject q : t("question")) {
            for (String g : s(q, "GROUPS").split(",")) {
                if (!gid.isEmpty() && groups.contains(g)) {
                    out.add(q);
                    break;
                }
            }
        }
        return out;
    }

    private JSONObject qView(JSONObject q, String uid) throws JSONException {
        JSONObject o = copy(q);
        String qid = s(q, "SELECTQ_ID");
        o.put("TMID", qid);
        o.put("COLLECTION", collected(uid, qid) ? "1" : "0");
        String[] titles = {"chapter", "CHAPTER_ID", "mocktest", "MOCKTEST_ID", "historyexam", "HISTORYEXAM_ID", "secret", "SECRET_ID"};
        search:
        for (int i = 0; i < titles.length; i += 2) {
            for (String g : s(q, "GROUPS").split(",")) {
                JSONObject grp = one(titles[i], titles[i + 1], g);
                if (grp != null) {
                    o.put("TITLE", s(grp, "TITLE"));
                    JSONObject father = one("chapter", "CHAPTER_ID", s(grp, "PARENT"));
                    if (father != null) {
                        o.put("FATHER", s(father, "TITLE"));
                    }
                    break search;
                }
            }
        }
        if (!o.has("TITLE")) {
            o.put("TITLE", "");
        }
        List<JSONObject> notes = where("notes", "USERID", uid, "SELECTQ_ID", qid);
        if (!uid.isEmpty() && !notes.isEmpty()) {
            o.put("NOTES", s(notes.get(notes.size() - 1), "CONTENT"));
        }
        return o;
    }

    private JSONObject answerOf(String uid, String key) throws JSONException {
        List<JSONObject> l = where("answers", "USERID", uid, "QUESTIONID", key);
        if (uid.isEmpty() || l.isEmpty()) {
            return new JSONObject();
        }
        JSONObject a = copy(l.get(l.size() - 1));
        a.remove("USERID");
        return a;
    }

    private int answered(String uid, String key) {
        List<JSONObject> l = where("answers", "USERID", uid, "QUESTIONID", key);
        try {
            return uid.isEmpty() || l.isEmpty() ? 0 : new JSONObject(s(l.get(l.size() - 1), "ANSWER")).length();
        } catch (JSONException e) {
            return 0;
        }
    }

    /** A quiz answer: data = the questions, answer = the user's saved answers ({} when none). */
    private JSONObject quiz(List<JSONObject> qs, String uid, String key) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject q : qs) {
            a.put(qView(q, uid));
        }
        JSONObject o = ok(a);
        o.put("answer", answerOf(uid, key));
        return o;
    }

    private JSONObject examList(String table, String idKey, R r) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject e : t(table)) {
            if (inCategory(s(e, "BELONG"), r.g("id"))) {
                JSONObject o = copy(e);
                o.put("DTS", String.valueOf(answered(r.uid(), s(e, idKey))));
                o.put("sum", String.valueOf(groupQs(s(e, idKey)).size()));
                a.put(o);
            }
        }
        return a.length() == 0 ? fail("300", "暂无试卷") : ok(a);
    }

    private JSONObject errorAdd(R r, boolean wrong) throws JSONException {
        JSONObject q = one("question", "SELECTQ_ID", r.g("id"));
        if (q == null) {
            return no("试题不存在");
        }
        inc(q, wrong ? "YL1" : "YL2", 1);
        if (wrong && member(r.uid()) != null) {
            List<JSONObject> l = where("errorq", "USERID", r.uid(), "SELECTQ_ID", r.g("id"));
            if (l.isEmpty()) {
                add("errorq", "ERRORQ_ID", id("e"), "USERID", r.uid(), "SELECTQ_ID", r.g("id"), "Proficiency", "0",
                        "SORT", s(q, "SORT").isEmpty() ? "0" : s(q, "SORT"), "CREATED", now());
            } else {
                l.get(0).put("Proficiency", "0");
            }
        }
        return ok("已记录", "");
    }

    // ---- courses and lives

    private JSONObject course(JSONObject c, String uid) throws JSONException {
        JSONObject o = copy(c);
        String id = s(c, "CURRICULUM_ID");
        o.put("ID", id);
        o.put("baifenbi", baifenbi(uid, id));
        o.put("ISCOLLECTION", collected(uid, id) ? "1" : "0");
        o.put("ISYGKC", bought(uid, id) ? "1" : "0");
        return o;
    }

    private JSONObject live(JSONObject lv, String uid) throws JSONException {
        JSONObject kc = one("livekc", "LIVEKCID", s(lv, "LIVEKCID"));
        JSONObject o = copy(kc);
        Iterator<?> it = lv.keys();
        while (it.hasNext()) {
            String k = (String) it.next();
            o.put(k, lv.get(k));
        }
        String id = s(lv, "LIVE_ID");
        String n = String.valueOf(where("reserve", "LIVE_ID", id).size());
        o.put("NICK", s(kc, "TEACHER"));
        o.put("YYS", n);
        o.put("ZONGSHU", n);
        o.put("ISRESERVE", !uid.isEmpty() && !where("reserve", "LIVE_ID", id, "USERID", uid).isEmpty() ? "1" : "0");
        o.put("BAIFENBI", baifenbi(uid, id));
        return o;
    }

    /** Sessions in a category (filter = SORT_ID or NAME at any level), live first, then upcoming, then replays. */
    private List<JSONObject> lives(String filter, String uid) throws JSONException {
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (JSONObject lv : t("live")) {
            if (inCategory(s(one("livekc", "LIVEKCID", s(lv, "LIVEKCID")), "BELONG"), filter)) {
                l.add(live(lv, uid));
            }
        }
        Collections.sort(l, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                int c = s(a, "STATUS").compareTo(s(b, "STATUS"));
                if (c != 0) {
                    return c;
                }
                return "2".equals(s(a, "STATUS")) ? s(b, "TIMES").compareTo(s(a, "TIMES")) : s(a, "TIMES").compareTo(s(b, "TIMES"));
            }
        });
        return l;
    }

    private JSONObject room(String roomnum) {
        JSONObject best = null;
        for (JSONObject lv : where("live", "ROOMNUM", roomnum)) {
            if (best == null || s(lv, "STATUS").compareTo(s(best, "STATUS")) < 0) {
                best = lv;
            }
        }
        return best;
    }

    private String couponState(JSONObject c) {
        if ("1".equals(s(c, "STATUS"))) {
            return "1";
        }
        try {
            long created = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(s(c, "CREATED")).getTime();
            return created + num(s(c, "DAYS")) * 86400000L < System.currentTimeMillis() ? "2" : "0";
        } catch (java.text.ParseException e) {
            return "0";
        }
    }

    private JSONObject payCheck(R r) {
        if (member(r.uid()) == null) {
            return no("请先登录");
        }
        if (!"1".equals(r.g("type"))) {
            return null;
        }
        JSONObject o = one("orders", "ORDER_ID", r.g("orderid"));
        if (o == null || !r.uid().equals(s(o, "USERID"))) {
            return no("订单不存在");
        }
        return "1".equals(s(o, "STATUS")) ? no("订单已支付") : null;
    }

    // ---------------------------------------------------------------- routes

    private JSONObject route(String route, R r) throws Exception {
        String uid = r.uid();
        JSONObject m;
        JSONObject o;
        JSONArray a;
        switch (route) {

            // ---- account
            case "sendmessage":
            case "ucodesendcode": {
                if (!phoneOk(r.g("phone"))) {
                    return no("请输入正确的手机号");
                }
                String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
                codes.put(r.g("phone"), code);
                System.out.println("backend: SMS code for " + r.g("phone") + " is " + code);
                return ok("验证码已发送", "");
            }
            case "login":
                m = byPhone(r.g("phone"));
                if (r.g("phone").isEmpty()) {
                    return no("请输入手机号");
                }
                if (m == null) {
                    return no("该手机号未注册");
                }
                if (!r.g("password").equals(s(m, "PASSWORD"))) {
                    return no("密码错误");
                }
                return ok("登录成功", pub(m));
            case "loginbycode":
                m = byPhone(r.g("phone"));
                if (m == null) {
                    return no("该手机号未注册");
                }
                if (!checkCode(r.g("phone"), r.g("code"))) {
                    return no("验证码错误");
                }
                codes.remove(r.g("phone"));
                return ok("登录成功", pub(m));
            case "register": {
                String phone = r.g("phone");
                if (!phoneOk(phone)) {
                    return no("请输入正确的手机号");
                }
                if (byPhone(phone) != null) {
                    return no("该手机号已注册");
                }
                if (!checkCode(phone, r.g("code"))) {
                    return no("验证码错误");
                }
                if (r.g("password").length() < 6) {
                    return no("密码至少6位");
                }
                codes.remove(phone);
                m = newMember(phone, r.g("password"), r.g("identity"));
                if (!r.g("deviceid").isEmpty()) {
                    m.put("DEVICEID", r.g("deviceid"));
                }
                return ok("注册成功", pub(m));
            }
            case "memberchangepassword":
                m = byPhone(r.g("phone"));
                if (m == null) {
                    return no("该手机号未注册");
                }
                if (!checkCode(r.g("phone"), r.g("code"))) {
                    return no("验证码错误");
                }
                if (r.g("password").length() < 6) {
                    return no("密码至少6位");
                }
                codes.remove(r.g("phone"));
                m.put("PASSWORD", r.g("password"));
                return ok("密码修改成功", "");
            case "dsfloadbydsf":
                if (r.g("openid").isEmpty()) {
                    return no("授权失败");
                }
                m = one("member", "OPENID", r.g("openid"));
                m = m != null ? m : member(r.g("openid"));
                if (m == null || s(m, "USERNAME").isEmpty()) {
                    return fail("500", "登陆成功，请绑定手机号");
                }
                return ok("登录成功", pub(m));
            case "dsfcphone": {
                String phone = r.g("phone");
                if (!phoneOk(phone)) {
                    return no("请输入正确的手机号");
                }
                if (!checkCode(phone, r.g("code"))) {
                    return no("验证码错误");
                }
                codes.remove(phone);
                m = byPhone(phone);
                JSONObject byId = member(r.g("openid"));
                if (m == null && byId != null && s(byId, "USERNAME").isEmpty()) {
                    m = byId;
                    m.put("USERNAME", phone);
                    m.put("PASSWORD", r.g("password"));
                } else if (m == null) {
                    m = newMember(phone, r.g("password"), r.g("identity"));
                    m.put("NICK", r.g("nickname"));
                }
                if (byId == null) {
                    m.put("OPENID", r.g("openid"));
                }
                return ok("绑定成功", pub(m));
            }
            case "ucodefind":
                m = member(r.g("id"));
                m = m != null ? m : byPhone(r.g("phone"));
                if (m == null) {
                    return no("用户不存在");
                }
                if (!checkCode(r.g("phone"), r.g("code"))) {
                    return no("验证码错误");
                }
                codes.remove(r.g("phone"));
                m.put("DEVICEID", r.g("deviceid"));
                return ok("绑定成功", "");
            case "memberfind":
                m = member(r.g("id"));
                return m == null ? no("用户不存在") : ok(pub(m));
            case "memberchangestatus":
            case "memberchangedevice":
                m = member(r.g("id"));
                if (m == null) {
                    return no("用户不存在");
                }
                if (route.equals("memberchangestatus")) {
                    m.put("STATUS", r.g("status"));
                } else {
                    m.put("DEVICEID", r.g("deviceid"));
                }
                return ok("修改成功", "");
            case "memberchange": {
                m = byPhone(r.g("phone"));
                if (m == null) {
                    return no("用户不存在");
                }
                // A code must be another member's invitation code, or one that yqmgetlist serves.
                String yqm = r.g("yqm");
                JSONObject inviter = null;
                for (JSONObject x : t("member")) {
                    if (!s(x, "YQM").isEmpty() && yqm.endsWith(s(x, "YQM")) && x != m) {
                        inviter = x;
                        break;
                    }
                }
                boolean served = false;
                for (JSONObject c : t("yqm")) {
                    served |= yqm.contains(s(c, "YQM"));
                }
                if (!yqm.isEmpty() && !yqm.equals(s(m, "BYQM")) && inviter == null && !served) {
                    return no("邀请码不存在");
                }
                if (r.p.containsKey("nick")) {
                    m.put("NICK", r.g("nick"));
                }
                for (String k : new String[]{"avatar", "sex"}) {
                    if (!r.g(k).isEmpty()) {
                        m.put(k.toUpperCase(Locale.US), r.g(k));
                    }
                }
                if (!yqm.isEmpty() && s(m, "BYQM").isEmpty() && !yqm.equals(s(m, "YQM"))) {
                    m.put("BYQM", yqm);
                    if (inviter != null) {
                        inc(inviter, "YQCG", 1);
                    }
                }
                return ok("修改成功", pub(m));
            }
            case "memberchangeyqm":
                m = byPhone(r.g("phone"));
                if (m == null) {
                    return no("用户不存在");
                }
                if (r.g("yqm").isEmpty()) {
                    return no("邀请码不能为空");
                }
                o = one("member", "YQM", r.g("yqm"));
                if (o != null && o != m) {
                    return no("邀请码已存在");
                }
                m.put("YQM", r.g("yqm"));
                if (!r.g("byqm").isEmpty()) {
                    m.put("BYQM", r.g("byqm"));
                }
                return ok("修改成功", "");
            case "memberchangeyqzs":
                m = byPhone(r.g("phone"));
                if (m == null) {
                    return no("用户不存在");
                }
                inc(m, "YQZS", 1);
                return ok("分享成功", "");
            case "memberchangephone": {
                String oldp = r.g("oldphone");
                String newp = r.g("newphone");
                m = byPhone(oldp);
                if (m == null) {
                    return no("原手机号未注册");
                }
                if (!checkCode(oldp, r.g("oldcode"))) {
                    return no("原手机号验证码错误");
                }
                if (!phoneOk(newp)) {
                    return no("请输入正确的新手机号");
                }
                if (byPhone(newp) != null) {
                    return no("新手机号已被使用");
                }
                if (!checkCode(newp, r.g("newcode"))) {
                    return no("新手机号验证码错误");
                }
                codes.remove(oldp);
                codes.remove(newp);
                m.put("USERNAME", newp);
                for (JSONObject c : where("coupon", "PHONE", oldp)) {
                    c.put("PHONE", newp);
                }
                return ok("手机号修改成功", "");
            }
            case "memberaddintegral": {
                m = member(r.g("id"));
                int n = r.i("integral", 0);
                if (m == null) {
                    return no("用户不存在");
                }
                if (n <= 0) {
                    return no("积分数有误");
                }
                for (JSONObject p : where("points", "USERID", s(m, "MEMBER_ID"), "TITLE", r.g("title"))) {
                    if ("每日签到".equals(r.g("title")) && s(p, "CREATED").startsWith(day(0))) {
                        return no("今日已签到");
                    }
                }
                points(m, n, r.g("title").isEmpty() ? "积分奖励" : r.g("title"));
                return ok("积分已到账", "");
            }
            case "yqmgetlist":
                return ok(arr(t("yqm")));
            case "joinfind":
                return ok(s(one("config", "KEY", "servicephone"), "VALUE"));
            case "versiongetlist": {
                o = copy(one("config", "KEY", "version"));
                o.remove("KEY");
                a = new JSONArray().put(o);
                JSONObject res = ok(a);
                res.put("date", a);
                return res;
            }
            case "uploadimg":
                if (r.files.isEmpty()) {
                    return no("请选择图片");
                }
                return ok("上传成功", new JSONObject().put("url", r.files.get(0)));

            // ---- wallet, points, VIP, coupons
            case "vipgetlist": {
                JSONObject res = ok(arr(t("vip")));
                res.put("member", new JSONObject().put("XFJE", member(uid) == null ? "0" : s(member(uid), "XFJE")));
                return res;
            }
            case "adddriverbackdata":
                return ok(arr(page(newest(where("wallet", "USERID", uid), "CREATED"), r)));
            case "annalformoneygetlist":
                return ok(arr(page(newest(where("points", "USERID", uid), "CREATED"), r)));
            case "annalforintegralfind":
                m = member(uid);
                return m == null ? no("请先登录") : ok(new JSONObject().put("INTEGRAL", s(m, "INTEGRAL")));
            case "coupongetcouponlist": {
                List<JSONObject> l = new ArrayList<JSONObject>();
                String want = r.g("status").isEmpty() ? "0" : r.g("status");
                for (JSONObject c : newest(where("coupon", "PHONE", r.g("id")), "CREATED")) {
                    if (want.equals(couponState(c))) {
                        o = copy(c);
                        o.put("STATUS", want);
                        l.add(o);
                    }
                }
                return ok(arr(page(l, r)));
            }
            case "coupongrab": {
                m = byPhone(r.g("phone"));
                JSONObject kind = one("couponkind", "ID", r.g("id"));
                if (m == null) {
                    return no("请先登录");
                }
                if (kind == null) {
                    return no("优惠券不存在");
                }
                if (!where("coupon", "PHONE", r.g("phone"), "KIND", r.g("id")).isEmpty()) {
                    return no("您已领取过该优惠券");
                }
                if (num(s(kind, "sum")) <= 0) {
                    return no("优惠券已抢完");
                }
                inc(kind, "sum", -1);
                o = add("coupon", "COUPON_ID", id("cp"), "KIND", r.g("id"), "PHONE", r.g("phone"), "TITLE", s(kind, "TITLE"),
                        "INTEGRAL", s(kind, "INTEGRAL"), "DAYS", s(kind, "DAYS"), "STATUS", "0", "CREATED", now());
                return ok("领取成功", copy(o));
            }
            case "couponused": {
                m = byPhone(r.g("phone"));
                o = one("coupon", "COUPON_ID", r.g("id"));
                if (m == null || o == null || !r.g("phone").equals(s(o, "PHONE"))) {
                    return no("优惠券不存在");
                }
                if ("0".equals(s(m, "VIP"))) {
                    return no("仅限V1及以上用户使用！");
                }
                String st = couponState(o);
                if (!"0".equals(st)) {
                    return no("1".equals(st) ? "优惠券已使用" : "优惠券已过期");
                }
                o.put("STATUS", "1");
                points(m, num(s(o, "INTEGRAL")), "使用优惠券：" + s(o, "TITLE"));
                return ok("使用成功", "");
            }

            // ---- orders and payment
            case "ordercreat": {
                m = member(uid);
                if (m == null) {
                    return no("请先登录");
                }
                if (r.g("ckid").isEmpty()) {
                    return no("商品不存在");
                }
                double newsum = dbl(r.g("newsum"));
                if (newsum < 0 || (!r.g("newsum").matches("[0-9.]+"))) {
                    return no("金额有误");
                }
                o = add("orders", "ORDER_ID", id("o"), "USERID", uid, "CKID", r.g("ckid"), "TITLE", r.g("title"), "IMAGE", r.g("image"),
                        "VIP", r.g("vip").isEmpty() ? s(m, "VIP") : r.g("vip"), "INTEGRAL", String.valueOf(r.i("integral", 0)),
                        "OLDSUM", r.g("oldsum"), "NEWSUM", r.g("newsum"), "PAYTYPE", r.g("paytype"), "STATUS", "0", "ISASSESS", "0",
                        "CREATED", now());
                return ok("下单成功", new JSONObject().put("ORDER_ID", s(o, "ORDER_ID")));
            }
            case "ordergetlist": {
                String type = r.g("type");
                List<JSONObject> l = new ArrayList<JSONObject>();
                for (JSONObject x : newest(where("orders", "USERID", uid), "CREATED")) {
                    if (!("0".equals(type) || "1".equals(type)) || type.equals(s(x, "STATUS"))) {
                        l.add(x);
                    }
                }
                return ok(arr(page(l, r)));
            }
            case "orderdel":
                o = one("orders", "ORDER_ID", r.g("orderid"));
                if (o == null) {
                    return no("订单不存在");
                }
                t("orders").remove(o);
                return ok("订单删除成功", "");
            case "orderassess":
                o = one("orders", "ORDER_ID", r.g("orderid"));
                if (o == null) {
                    return no("订单不存在");
                }
                if (!"1".equals(s(o, "STATUS"))) {
                    return no("订单未支付");
                }
                if ("1".equals(s(o, "ISASSESS"))) {
                    return no("订单已评价");
                }
                o.put("ISASSESS", "1");
                add("assess", "ASSESS_ID", id("as"), "CKID", s(o, "CKID"), "USERID", s(o, "USERID"), "ASSESS", r.g("assess"),
                        "SCREEN", String.valueOf(Math.max(1, Math.min(3, r.i("score", 2)))), "CREATED", now());
                return ok("评价成功", "");
            case "paypaybywallets": {
                m = member(uid);
                if (m == null) {
                    return no("请先登录");
                }
                if (!"1".equals(r.g("type"))) {
                    return no("余额不能用于充值");
                }
                JSONObject refuse = payCheck(r);
                if (refuse != null) {
                    return refuse;
                }
                o = one("orders", "ORDER_ID", r.g("orderid"));
                double need = dbl(s(o, "NEWSUM"));
                int pts = num(s(o, "INTEGRAL"));
                if (dbl(s(m, "WALLET")) + 1e-9 < need) {
                    return no("余额不足");
                }
                if (num(s(m, "INTEGRAL")) < pts) {
                    return no("当前积分不足！");
                }
                m.put("WALLET", money(dbl(s(m, "WALLET")) - need));
                m.put("XFJE", money(dbl(s(m, "XFJE")) + need));
                relevel(m);
                add("wallet", "USERID", uid, "TITLE", "购买：" + s(o, "TITLE"), "MONEY", "-" + money(need), "CREATED", now());
                if (pts > 0) {
                    points(m, -pts, "抵扣：" + s(o, "TITLE"));
                }
                o.put("STATUS", "1");
                o.put("PAYTYPE", "余额支付");
                o.put("PAYTIME", now());
                return ok("支付成功", "");
            }
            case "sendPayInterface": {
                JSONObject refuse = payCheck(r);
                if (refuse != null) {
                    return refuse;
                }
                // The order string ends in a fixed sign value, not in an RSA2 signature made over
                // its fields, so Alipay's app payment would not accept it as a real backend's
                // signed string.
                return ok("app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8&out_trade_no=" + r.g("orderid")
                        + "&total_amount=" + r.g("price") + "&subject=venus&sign_type=RSA2&sign=stand-in");
            }
            case "wxToPay": {
                JSONObject refuse = payCheck(r);
                if (refuse != null) {
                    refuse.put("success", "false");
                    return refuse;
                }
                // The prepayid is just "wx" plus the order id and the sign is a fixed text,
                // whereas WeChat Pay's app payment needs a prepay id that WeChat issues and a
                // signature over the payment fields.
                o = ok("下单成功", new JSONObject().put("prepayid", "wx" + r.g("orderid")).put("noncestr", Long.toHexString(random.nextLong()))
                        .put("timestamp", String.valueOf(System.currentTimeMillis() / 1000)).put("sign", "stand-in"));
                o.put("success", "true");
                return o;
            }

            // ---- categories, ads, news, activities
            case "sortgetlist":
                return ok(arr(where("sort", "PARENT", r.g("id"))));
            case "adgetlist":
                return ok(arr(r.g("type").isEmpty() ? t("ad") : where("ad", "TYPE", r.g("type"))));
            case "newsgetlist":
            case "news_2getlist":
            case "news_2findbytj": {
                boolean two = !route.equals("newsgetlist");
                String type = r.g("type");
                List<JSONObject> l = new ArrayList<JSONObject>();
                for (JSONObject x : newest(t(two ? "news_2" : "news"), "CREATED")) {
                    if (inCategory(s(x, "BELONG"), r.g("id")) && (type.isEmpty() || type.equals("0") || type.equals(s(x, "TYPE")))
                            && s(x, "TITLE").contains(r.g("tj"))) {
                        l.add(x);
                    }
                }
                return ok(arr(page(l, r)));
            }
            case "newsfind":
            case "news_2find":
                o = route.equals("newsfind") ? one("news", "NEWS_ID", r.g("id")) : one("news_2", "NEWS_2_ID", r.g("id"));
                if (o == null) {
                    return no("资讯不存在");
                }
                inc(o, "YL1", 1);
                if (route.equals("news_2find")) {
                    browse(uid, "3", r.g("id"));
                }
                return ok(copy(o));
            case "activitygetlist": {
                List<JSONObject> l = new ArrayList<JSONObject>(t("couponkind"));
                l.addAll(t("activity"));
                return ok(arr(page(newest(l, "CREATED"), r)));
            }
            case "activityfind":
                o = one("activity", "ACTIVITY_ID", r.g("id"));
                if (o == null) {
                    return no("活动不存在");
                }
                inc(o, "PAGEVIEWS", 1);
                browse(uid, "4", r.g("id"));
                return ok(copy(o));
            case "activitypcreat":
                if (member(uid) == null) {
                    return no("请先登录");
                }
                if (one("activity", "ACTIVITY_ID", r.g("activityid")) == null) {
                    return no("活动不存在");
                }
                if (!where("signup", "USERID", uid, "ACTIVITY_ID", r.g("activityid")).isEmpty()) {
                    return no("您已报名该活动");
                }
                add("signup", "USERID", uid, "ACTIVITY_ID", r.g("activityid"), "CREATED", now());
                return ok("报名成功", "");
            case "browsegetlist": {
                a = new JSONArray();
                for (JSONObject b : newest(where("browse", "USERID", uid), "CREATED")) {
                    String type = s(b, "TYPE");
                    JSONObject nr = "1".equals(type) ? one("course", "CURRICULUM_ID", s(b, "ID"))
                            : "3".equals(type) ? one("news_2", "NEWS_2_ID", s(b, "ID")) : one("activity", "ACTIVITY_ID", s(b, "ID"));
                    if (nr != null) {
                        a.put(new JSONObject().put("TYPE", type).put("CREATED", s(b, "CREATED"))
                                .put("nr", "1".equals(type) ? course(nr, uid) : copy(nr)));
                    }
                }
                return ok(arr(page(toList(a), r)));
            }
            case "joincreat":
                if (r.g("name").isEmpty() || r.g("phone").isEmpty() || r.g("place").isEmpty()) {
                    return no("请填写完整信息");
                }
                add("join", "JOIN_ID", id("j"), "USERID", uid, "NAME", r.g("name"), "PHONE", r.g("phone"), "PLACE", r.g("place"),
                        "REMARKS", r.g("remarks"), "CREATED", now());
                return ok("提交成功", "");
            case "dacreat":
                add("dalog", "USERID", uid, "CONTENT", r.g("content"), "CREATED", now());
                return ok("已记录", "");
            case "feedbackcreat":
                if (r.g("content").isEmpty() && r.g("type").isEmpty() && r.files.isEmpty()) {
                    return no("请填写反馈内容");
                }
                add("feedback", "FEEDBACK_ID", id("f"), "USERID", uid, "CONTENT", r.g("content"), "TYPE", r.g("type"), "ID", r.g("id"),
                        "IMAGES", join(r.files), "CREATED", now());
                return ok("反馈成功", "");

            // ---- courses
            case "curriculumgetlist":
            case "curriculumfindbytj": {
                List<JSONObject> l = new ArrayList<JSONObject>();
                for (JSONObject c : t("course")) {
                    if (inCategory(s(c, "BELONG"), r.g("id")) && s(c, "TITLE").contains(r.g("tj"))) {
                        l.add(course(c, uid));
                    }
                }
                return ok(arr(page(l, r)));
            }
            case "curriculumfind": {
                JSONObject c = one("course", "CURRICULUM_ID", r.g("id"));
                if (c == null) {
                    return no("课程不存在");
                }
                inc(c, "BROWSE", 1);
                browse(uid, "1", r.g("id"));
                o = course(c, uid);
                Map<String, JSONArray> zhang = new LinkedHashMap<String, JSONArray>();
                for (JSONObject zj : where("kczj", "CURRICULUM_ID", r.g("id"))) {
                    if (!zhang.containsKey(s(zj, "ZHANG"))) {
                        zhang.put(s(zj, "ZHANG"), new JSONArray());
                    }
                    zhang.get(s(zj, "ZHANG")).put(new JSONObject().put("FATHER", s(zj, "ZHANG")).put("TITLE", s(zj, "TITLE"))
                            .put("VIDEOID", s(zj, "VIDEOID")).put("CURRICULUMZJ_ID", s(zj, "CURRICULUMZJ_ID")));
                }
                a = new JSONArray();
                for (Map.Entry<String, JSONArray> e : zhang.entrySet()) {
                    a.put(new JSONObject().put("TITLE", e.getKey()).put("jie", e.getValue()));
                }
                o.put("zhang", a);
                JSONObject res = ok(o);
                JSONArray as = new JSONArray();
                for (JSONObject x : newest(where("assess", "CKID", r.g("id")), "CREATED")) {
                    as.put(who(x, "USERID"));
                }
                res.put("assess", as.length() == 0 ? "暂无评价" : as);
                return res;
            }
            case "ygkcgetmylist": {
                JSONArray kc = new JSONArray();
                JSONArray zb = new JSONArray();
                for (JSONObject c : t("course")) {
                    if (bought(uid, s(c, "CURRICULUM_ID"))) {
                        kc.put(course(c, uid));
                    }
                }
                for (JSONObject c : t("livekc")) {
                    if (bought(uid, s(c, "LIVEKCID"))) {
                        zb.put(copy(c).put("ID", s(c, "LIVEKCID")));
                    }
                }
                return ok(new JSONObject().put("KC", kc).put("ZB", zb));
            }
            case "playergetplayerauth":
                if (r.g("videoid").isEmpty()) {
                    return no("视频不存在");
                }
                return ok(new JSONObject().put("PlayAuth", "stand-in-auth-" + r.g("videoid")).put("VideoId", r.g("videoid")).toString());
            case "baifenbicreat":
                t("baifenbi").removeAll(where("baifenbi", "USERID", uid, "ID", r.g("id")));
                if (!uid.isEmpty()) {
                    add("baifenbi", "ID", r.g("id"), "USERID", uid, "BAIFENBI", r.g("times"));
                }
                return ok("", "");

            // ---- collections, comments, asks
            case "collectioncreat": {
                if (member(uid) == null) {
                    return no("请先登录");
                }
                String type = r.g("type");
                boolean isQ = one("question", "SELECTQ_ID", r.g("id")) != null;
                type = type.isEmpty() ? (isQ ? "0" : "1") : type;
                if (("0".equals(type) && !isQ) || ("1".equals(type) && one("course", "CURRICULUM_ID", r.g("id")) == null)) {
                    return no("收藏对象不存在");
                }
                if (!collected(uid, r.g("id"))) {
                    add("collection", "USERID", uid, "ID", r.g("id"), "TYPE", type, "CREATED", now());
                }
                return ok("收藏成功", "");
            }
            case "collectioncancle": {
                List<JSONObject> l = where("collection", "USERID", uid, "ID", r.g("id"));
                if (l.isEmpty()) {
                    return no("尚未收藏");
                }
                t("collection").removeAll(l);
                return ok("取消收藏成功", "");
            }
            case "collectionclean":
            case "collectionclean2": {
                List<JSONObject> l = newest(where("collection", "USERID", uid, "TYPE", r.g("type")), "CREATED");
                if (route.equals("collectionclean2")) {
                    l = l.subList(0, Math.min(l.size(), Math.max(0, r.i("num", 1))));
                }
                t("collection").removeAll(l);
                return ok("删除成功", "");
            }
            case "collectiongetlist": {
                List<JSONObject> l = new ArrayList<JSONObject>();
                for (JSONObject c : newest(where("collection", "USERID", r.g("id"), "TYPE", r.g("type")), "CREATED")) {
                    JSONObject q = one("question", "SELECTQ_ID", s(c, "ID"));
                    JSONObject k = one("course", "CURRICULUM_ID", s(c, "ID"));
                    if (q != null || k != null) {
                        l.add(q != null ? qView(q, r.g("id")) : course(k, r.g("id")));
                    }
                }
                return ok(arr(page(l, r)));
            }
            case "commentcreat":
            case "askcreat":
            case "replycreat":
            case "talkecreat": {
                m = member(uid);
                String target = route.equals("replycreat") ? r.g("askid") : route.equals("talkecreat") ? r.g("roomid") : r.g("id");
                if (m == null) {
                    return no("请先登录");
                }
                if (r.g("content").isEmpty()) {
                    return no("写点东西吧!");
                }
                if (target.isEmpty()) {
                    return no("参数错误");
                }
                if (route.equals("commentcreat")) {
                    add("comment", "COMMENT_ID", id("cm"), "TARGET", target, "USERID", uid, "CONTENT", r.g("content"), "CREATEDATE", now());
                } else if (route.equals("askcreat")) {
                    add("ask", "ASK_ID", id("ak"), "ID", target, "USERID", uid, "CONTENT", r.g("content"), "CREATED", now());
                } else if (route.equals("replycreat")) {
                    add("reply", "REPLY_ID", id("rp"), "ASKID", target, "USERID", uid, "REPLYCOUNTENT", r.g("content"), "CREATED", now());
                } else {
                    if (!"0".equals(s(m, "JY")) && !s(m, "JY").isEmpty()) {
                        return no("您已被禁言，请联系客服！");
                    }
                    add("talk", "ROOMID", target, "USERID", uid, "TEXT", r.g("content"), "CREATED", now());
                }
                return ok("发表成功", "");
            }
            case "commentgetlist": {
                List<JSONObject> l = new ArrayList<JSONObject>();
                for (JSONObject c : newest(where("comment", "TARGET", r.g("id")), "CREATEDATE")) {
                    o = who(c, "USERID");
                    o.remove("TARGET");
                    a = new JSONArray();
                    for (JSONObject rep : where("comment", "TARGET", s(c, "COMMENT_ID"))) {
                        a.put(who(rep, "USERID"));
                    }
                    l.add(o.put("COMMENTREPLY", a));
                }
                return ok(arr(page(l, r)));
            }
            case "askgetlist": {
                List<JSONObject> l = new ArrayList<JSONObject>();
                for (JSONObject x : newest(where("ask", "ID", r.g("id")), "CREATED")) {
                    a = new JSONArray();
                    for (JSONObject rep : where("reply", "ASKID", s(x, "ASK_ID"))) {
                        a.put(who(rep, "USERID"));
                    }
                    l.add(who(x, "USERID").put("REPLY", a));
                }
                return ok(arr(page(l, r)));
            }
            case "replygetlist": {
                List<JSONObject> l = new ArrayList<JSONObject>();
                for (JSONObject x : where("reply", "ASKID", r.g("id"))) {
                    l.add(who(x, "USERID"));
                }
                return ok(arr(page(l, r)));
            }

            // ---- lives
            case "livegettodaylist": {
                List<JSONObject> l = new ArrayList<JSONObject>();
                for (JSONObject lv : lives(r.g("belongid"), uid)) {
                    if (s(lv, "TIMES").startsWith(day(0))) {
                        l.add(lv);
                    }
                }
                return ok(arr(page(l, r)));
            }
            case "livegetlist":
                return ok(arr(page(lives(r.g("belongid"), uid), r)));
            case "livekcfind": {
                JSONObject kc = one("livekc", "LIVEKCID", r.g("id"));
                if (kc == null) {
                    return no("直播课不存在");
                }
                o = copy(kc);
                JSONArray zb = new JSONArray();
                JSONArray yy = new JSONArray();
                JSONArray hf = new JSONArray();
                for (JSONObject lv : lives("", uid)) {
                    if (r.g("id").equals(s(lv, "LIVEKCID"))) {
                        String st = s(lv, "STATUS");
                        ("0".equals(st) ? zb : "1".equals(st) ? yy : hf).put(lv);
                    }
                }
                o.put("ZHIBO", zb).put("YUYUE", yy).put("HUIFANG", hf).put("ISYGKC", bought(uid, r.g("id")) ? "1" : "0");
                return ok(o);
            }
            case "livefind":
                o = one("live", "LIVE_ID", r.g("liveid"));
                return o == null ? no("直播不存在") : ok(live(o, uid));
            case "livestart": {
                o = room(r.g("roomnum"));
                if (o == null) {
                    return no("直播间不存在");
                }
                String play = "2".equals(s(o, "STATUS")) ? s(o, "YL2") : s(o, "BOFANG");
                if (play.isEmpty()) {
                    return no(r.g("roomnum").length() >= 10 ? "CC直播间请从直播列表进入" : "2".equals(s(o, "STATUS")) ? "转存中....." : "直播流不存在");
                }
                JSONObject res = ok("成功", play);
                res.put("BOFANG", play);
                return res;
            }
            case "livestartcc": {
                o = room(r.g("roomnum"));
                if (o == null) {
                    return no("直播间不存在");
                }
                JSONObject res = ok(new JSONObject().put("ROOMID", s(o, "ROOMID")));
                res.put("TYPE", s(o, "TYPE").isEmpty() ? "1" : s(o, "TYPE"));
                return res;
            }
            case "livegethf": {
                o = null;
                for (JSONObject lv : where("live", "ROOMNUM", r.g("roomnum"), "STATUS", "2")) {
                    o = lv;
                }
                if (o == null || s(o, "CCHFID").isEmpty()) {
                    return no("回放转存中");
                }
                JSONObject res = ok("");
                res.put("liveId", s(o, "CCLIVEID")).put("hfId", s(o, "CCHFID")).put("type", s(o, "TYPE").isEmpty() ? "1" : s(o, "TYPE"));
                return res;
            }
            case "liveend":
                o = one("live", "LIVE_ID", r.g("liveid"));
                if (o == null) {
                    return no("直播不存在");
                }
                o.put("STATUS", "2");
                return ok("直播已结束", "");
            case "reservecreat":
            case "reservecancle": {
                o = one("live", "LIVE_ID", r.g("liveid"));
                if (member(uid) == null) {
                    return no("请先登录");
                }
                if (o == null) {
                    return no("直播不存在");
                }
                List<JSONObject> l = where("reserve", "USERID", uid, "LIVE_ID", r.g("liveid"));
                if (route.equals("reservecancle")) {
                    if (l.isEmpty()) {
                        return no("您尚未预约该直播");
                    }
                    t("reserve").removeAll(l);
                    return ok("预约取消成功", "");
                }
                if (!"1".equals(s(o, "STATUS"))) {
                    return no("该直播不可预约");
                }
                if (!l.isEmpty()) {
                    return no("您已预约该直播");
                }
                add("reserve", "USERID", uid, "LIVE_ID", r.g("liveid"), "CREATED", now());
                return ok("预约成功", "");
            }
            case "reservegetlist": {
                List<JSONObject> l = new ArrayList<JSONObject>();
                for (JSONObject lv : lives("", uid)) {
                    if ("1".equals(s(lv, "ISRESERVE"))) {
                        l.add(lv);
                    }
                }
                return ok(arr(page(l, r)));
            }
            case "talkegetlist": {
                List<JSONObject> l = new ArrayList<JSONObject>();
                for (JSONObject x : where("talk", "ROOMID", r.g("roomid"))) {
                    l.add(who(x, "USERID"));
                }
                return ok(arr(l));
            }
            case "wdcreat":
                m = member(uid);
                if (m == null) {
                    return no("请先登录");
                }
                if (r.g("content").isEmpty()) {
                    return no("写点东西吧!");
                }
                add("wd", "WD_ID", id("wd"), "ID", r.g("id"), "TITLE", r.g("title"), "USERID", uid,
                        "NICK", r.g("nick").isEmpty() ? s(m, "NICK") : r.g("nick"), "CONTENT", r.g("content"), "STATUS", "0", "CREATED", now());
                return ok("提问成功", "");
            case "wdgetlist": {
                List<JSONObject> l = new ArrayList<JSONObject>();
                for (JSONObject x : newest(where("wd", "USERID", uid), "CREATED")) {
                    if (r.g("liveid").isEmpty() || r.g("liveid").equals(s(x, "ID"))) {
                        l.add(x);
                    }
                }
                return ok(arr(page(l, r)));
            }
            case "wdchange":
                o = one("wd", "WD_ID", r.g("id"));
                if (o == null) {
                    return no("提问不存在");
                }
                if ("1".equals(s(o, "STATUS"))) {
                    o.put("STATUS", "2");
                }
                return ok("已读", "");

            // ---- questions
            case "chaptergetlist": {
                a = new JSONArray();
                for (JSONObject ch : where("chapter", "PARENT", "")) {
                    if (!r.g("id").isEmpty() && !inCategory(s(ch, "BELONG"), r.g("id"))) {
                        continue;
                    }
                    JSONArray list = new JSONArray();
                    for (JSONObject sub : where("chapter", "PARENT", s(ch, "CHAPTER_ID"))) {
                        String cid = s(sub, "CHAPTER_ID");
                        list.put(new JSONObject().put("CHAPTER_ID", cid).put("TITLE", s(sub, "TITLE"))
                                .put("DTS", String.valueOf(answered(uid, cid))).put("SUM", String.valueOf(groupQs(cid).size())));
                    }
                    a.put(new JSONObject().put("CHAPTER_ID", s(ch, "CHAPTER_ID")).put("TITLE", s(ch, "TITLE")).put("list", list));
                }
                return ok(a);
            }
            case "questiongetlist":
            case "competitionfind":
                if (groupQs(r.g("id")).isEmpty()) {
                    return no("暂无试题");
                }
                return quiz(groupQs(r.g("id")), uid, r.g("id"));
            case "selectqgetlist": {
                String belong = r.g("belongid");
                if (member(uid) == null) {
                    return no("请先登录");
                }
                boolean practised = false;
                for (JSONObject x : where("answers", "USERID", uid, "BELONG", belong)) {
                    practised |= !s(x, "QUESTIONID").startsWith("id:");
                }
                if (!practised) {
                    return fail("500", "你还没有完成练习题，暂时不能闯关哦");
                }
                List<JSONObject> qs = new ArrayList<JSONObject>();
                for (JSONObject q : t("question")) {
                    if (inCategory(s(q, "BELONG"), belong)) {
                        qs.add(q);
                    }
                }
                return quiz(qs, uid, "id:" + belong);
            }
            case "answercreat": {
                if (member(uid) == null) {
                    return no("请先登录");
                }
                String key = r.g("questionid");
                if (key.isEmpty()) {
                    return no("参数错误");
                }
                try {
                    new JSONObject(r.g("answer").isEmpty() ? "{}" : r.g("answer"));
                } catch (JSONException e) {
                    return no("答案格式错误");
                }
                key = key.equals("id") ? "id:" + r.g("belongid") : key;
                t("answers").removeAll(where("answers", "USERID", uid, "QUESTIONID", key));
                add("answers", "USERID", uid, "QUESTIONID", key, "BELONG", r.g("belongid"), "ANSWER", r.g("answer").isEmpty() ? "{}" : r.g("answer"),
                        "SCORE", r.g("score"), "DURATION", r.g("duration"), "NUM", r.g("num"), "CREATED", now());
                return ok("交卷成功", "");
            }
            case "selectqfind":
            case "qmjyfind":
            case "rfafind":
            case "clozefind":
            case "yazfind":
                o = one("question", "SELECTQ_ID", r.g("questionid"));
                return o == null ? no("试题不存在") : ok(qView(o, uid));
            case "questionfind": {
                List<JSONObject> l = new ArrayList<JSONObject>();
                for (JSONObject q : t("question")) {
                    if (inCategory(s(q, "BELONG"), r.g("belongid")) && s(q, "QUESTION").contains(r.g("keywords"))) {
                        l.add(qView(q, uid));
                    }
                }
                return ok(arr(page(l, r)));
            }
            case "questiongeterrorlist": {
                List<JSONObject> l = new ArrayList<JSONObject>();
                for (JSONObject q : t("question")) {
                    if (inCategory(s(q, "BELONG"), r.g("id")) && dbl(s(q, "YL1")) > 0) {
                        l.add(qView(q, uid));
                    }
                }
                Collections.sort(l, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject x, JSONObject y) {
                        return Double.compare(dbl(s(y, "YL1")), dbl(s(x, "YL1")));
                    }
                });
                return ok(arr(page(l, r)));
            }
            case "selectqerroradd":
            case "rfserroradd":
                return errorAdd(r, true);
            case "selectqreplyadd":
            case "rfsreplyadd":
                return errorAdd(r, false);
            case "mocktestgetlist":
                return examList("mocktest", "MOCKTEST_ID", r);
            case "historyexamgetlist":
                return examList("historyexam", "HISTORYEXAM_ID", r);
            case "secretgetlist":
                if (!bought(uid, r.g("id"))) {
                    return no("未购买");
                }
                return examList("secret", "SECRET_ID", r);
            case "errorqgetlist": {
                a = new JSONArray();
                for (JSONObject e : where("errorq", "USERID", uid)) {
                    JSONObject q = one("question", "SELECTQ_ID", s(e, "SELECTQ_ID"));
                    boolean typeOk = r.g("type").isEmpty() || "all".equals(r.g("type")) || r.g("type").equals(s(e, "Proficiency"));
                    boolean sortOk = r.g("sort").isEmpty() || "all".equals(r.g("sort")) || r.g("sort").equals(s(e, "SORT"));
                    if (q != null && typeOk && sortOk) {
                        a.put(qView(q, uid).put("ERRORQ_ID", s(e, "ERRORQ_ID")).put("Proficiency", s(e, "Proficiency")));
                    }
                }
                return ok(a).put("answer", new JSONObject());
            }
            case "errorqchangetype":
                o = one("errorq", "ERRORQ_ID", r.g("id"));
                if (o == null) {
                    return no("错题不存在");
                }
                if (!r.g("type").matches("[012]")) {
                    return no("参数错误");
                }
                o.put("Proficiency", r.g("type"));
                return ok("修改成功", "");
            case "errorqgetsum": {
                int[] c = new int[6];
                for (JSONObject e : where("errorq", "USERID", uid)) {
                    int p = num(s(e, "Proficiency"));
                    int so = num(s(e, "SORT"));
                    c[Math.max(0, Math.min(2, p))]++;
                    c[3 + Math.max(0, Math.min(2, so))]++;
                }
                return ok(new JSONObject().put("wzwsum", "" + c[0]).put("dqhsum", "" + c[1]).put("yzwsum", "" + c[2])
                        .put("zjsum", "" + c[3]).put("lnsum", "" + c[4]).put("mnsum", "" + c[5]));
            }
            case "errorqclean":
                t("errorq").removeAll(where("errorq", "USERID", uid));
                return ok("清空成功", "");
            case "notescreat":
                if (member(uid) == null) {
                    return no("请先登录");
                }
                if (r.g("content").isEmpty()) {
                    return no("写点东西吧!");
                }
                if (one("question", "SELECTQ_ID", r.g("id")) == null) {
                    return no("试题不存在");
                }
                add("notes", "NOTES_ID", id("nt"), "USERID", uid, "SELECTQ_ID", r.g("id"), "CONTENT", r.g("content"), "CREATED", now());
                return ok("添加成功", "");
            case "notesgetlist": {
                List<JSONObject> l = new ArrayList<JSONObject>();
                for (JSONObject n : newest(where("notes", "USERID", r.g("id")), "CREATED")) {
                    JSONObject q = one("question", "SELECTQ_ID", s(n, "SELECTQ_ID"));
                    if (q != null) {
                        l.add(qView(q, r.g("id")).put("CONTENT", s(n, "CONTENT")).put("NOTES_ID", s(n, "NOTES_ID")).put("CREATED", s(n, "CREATED")));
                    }
                }
                return ok(arr(page(l, r)));
            }
            case "collectiondel":
                o = one("notes", "NOTES_ID", r.g("notesid"));
                if (o == null) {
                    return no("笔记不存在");
                }
                t("notes").remove(o);
                return ok("删除成功", "");
            case "cotesclean":
                t("notes").removeAll(where("notes", "USERID", uid));
                return ok("清空成功", "");
            case "competitioncreat": {
                String belong = r.g("id");
                for (JSONObject c : where("competition", "BELONG", belong)) {
                    if (s(c, "CREATED").startsWith(day(0))) {
                        return ok("今日竞赛已创建", copy(c));
                    }
                }
                List<String> ids = new ArrayList<String>();
                for (JSONObject q : t("question")) {
                    if (!belong.isEmpty() && inCategory(s(q, "BELONG"), belong) && ids.size() < 5) {
                        ids.add(s(q, "SELECTQ_ID"));
                    }
                }
                if (ids.isEmpty()) {
                    return no("该科目暂无题目");
                }
                return ok("创建成功", copy(add("competition", "COMPETITION_ID", id("cpt"), "BELONG", belong, "QUESTION", join(ids), "CREATED", now())));
            }
            case "competitiongetlist": {
                List<JSONObject> l = new ArrayList<JSONObject>();
                for (JSONObject c : newest(where("competition", "BELONG", r.g("belongid")), "CREATED")) {
                    String cid = s(c, "COMPETITION_ID");
                    o = copy(c);
                    o.put("ISANSWER", !uid.isEmpty() && !where("answers", "USERID", uid, "QUESTIONID", cid).isEmpty() ? uid : "0");
                    o.put("num", String.valueOf(where("answers", "QUESTIONID", cid).size()));
                    l.add(o);
                }
                return ok(arr(page(l, r)));
            }
            default:
                return fail("404", "接口不存在：" + route);
        }
    }

    private JSONObject newMember(String phone, String password, String identity) throws JSONException {
        String yqm;
        do {
            yqm = String.format(Locale.US, "%06d", random.nextInt(1000000));
        } while (one("member", "YQM", yqm) != null);
        return add("member", "MEMBER_ID", id("m"), "USERNAME", phone, "PASSWORD", password, "NICK", "",
                "IDENTITY", identity.isEmpty() ? "1" : identity, "YQM", yqm, "BYQM", "", "VIP", "0", "WALLET", "0.00", "INTEGRAL", "0",
                "XFJE", "0.00", "JY", "0", "STATUS", "0", "YQCG", "0", "YQZS", "0", "CREATED", now());
    }

    private static String join(List<String> l) {
        StringBuilder sb = new StringBuilder();
        for (String x : l) {
            sb.append(sb.length() == 0 ? "" : ",").append(x);
        }
        return sb.toString();
    }

    private static List<JSONObject> toList(JSONArray a) throws JSONException {
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (int i = 0; i < a.length(); i++) {
            l.add(a.getJSONObject(i));
        }
        return l;
    }
}
