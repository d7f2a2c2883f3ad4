// Stand-in of the app's REST server: the endpoints of IApiService.kt, working on the in-memory Store.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;

final class Api {
    interface Handler { Object handle(Req r); }

    static final class Route {
        final boolean needUser;
        final Handler handler;

        Route(boolean needUser, Handler handler) {
            this.needUser = needUser;
            this.handler = handler;
        }
    }

    /** Data with a message other than the default one. */
    static final class Ok {
        final Object data;
        final String msg;

        Ok(Object data, String msg) {
            this.data = data;
            this.msg = msg;
        }
    }

    static final String SHARE = "https://www.edu-service.example/share/";
    static final long ORDER_TTL = 30 * 60 * 1000L;
    static final int[][] AGES = {{0, 99}, {0, 99}, {1, 6}, {7, 9}, {10, 12}};

    final Store s;
    final Gson gson = new Gson();
    final Map<String, Route> routes = new HashMap<>();

    Api(Store store) {
        s = store;
        registerAccount();
        registerHome();
        registerOrgs();
        registerComments();
        registerActivities();
        registerMoments();
        registerExposes();
        registerUser();
        registerRankings();
        registerSignUp();
        registerEnroll();
    }

    private void get(String path, boolean needUser, Handler h) {
        routes.put("GET api/v2/" + path, new Route(needUser, h));
    }

    private void post(String path, boolean needUser, Handler h) {
        routes.put("POST api/v2/" + path, new Route(needUser, h));
    }

    // ------------------------------------------------------------------ helpers

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], new Gson().toJsonTree(kv[i + 1]));
        return o;
    }

    static String nz(String v) {
        return v == null ? "" : v;
    }

    static String abs(Req r, String url) {
        return url == null || url.isEmpty() || url.contains("://") ? nz(url) : r.baseUrl + url;
    }

    <T> JsonObject page(List<T> all, Req r, Function<T, JsonElement> map) {
        int pn = r.pageNumber(), ps = r.pageSize(), total = all.size();
        JsonArray list = new JsonArray();
        for (int i = (pn - 1) * ps; i < Math.min(total, pn * ps); i++) list.add(map.apply(all.get(i)));
        return obj("list", list, "pages", (total + ps - 1) / ps, "total", total, "size", list.size(), "pageSize", ps, "pageNum", pn);
    }

    static <T> List<T> filter(Collection<T> in, Predicate<T> keep) {
        List<T> out = new ArrayList<>();
        for (T t : in) if (keep.test(t)) out.add(t);
        return out;
    }

    static boolean contains(String text, String keyword) {
        return text != null && text.toLowerCase().contains(keyword.toLowerCase());
    }

    private Store.User me(Req r) {
        return r.user;
    }

    private String text(Req r, String name) {
        String t = r.str(name);
        if (t == null || t.isEmpty()) throw ApiError.bad("内容不能为空");
        if (t.length() > 2000) throw ApiError.fail("内容不能超过2000字");
        return t;
    }

    private double distance(Req r, double lat, double lon) {
        double myLat = r.dbl("latitude", -1), myLon = r.dbl("longitude", -1);
        if (myLat <= 0 || myLon <= 0 || lat == 0 || lon == 0) return -1;
        return Store.distanceMetres(myLat, myLon, lat, lon);
    }

    private void countSearch(Req r, String type, String keyword) {
        if (keyword == null || keyword.isEmpty() || r.pageNumber() != 1) return;
        s.searchCounts.computeIfAbsent(type, k -> new LinkedHashMap<>()).merge(keyword, 1, Integer::sum);
    }

    // ------------------------------------------------------------------ views of stored things

    JsonObject userInfo(Store.User u, String token) {
        String[] sexes = {"保密", "男", "女"};
        return obj("id", u.id, "token", token, "mobile", u.mobile, "nickname", nz(u.nickname), "truename", nz(u.truename),
                "sex", u.sex, "sexText", sexes[u.sex >= 0 && u.sex < 3 ? u.sex : 0], "email", nz(u.email),
                "qrcodeImg", nz(u.qrcodeImg), "commission", u.commission, "withdraw", u.withdraw, "balance", s.balance(u),
                "createTime", u.createTime);
    }

    JsonObject orgInfo(Store.Org o, Req r) {
        JsonObject j = gson.toJsonTree(o).getAsJsonObject();
        Store.User u = me(r);
        List<Store.Comment> cs = s.commentsOf("school", o.sId);
        float score = s.score(o);
        int lower = 0, peers = 0, good = 0;
        for (Store.Org p : s.seed.orgs)
            if (p.type == o.type && p != o) {
                peers++;
                if (s.score(p) < score) lower++;
            }
        for (Store.Comment c : cs) if (c.score >= 4) good++;
        boolean commented = u != null && !filter(cs, c -> c.mId == u.id).isEmpty();
        double d = distance(r, o.latitude, o.longitude);
        j.addProperty("id", o.sId);
        j.addProperty("score", score);
        j.addProperty("commentNum", cs.size());
        j.addProperty("collectNum", s.favCount(s.favOrgs, o.sId));
        j.addProperty("collected", u != null && s.favOrgs.getOrDefault(u.id, new LinkedHashSet<>()).contains(o.sId));
        j.addProperty("distance", d < 0 ? "" : Store.distanceText(d));
        j.addProperty("aboveRate", peers == 0 ? 1.0 : lower / (double) peers);
        if (!cs.isEmpty()) j.addProperty("favorableRate", good / (double) cs.size());
        j.addProperty("allowEvaluate", commented ? 1 : 0);
        j.addProperty("reason", commented ? "您已经评价过该机构了" : "");
        j.addProperty("shareUrl", SHARE + "org/" + o.sId);
        j.addProperty("rankTop", false);
        j.remove("tags");
        return j;
    }

    JsonObject lessonInfo(Store.Lesson l, Req r) {
        Store.Org o = s.org(l.sId);
        double d = o == null ? -1 : distance(r, o.latitude, o.longitude);
        JsonObject agency = o == null ? obj("sId", 0, "name", "", "imgUrl", "", "consultPhone", "")
                : obj("sId", o.sId, "name", o.name, "imgUrl", nz(o.imgUrl), "consultPhone", nz(o.consultPhone));
        return obj("productId", l.productId, "productName", l.productName, "productImg", nz(l.productImg),
                "name", o == null ? "" : o.name, "productNumber", nz(l.productNumber), "distance", d < 0 ? "" : Store.distanceText(d),
                "promotePrice", l.promotePrice, "minAge", l.minAge, "maxAge", l.maxAge, "applicationFee", l.applicationFee,
                "endTime", l.endTime, "marketPrice", l.marketPrice, "discount", l.discount, "remark", nz(l.remark),
                "describes", nz(l.describes), "longitude", o == null ? 0 : o.longitude, "latitude", o == null ? 0 : o.latitude,
                "addr", o == null ? "" : nz(o.addr), "endOrNot", System.currentTimeMillis() > l.endTime, "agency", agency,
                "explain", nz(l.explain), "attrs", l.attrs, "imgUrls", l.imgUrls);
    }

    JsonObject activityInfo(Store.Activity a, Req r) {
        Store.User u = me(r);
        JsonArray sponsors = new JsonArray();
        for (Store.Sponsor sp : a.spList)
            sponsors.add(obj("actId", String.valueOf(a.id), "name", nz(sp.name), "addr", nz(sp.addr), "imgUrl", nz(sp.imgUrl),
                    "jumpUrl", nz(sp.jumpUrl), "profile", nz(sp.profile)));
        return obj("id", a.id, "activeName", a.activeName, "describes", nz(a.describes), "hostAddress", nz(a.hostAddress),
                "imgUrl", nz(a.imgUrl), "money", a.money, "type", a.type, "isEnd", a.state(System.currentTimeMillis()),
                "collectNum", a.collectBase + s.favCount(s.favActivities, a.id), "readNum", a.readNum, "applyEnd", a.applyEnd,
                "startTime", a.startTime, "actImg", nz(a.actImg), "latitude", a.latitude, "longitude", a.longitude,
                "consultPhone", nz(a.consultPhone),
                "collected", u != null && s.favActivities.getOrDefault(u.id, new LinkedHashSet<>()).contains(a.id),
                "commentReason", nz(a.commentReason), "shortDesc", nz(a.shortDesc), "shareUrl", SHARE + "activity/" + a.id,
                "comNum", s.commentsOf("activity", a.id).size(), "spList", sponsors);
    }

    JsonObject commentInfo(Store.Comment c, Req r) {
        Store.User a = s.users.get(c.mId), u = me(r);
        int replies = s.replyCount(c.kind, c.id);
        JsonArray urls = new JsonArray();
        for (String x : c.urls) urls.add(abs(r, x));
        return obj("id", c.id, "pid", 0, "mId", c.mId, "sId", "school".equals(c.kind) ? c.targetId : 0,
                "activityId", "activity".equals(c.kind) ? c.targetId : 0, "likeNum", c.likes.size(),
                "nickname", a == null ? "" : nz(a.nickname), "truename", a == null ? "" : nz(a.truename),
                "content", c.text, "evaluation", c.text, "score", c.score, "revNum", c.likes.size(), "commentNum", replies, // the app shows revNum as the like count
                "createTime", c.createTime, "liked", u != null && c.likes.contains(u.id), "urls", urls,
                "qrcodeImg", a == null ? "" : nz(a.qrcodeImg), "shareUrl", SHARE + c.kind + "-comment/" + c.id, "tagIds", c.tagIds);
    }

    JsonObject replyInfo(Store.Reply x) {
        Store.User a = s.users.get(x.mId), to = s.users.get(x.replyMid);
        int target = 0;
        if (!"expose".equals(x.kind)) {
            Store.Comment c = s.comment(x.pid, x.kind);
            if (c != null) target = c.targetId;
        }
        return obj("id", x.id, "pid", x.pid, "mId", x.mId, "sId", "school".equals(x.kind) ? target : 0,
                "activityId", "activity".equals(x.kind) ? target : 0, "nickname", a == null ? "" : nz(a.nickname),
                "truename", a == null ? "" : nz(a.truename), "revNum", 0, "createTime", x.createTime,
                "replyMid", String.valueOf(x.replyMid), "commentNum", "0", "evaluation", x.text, "comment", x.text,
                "content", x.text, "qrcodeImg", a == null ? "" : nz(a.qrcodeImg),
                "replyNickname", to == null ? "" : nz(to.nickname));
    }

    JsonObject exposeInfo(Store.Expose e, Req r) {
        Store.User u = me(r);
        JsonArray urls = new JsonArray();
        for (String x : e.urls) urls.add(abs(r, x));
        String shortContent = e.content.length() > 60 ? e.content.substring(0, 60) + "…" : e.content;
        return obj("commentNum", s.replyCount("expose", e.id), "createTime", e.createTime, "updateTime", e.updateTime,
                "hits", e.hits, "id", e.id, "status", e.status, "likeNum", e.likes.size(), "commission", e.commission,
                "shortContent", shortContent, "content", e.content, "title", e.title, "shareUrl", SHARE + "expose/" + e.id,
                "urls", urls, "video", abs(r, e.video), "liked", u != null && e.likes.contains(u.id), "videoImg", abs(r, e.videoImg));
    }

    JsonObject newsInfo(Store.News n) {
        return obj("id", n.id, "title", n.title, "describes", nz(n.describes), "readNum", n.readNum, "imgUrl", nz(n.imgUrl),
                "url", n.url == null || n.url.isEmpty() ? SHARE + "news/" + n.id : n.url, "content", nz(n.content),
                "createTime", n.createTime, "status", n.status, "type", n.type);
    }

    JsonObject orderInfo(Store.Order o) {
        long now = System.currentTimeMillis(), left = o.createTime + ORDER_TTL - now;
        Store.Lesson l = s.lesson(o.productId);
        Store.Activity a = s.activity(o.activityId);
        boolean ended = (l != null && now > l.endTime) || (a != null && a.state(now) != 1) || (o.isPay == 0 && left <= 0);
        String leftTime = o.isPay == 1 || left <= 0 ? "" : String.format(Locale.US, "%02d:%02d", left / 60000, left / 1000 % 60);
        return obj("orderSn", o.orderSn, "createTime", o.createTime, "agencyName", nz(o.agencyName), "name", nz(o.name),
                "img", nz(o.img), "leftTime", leftTime, "price", o.price, "isPay", o.isPay, "productId", o.productId,
                "activityId", o.activityId, "endOrNot", ended);
    }

    // ------------------------------------------------------------------ account

    private String checkSms(String mobile, String code) {
        String[] sent = s.smsCodes.get(mobile);
        if (sent == null) return "请先获取验证码";
        if (System.currentTimeMillis() > Long.parseLong(sent[1])) {
            s.smsCodes.remove(mobile);
            return "验证码已过期，请重新获取";
        }
        if (!sent[0].equals(code)) {
            int tries = Integer.parseInt(sent[3]) + 1;
            sent[3] = String.valueOf(tries);
            if (tries >= 5) s.smsCodes.remove(mobile); // too many wrong tries: the code is void
            return "验证码错误";
        }
        s.smsCodes.remove(mobile);
        return null;
    }

    private String issueToken(Store.User u) {
        String token = s.randomHex(16);
        s.tokens.put(token, u.id);
        return token;
    }

    private void registerAccount() {
        routes.put("GET api/v2/sendSmsCode/*", new Route(false, r -> {
            String mobile = r.path.substring(r.path.lastIndexOf('/') + 1);
            if (!mobile.matches("1\\d{10}")) return fail("手机号格式不正确");
            long now = System.currentTimeMillis();
            String[] prev = s.smsCodes.get(mobile);
            if (prev != null && now - Long.parseLong(prev[2]) < 60_000) return fail("验证码发送太频繁，请稍后再试");
            String code = String.format("%06d", s.random.nextInt(1_000_000));
            s.smsCodes.put(mobile, new String[]{code, String.valueOf(now + 5 * 60_000), String.valueOf(now), "0"});
            // No SMS is sent. The code is only printed to this server's standard output, so it has
            // to be read from the console to complete a login, a registration or a password reset.
            System.out.println("[stub-server] SMS code for " + mobile + ": " + code);
            return new Ok(null, "发送成功");
        }));
        post("login", false, r -> {
            String mobile = r.required("mobile");
            Store.User u = s.userByMobile(mobile);
            if (r.has("smsCode")) {
                String err = checkSms(mobile, r.str("smsCode"));
                if (err != null) return fail(err);
                if (u == null) { // first login with a code registers the number
                    u = new Store.User();
                    u.id = s.newId();
                    u.mobile = mobile;
                    u.nickname = "用户" + mobile.substring(mobile.length() - 4);
                    u.regIp = r.str("regIp");
                    u.createTime = System.currentTimeMillis();
                    s.users.put(u.id, u);
                }
            } else if (r.has("passwd")) {
                if (u == null) return fail("该手机号尚未注册，请使用验证码登录");
                if (u.passHash == null) return fail("尚未设置密码，请使用验证码登录");
                if (!u.passHash.equals(Store.hash(r.str("passwd")))) return fail("手机号或密码错误");
            } else {
                throw ApiError.bad("缺少验证码或密码");
            }
            u.lastLoginIp = r.str("lastLoginIp");
            return new Ok(userInfo(u, issueToken(u)), "登录成功");
        });
        post("forgetPassword", false, r -> {
            String mobile = r.required("mobile"), passwd = r.required("passwd");
            Store.User u = s.userByMobile(mobile);
            if (u == null) return fail("该手机号尚未注册");
            if (passwd.length() < 6) return fail("密码最少6位");
            String err = checkSms(mobile, r.required("smsCode"));
            if (err != null) return fail(err);
            u.passHash = Store.hash(passwd);
            return new Ok(null, "密码已重置");
        });
        post("changeMobile", true, r -> {
            String mobile = r.required("mobile");
            if (!mobile.matches("1\\d{10}")) return fail("手机号格式不正确");
            Store.User other = s.userByMobile(mobile);
            if (other != null && other != me(r)) return fail("该手机号已被其他账号使用");
            String err = checkSms(mobile, r.required("smsCode"));
            if (err != null) return fail(err);
            me(r).mobile = mobile;
            return new Ok(null, "修改成功");
        });
        post("editPersonInfo", true, r -> {
            Store.User u = me(r);
            boolean changed = false;
            if (r.params.containsKey("truename")) { u.truename = r.str("truename"); changed = true; }
            if (r.has("nickname")) { u.nickname = r.str("nickname"); changed = true; }
            if (r.has("qrcodeImg")) { u.qrcodeImg = r.str("qrcodeImg"); changed = true; }
            if (r.has("sex")) {
                int sex = r.integer("sex", 0);
                if (sex < 0 || sex > 2) throw ApiError.bad("性别取值为0、1、2");
                u.sex = sex;
                changed = true;
            }
            if (r.has("email")) {
                if (!r.str("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail("邮箱格式不正确");
                u.email = r.str("email");
                changed = true;
            }
            if (!changed) throw ApiError.bad("没有要修改的资料");
            return new Ok(null, "修改成功");
        });
        get("showPersonInfo", true, r -> userInfo(me(r), r.token));
    }

    static Object fail(String msg) {
        throw ApiError.fail(msg);
    }

    // ------------------------------------------------------------------ home, news, banners, settings

    private void registerHome() {
        get("indexLessons", false, r -> {
            String city = r.str("city");
            List<Store.Lesson> all = filter(s.seed.lessons, l -> {
                Store.Org o = s.org(l.sId);
                return System.currentTimeMillis() <= l.endTime && (city == null || (o != null && Store.sameCity(o.cityCode, city)));
            });
            all.sort((a, b) -> b.hits - a.hits);
            JsonArray out = new JsonArray();
            int batch = Math.min(4, all.size()); // each call shows the next batch ("换一批")
            for (int i = 0; i < batch; i++) out.add(lessonInfo(all.get((s.lessonCursor + i) % all.size()), r));
            if (!all.isEmpty()) s.lessonCursor = (s.lessonCursor + batch) % all.size();
            return out;
        });
        get("popularRecommend", false, r -> {
            int type = r.integer("type", 0);
            List<Store.News> all = filter(s.seed.news, n -> n.status == 1 && (type <= 0 || n.type == type));
            all.sort((a, b) -> Long.compare(b.createTime, a.createTime));
            return page(all, r, this::newsInfo);
        });
        post("newsDetail", false, r -> {
            int id = r.requiredInt("id");
            for (Store.News n : s.seed.news)
                if (n.id == id) {
                    n.readNum++;
                    return newsInfo(n);
                }
            throw ApiError.notFound("资讯不存在");
        });
        get("getAdvImg", false, r -> {
            int type = r.integer("type", 0), id = r.integer("id", 0);
            JsonArray out = new JsonArray();
            for (Store.Banner b : s.seed.banners)
                if (b.type == type && b.refId == id) out.add(obj("id", b.id, "name", b.name, "jumpUrl", nz(b.jumpUrl), "imgUrl", b.imgUrl));
            if (out.size() == 0 && id > 0) { // no banner set up: show the pictures of the school or activity
                Store.Org o = type >= 1 && type <= 3 ? s.org(id) : null;
                Store.Activity a = type == 4 ? s.activity(id) : null;
                List<Store.Pic> pics = o != null ? o.picList : a != null ? a.pictures : Collections.<Store.Pic>emptyList();
                for (Store.Pic p : pics)
                    out.add(obj("id", id, "name", nz(p.theme), "jumpUrl", "", "imgUrl", p.imgUrl));
            }
            return out;
        });
        get("adBanner", false, r -> gson.toJsonTree(s.seed.momentsBanners));
        get("hotSearch", false, r -> {
            Map<String, Integer> counts = s.searchCounts.getOrDefault(r.has("type") ? r.str("type") : "1", new HashMap<>());
            List<Map.Entry<String, Integer>> es = new ArrayList<>(counts.entrySet());
            es.sort((a, b) -> b.getValue() - a.getValue());
            List<String> out = new ArrayList<>();
            for (int i = 0; i < Math.min(10, es.size()); i++) out.add(es.get(i).getKey());
            return out;
        });
        get("getYxwRegionInfo", false, r -> {
            Map<String, JsonArray> byTag = new TreeMap<>();
            for (Store.City c : s.seed.cities)
                byTag.computeIfAbsent(c.tag, k -> new JsonArray()).add(obj("id", c.id, "name", c.name, "tag", c.tag));
            JsonArray out = new JsonArray();
            byTag.forEach((tag, cities) -> out.add(obj("tag", tag, "cities", cities)));
            return out;
        });
        get("showReport", false, r -> gson.toJsonTree(s.seed.reportReasons));
        get("appVersionInfo", false, r -> {
            JsonObject v = s.seed.appVersion.deepCopy();
            JsonObject channels = v.getAsJsonObject("channels");
            String ch = r.str("channelName");
            if (channels != null && ch != null && channels.has(ch)) v.add("channelUrl", channels.get(ch));
            v.remove("channels");
            return v;
        });
        post("setting", false, r -> s.seed.setting);
        post("feedback", true, r -> {
            String content = text(r, "content");
            s.feedbacks.add(obj("userId", me(r).id, "contact", nz(r.str("contact")), "content", content,
                    "deviceInfo", nz(r.str("deviceInfo")), "createTime", System.currentTimeMillis()));
            return new Ok(null, "感谢您的反馈");
        });
    }

    // ------------------------------------------------------------------ organisations and lessons

    private JsonObject classify(Req r, List<Store.Category> categories, List<Store.Sort> sorts, boolean lessons) {
        String city = r.str("cityId");
        JsonArray cats = new JsonArray();
        for (Store.Category c : categories) {
            JsonArray cl = new JsonArray();
            for (Store.Classify x : c.classifies) {
                int num = lessons
                        ? filter(s.seed.lessons, l -> l.category == c.id && l.classifyId == x.id && inCity(s.org(l.sId), city)).size()
                        : filter(s.seed.orgs, o -> o.type == c.id && o.classifyId == x.id && inCity(o, city)).size();
                cl.add(obj("id", x.id, "classifyName", x.classifyName, "num", num));
            }
            cats.add(obj("id", c.id, "name", c.name, "classifies", cl));
        }
        Store.City c = s.city(city);
        return obj("category", cats, "region", c == null ? new ArrayList<>() : c.regions, "sort", sorts);
    }

    private static boolean inCity(Store.Org o, String city) {
        return o != null && (city == null || city.isEmpty() || Store.sameCity(o.cityCode, city));
    }

    private double popularity(Store.Org o) {
        return o.hits + 10 * s.favCount(s.favOrgs, o.sId) + 5 * s.commentsOf("school", o.sId).size();
    }

    private List<Store.Org> sortOrgs(List<Store.Org> list, int sort, Req r) {
        Comparator<Store.Org> byPopularity = (a, b) -> Double.compare(popularity(b), popularity(a));
        if (sort == 1 && r.has("latitude") && r.has("longitude")) {
            list.sort(Comparator.comparingDouble(o -> distance(r, o.latitude, o.longitude)));
        } else if (sort == 2) {
            list.sort((a, b) -> Float.compare(s.score(b), s.score(a)));
        } else {
            list.sort(byPopularity);
        }
        return list;
    }

    private void registerOrgs() {
        get("schoolClassify", false, r -> classify(r, s.seed.orgCategories, s.seed.orgSorts, false));
        get("lessonClassify", false, r -> classify(r, s.seed.lessonCategories, s.seed.lessonSorts, true));
        get("search", false, r -> {
            int type = r.integer("type", -1), classifyId = r.integer("classifyId", -1), town = r.integer("town", -1);
            String city = r.str("city"), name = r.str("name");
            countSearch(r, "1", name);
            List<Store.Org> list = filter(s.seed.orgs, o -> (type < 0 || o.type == type) && (classifyId < 0 || o.classifyId == classifyId)
                    && (town < 0 || o.town == town) && inCity(o, city)
                    && (name == null || contains(o.name, name) || contains(o.shortProfile, name) || contains(o.addr, name)));
            return page(sortOrgs(list, r.integer("sortType", -1), r), r, o -> orgInfo(o, r));
        });
        get("showAll", false, r -> {
            int type = r.integer("type", -1);
            String city = r.str("city");
            List<Store.Org> list = filter(s.seed.orgs, o -> (type < 1 || type > 3 || o.type == type) && inCity(o, city));
            return page(sortOrgs(list, r.has("latitude") ? 1 : 3, r), r, o -> orgInfo(o, r));
        });
        get("hotOrganization", false, r -> {
            List<Store.Org> list = sortOrgs(new ArrayList<>(s.seed.orgs), 3, r);
            JsonObject p = page(list, r, o -> orgInfo(o, r));
            JsonArray out = p.getAsJsonArray("list");
            int first = (r.pageNumber() - 1) * r.pageSize();
            for (int i = 0; i < out.size(); i++) out.get(i).getAsJsonObject().addProperty("rankTop", first + i < 3);
            return out;
        });
        Handler detail = r -> {
            Store.Org o = s.org(r.requiredInt("id"));
            if (o == null) throw ApiError.notFound("机构不存在");
            o.hits++;
            return orgInfo(o, r);
        };
        get("showDetail", false, detail);
        get("schoolProfile", false, detail);
        get("schoolTags", false, r -> {
            Store.Org o = s.org(r.requiredInt("sId"));
            if (o == null) throw ApiError.notFound("机构不存在");
            List<Store.Comment> cs = s.commentsOf("school", o.sId);
            JsonArray out = new JsonArray();
            for (Store.Tag t : o.tags)
                out.add(obj("id", t.id, "name", t.name, "count", filter(cs, c -> c.tagIds.contains(t.id)).size(), "isSelect", false));
            return out;
        });
        get("schoolPics", false, r -> {
            Store.Org o = s.org(r.requiredInt("sId"));
            if (o == null) throw ApiError.notFound("机构不存在");
            JsonArray out = new JsonArray();
            for (Store.Pic p : o.picList) out.add(obj("sId", o.sId, "type", o.type, "imgUrl", p.imgUrl, "theme", nz(p.theme)));
            return out;
        });
        post("collectSchool", true, r -> {
            Store.Org o = s.org(r.requiredInt("sId"));
            if (o == null) throw ApiError.notFound("机构不存在");
            LinkedHashSet<Integer> favs = s.favOrgs.computeIfAbsent(me(r).id, k -> new LinkedHashSet<>());
            if (favs.remove(o.sId)) return new Ok(obj("collected", false), "已取消收藏");
            favs.add(o.sId);
            return new Ok(obj("collected", true), "收藏成功");
        });
        get("schoolCollections", true, r -> {
            int type = r.integer("type", -1);
            List<Store.Org> list = new ArrayList<>();
            for (int id : s.favOrgs.getOrDefault(me(r).id, new LinkedHashSet<>())) {
                Store.Org o = s.org(id);
                if (o != null && (type < 1 || type > 3 || o.type == type)) list.add(0, o);
            }
            return page(list, r, o -> orgInfo(o, r));
        });
        get("schoolBelongShow", true, r -> {
            JsonArray out = new JsonArray();
            for (JsonObject b : s.belongs)
                if (b.get("userId").getAsInt() == me(r).id) {
                    JsonObject o = orgInfo(s.org(b.get("sId").getAsInt()), r);
                    o.addProperty("belongImg", abs(r, b.get("imgUrl").getAsString()));
                    out.add(o);
                }
            return out;
        });
        post("schoolBelongCommit", true, r -> {
            Store.Org o = s.org(r.requiredInt("sId"));
            if (o == null) throw ApiError.notFound("机构不存在");
            for (JsonObject b : s.belongs)
                if (b.get("userId").getAsInt() == me(r).id && b.get("sId").getAsInt() == o.sId) return fail("已添加过该学校");
            s.belongs.add(obj("userId", me(r).id, "sId", o.sId, "type", r.integer("type", o.type), "imgUrl", r.required("imgUrl"),
                    "createTime", System.currentTimeMillis()));
            return new Ok(null, "提交成功");
        });
        get("lessonSearch", false, r -> {
            int type = r.integer("type", -1), classifyId = r.integer("classifyId", -1), town = r.integer("town", -1);
            int age = r.integer("age", 1);
            String city = r.str("city"), name = r.str("name");
            int[] range = AGES[age >= 0 && age < AGES.length ? age : 1];
            countSearch(r, "4", name);
            List<Store.Lesson> list = filter(s.seed.lessons, l -> {
                Store.Org o = s.org(l.sId);
                return (type < 0 || l.category == type) && (classifyId < 0 || l.classifyId == classifyId)
                        && (town < 0 || (o != null && o.town == town)) && inCity(o, city)
                        && l.minAge <= range[1] && l.maxAge >= range[0]
                        && (name == null || contains(l.productName, name) || (o != null && contains(o.name, name)));
            });
            int sort = r.integer("sortType", -1);
            if (sort == 1 && r.has("latitude")) {
                list.sort(Comparator.comparingDouble(l -> {
                    Store.Org o = s.org(l.sId);
                    return o == null ? Double.MAX_VALUE : distance(r, o.latitude, o.longitude);
                }));
            } else if (sort == 2) {
                list.sort(Comparator.comparingDouble(l -> l.promotePrice));
            } else {
                list.sort((a, b) -> b.hits - a.hits);
            }
            return page(list, r, l -> lessonInfo(l, r));
        });
        get("agencyApplyDetail", false, r -> {
            Store.Lesson l = s.lesson(r.requiredInt("productId"));
            if (l == null) throw ApiError.notFound("课程不存在");
            l.hits++;
            return lessonInfo(l, r);
        });
    }

    // ------------------------------------------------------------------ comments on schools and activities

    private Handler commentList(String kind, String targetParam) {
        return r -> {
            int target = r.requiredInt(targetParam), type = r.integer("type", -1);
            String tag = r.str("tagName");
            String tagId = null;
            if (tag != null && "school".equals(kind)) {
                Store.Org o = s.org(target);
                for (Store.Tag t : o == null ? Collections.<Store.Tag>emptyList() : o.tags) if (t.name.equals(tag) || t.id.equals(tag)) tagId = t.id; // the app sends the tag's id
                if (tagId == null) return page(new ArrayList<Store.Comment>(), r, c -> commentInfo(c, r));
            }
            String tid = tagId;
            List<Store.Comment> list = filter(s.commentsOf(kind, target), c -> (type != 1 || !c.urls.isEmpty())
                    && (type != 2 || c.score <= 2) && (tid == null || c.tagIds.contains(tid)));
            return page(list, r, c -> commentInfo(c, r));
        };
    }

    private Handler commentDetail(String kind) {
        return r -> {
            Store.Comment c = s.comment(r.requiredInt("id"), kind);
            if (c == null) throw ApiError.notFound("评论不存在");
            return commentInfo(c, r);
        };
    }

    private Handler replyList(String kind) {
        return r -> {
            int pid = r.requiredInt("id");
            if (s.comment(pid, kind) == null) throw ApiError.notFound("评论不存在");
            List<Store.Reply> list = filter(s.replies, x -> x.kind.equals(kind) && x.pid == pid);
            list.sort(Comparator.comparingLong(x -> x.createTime));
            return page(list, r, this::replyInfo);
        };
    }

    private Handler reply(String kind, String textParam) {
        return r -> {
            Store.Comment c = s.comment(r.requiredInt("pid"), kind);
            if (c == null) throw ApiError.notFound("评论不存在");
            int replyMid = r.integer("replyMid", 0);
            if (replyMid > 0 && !s.users.containsKey(replyMid)) throw ApiError.notFound("回复的用户不存在");
            Store.Reply x = new Store.Reply();
            x.id = s.newId();
            x.kind = kind;
            x.pid = c.id;
            x.mId = me(r).id;
            x.replyMid = Math.max(0, replyMid);
            x.text = text(r, textParam);
            x.createTime = System.currentTimeMillis();
            s.replies.add(x);
            return new Ok(replyInfo(x), "回复成功");
        };
    }

    private Handler like(String kind) {
        return r -> {
            Store.Comment c = s.comment(r.requiredInt("cid"), kind);
            if (c == null) throw ApiError.notFound("评论不存在");
            boolean liked = c.likes.add(me(r).id);
            if (!liked) c.likes.remove(me(r).id);
            return new Ok(obj("liked", liked, "likeNum", c.likes.size()), liked ? "点赞成功" : "已取消点赞");
        };
    }

    private Store.Comment newComment(Req r, String kind, int target, String textParam) {
        Store.Comment c = new Store.Comment();
        c.id = s.newId();
        c.kind = kind;
        c.targetId = target;
        c.mId = me(r).id;
        c.text = text(r, textParam);
        c.urls = r.list("circle".equals(kind) ? "url" : "evaUrl");
        c.createTime = System.currentTimeMillis();
        return c;
    }

    private Handler submitComment(String kind) {
        return r -> {
            Store.Comment c;
            if ("school".equals(kind)) {
                Store.Org o = s.org(r.requiredInt("sId"));
                if (o == null) throw ApiError.notFound("机构不存在");
                if (!filter(s.commentsOf(kind, o.sId), x -> x.mId == me(r).id).isEmpty()) return fail("您已经评价过该机构了");
                c = newComment(r, kind, o.sId, "evaluation");
                for (String t : r.list("tagList")) {
                    if (filter(o.tags, x -> x.id.equals(t)).isEmpty()) throw ApiError.bad("未知的标签" + t);
                    c.tagIds.add(t);
                }
            } else {
                Store.Activity a = s.activity(r.requiredInt("activityId"));
                if (a == null) throw ApiError.notFound("活动不存在");
                c = newComment(r, kind, a.id, "evaluation");
            }
            c.score = Math.round((float) r.dbl("score", 5));
            if (c.score < 1 || c.score > 5) throw ApiError.bad("评分应在1到5之间");
            s.comments.add(c);
            return new Ok(null, "评价成功");
        };
    }

    private void registerComments() {
        get("schoolComments", false, commentList("school", "sId"));
        get("activityComments", false, commentList("activity", "activityId"));
        get("schoolCommentDetail1", false, commentDetail("school"));
        get("activityCommentDetail1", false, commentDetail("activity"));
        get("schoolCommentDetail2", false, replyList("school"));
        get("activityCommentDetail2", false, replyList("activity"));
        post("schoolReply", true, reply("school", "evaluation"));
        post("activityReply", true, reply("activity", "evaluation"));
        post("schoolLike", true, like("school"));
        post("activityLike", true, like("activity"));
        post("commitSchoolComment", true, submitComment("school"));
        post("commitActivityComment", true, submitComment("activity"));
        post("commitReport", true, r -> {
            int rid = r.requiredInt("rid"), cid = r.requiredInt("cid");
            if (filter(s.seed.reportReasons, x -> x.id == rid).isEmpty()) throw ApiError.bad("未知的举报原因");
            boolean known = false;
            for (Store.Comment c : s.comments) known |= c.id == cid;
            if (!known) throw ApiError.notFound("评论不存在");
            for (JsonObject x : s.reports)
                if (x.get("userId").getAsInt() == me(r).id && x.get("cid").getAsInt() == cid) return fail("您已经举报过了");
            s.reports.add(obj("userId", me(r).id, "cid", cid, "rid", rid, "type", r.integer("type", 0), "createTime", System.currentTimeMillis()));
            return new Ok(null, "举报成功，我们会尽快处理");
        });
    }

    // ------------------------------------------------------------------ family-day activities

    private List<Store.Activity> activitiesOf(Collection<Integer> ids) {
        List<Store.Activity> out = new ArrayList<>();
        for (int id : ids) {
            Store.Activity a = s.activity(id);
            if (a != null) out.add(0, a);
        }
        return out;
    }

    private void registerActivities() {
        get("findYxwActivityList", false, r -> {
            String area = r.str("areaId"), name = r.str("activeName");
            int sType = r.integer("sType", 4);
            long now = System.currentTimeMillis();
            countSearch(r, "2", name);
            List<Store.Activity> list = filter(s.seed.activities, a -> (area == null || Store.sameCity(a.areaCode, area))
                    && (name == null || contains(a.activeName, name)) && (sType < 1 || sType > 3 || a.state(now) == sType));
            list.sort((a, b) -> a.state(now) != b.state(now) ? a.state(now) - b.state(now) : Long.compare(b.startTime, a.startTime));
            return page(list, r, a -> activityInfo(a, r));
        });
        get("getYxwActivity", false, r -> {
            Store.Activity a = s.activity(r.requiredInt("id"));
            if (a == null) throw ApiError.notFound("活动不存在");
            a.readNum++;
            return activityInfo(a, r);
        });
        get("findYxwActivityPictureList", false, r -> {
            Store.Activity a = s.activity(r.requiredInt("id"));
            if (a == null) throw ApiError.notFound("活动不存在");
            JsonArray out = new JsonArray();
            for (Store.Pic p : a.pictures)
                out.add(obj("activityId", String.valueOf(a.id), "type", "1", "imgUrl", p.imgUrl, "theme", nz(p.theme),
                        "createTime", String.valueOf(a.startTime)));
            return out;
        });
        post("collectActivity", true, r -> {
            Store.Activity a = s.activity(r.requiredInt("activityId"));
            if (a == null) throw ApiError.notFound("活动不存在");
            LinkedHashSet<Integer> favs = s.favActivities.computeIfAbsent(me(r).id, k -> new LinkedHashSet<>());
            if (favs.remove(a.id)) return new Ok(obj("collected", false), "已取消收藏");
            favs.add(a.id);
            return new Ok(obj("collected", true), "收藏成功");
        });
        get("activityCollections", true, r ->
                page(activitiesOf(s.favActivities.getOrDefault(me(r).id, new LinkedHashSet<>())), r, a -> activityInfo(a, r)));
        get("activityApply", true, r -> {
            LinkedHashSet<Integer> ids = new LinkedHashSet<>();
            for (Store.Order o : s.orders) if (o.userId == me(r).id && o.isPay == 1 && o.activityId > 0) ids.add(o.activityId);
            return page(activitiesOf(ids), r, a -> activityInfo(a, r));
        });
    }

    // ------------------------------------------------------------------ moments

    private void registerMoments() {
        get("circleNewsList", false, r -> page(s.commentsOf("circle", -1), r, c -> commentInfo(c, r)));
        get("circleNewsDetail", false, commentDetail("circle"));
        get("circleComments", false, replyList("circle"));
        post("circleLike", true, like("circle"));
        post("circleReply", true, reply("circle", "content"));
        post("circlePublish", true, r -> {
            Store.Comment c = newComment(r, "circle", 0, "content");
            if (c.urls.size() > 9) return fail("最多上传9张图片");
            s.comments.add(c);
            return new Ok(null, "发布成功");
        });
    }

    // ------------------------------------------------------------------ reports (爆料)

    private void registerExposes() {
        post("exposeList", false, r -> {
            List<Store.Expose> list = filter(s.exposes, e -> e.status == 2);
            list.sort((a, b) -> Long.compare(b.createTime, a.createTime));
            return page(list, r, e -> exposeInfo(e, r));
        });
        post("exposeDetail", false, r -> {
            Store.Expose e = s.expose(r.requiredInt("id"));
            boolean mine = e != null && r.user != null && e.mId == r.user.id;
            if (e == null || (e.status != 2 && !mine)) throw ApiError.notFound("爆料不存在");
            e.hits++;
            return exposeInfo(e, r);
        });
        post("myExpose", true, r -> {
            int status = r.integer("status", 3);
            List<Store.Expose> list = filter(s.exposes, e -> e.mId == me(r).id && (status != 1 && status != 2 || e.status == status));
            list.sort((a, b) -> Long.compare(b.createTime, a.createTime));
            return page(list, r, e -> exposeInfo(e, r));
        });
        post("publishExpose", true, r -> {
            Store.Expose e = new Store.Expose();
            e.title = r.required("title");
            if (e.title.length() > 100) return fail("标题不能超过100字");
            e.content = text(r, "content");
            e.urls = r.list("image");
            e.video = nz(r.str("video"));
            e.videoImg = nz(r.str("videoImg"));
            e.id = s.newId();
            e.mId = me(r).id;
            e.status = 1;
            e.createTime = e.updateTime = System.currentTimeMillis();
            s.exposes.add(e);
            return new Ok(null, "提交成功，等待审核");
        });
        post("deleteExpose", true, r -> {
            Store.Expose e = s.expose(r.requiredInt("exposeId"));
            if (e == null) throw ApiError.notFound("爆料不存在");
            if (e.mId != me(r).id) return fail("只能删除自己的爆料");
            s.exposes.remove(e);
            s.replies.removeIf(x -> "expose".equals(x.kind) && x.pid == e.id);
            return new Ok(null, "删除成功");
        });
        post("commentList", false, r -> {
            int id = r.requiredInt("exposeId");
            if (s.expose(id) == null) throw ApiError.notFound("爆料不存在");
            List<Store.Reply> list = filter(s.replies, x -> "expose".equals(x.kind) && x.pid == id);
            list.sort((a, b) -> Long.compare(b.createTime, a.createTime));
            return page(list, r, this::replyInfo);
        });
        post("addComment", true, r -> {
            Store.Expose e = s.expose(r.requiredInt("exposeId"));
            if (e == null || e.status != 2 && e.mId != me(r).id) throw ApiError.notFound("爆料不存在");
            Store.Reply x = new Store.Reply();
            x.id = s.newId();
            x.kind = "expose";
            x.pid = e.id;
            x.mId = me(r).id;
            x.replyMid = Math.max(0, r.integer("replyMid", 0));
            x.text = text(r, "comment");
            x.createTime = System.currentTimeMillis();
            s.replies.add(x);
            return new Ok(replyInfo(x), "评论成功");
        });
    }

    // ------------------------------------------------------------------ orders, wallet, uploads

    Store.Order order(String sn) {
        for (Store.Order o : s.orders) if (o.orderSn.equals(sn)) return o;
        return null;
    }

    /** Marks an order paid, as the payment provider's notification does. */
    Store.Order markPaid(String sn) {
        Store.Order o = order(sn);
        if (o == null) throw ApiError.notFound("订单不存在");
        if (o.isPay == 0) {
            if (System.currentTimeMillis() > o.createTime + ORDER_TTL) throw ApiError.fail("订单已过期");
            o.isPay = 1;
            o.payTime = System.currentTimeMillis();
        }
        return o;
    }

    Object appPay(Req r, int payType) {
        Store.User u = me(r);
                int productId = r.integer("pid", -1);
        int activityId = r.integer("aid", -1);
        long now = System.currentTimeMillis();
        Store.Order o = null;
        for (Store.Order x : s.orders)
            if (x.userId == u.id && x.isPay == 0 && now < x.createTime + ORDER_TTL
                    && (activityId > 0 ? x.activityId == activityId && x.ticketId == Math.max(productId, 0)
                    : productId > 0 && x.productId == productId)) o = x;
        if (o == null) {
            o = new Store.Order();
            if (productId > 0 && activityId <= 0) {
                Store.Lesson l = s.lesson(productId);
                if (l == null) throw ApiError.notFound("课程不存在");
                if (now > l.endTime) return fail("课程已结束报名");
                Store.Org org = s.org(l.sId);
                o.productId = l.productId;
                o.name = l.productName;
                o.agencyName = org == null ? "" : org.name;
                o.img = l.productImg;
                o.price = l.applicationFee;
            } else if (activityId > 0) {
                Store.Activity a = s.activity(activityId);
                if (a == null) throw ApiError.notFound("活动不存在");
                if (a.state(now) != 1) return fail("活动已截止报名");
                for (Store.Order x : s.orders)
                    if (x.userId == u.id && x.isPay == 1 && x.activityId == a.id) return fail("您已报名该活动");
                o.activityId = a.id;
                o.name = a.activeName;
                o.agencyName = a.hostAddress;
                o.img = a.actImg;
                o.price = Math.round(a.money * 100);
                if (productId > 0) { // a ticket type of the activity
                    Store.Ticket t = s.ticket(productId);
                    if (t == null || t.activityId != a.id) throw ApiError.notFound("票种不存在");
                    o.ticketId = t.id;
                    o.name = a.activeName + " " + t.name;
                    o.price = t.marketPrice;
                }
            } else {
                throw ApiError.bad("缺少课程或活动id");
            }
            o.orderSn = new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now)) + (1000 + s.random.nextInt(9000));
            o.userId = u.id;
            o.createTime = now;
            s.orders.add(o);
        }
        o.payType = payType;
        String amount = String.format(Locale.US, "%.2f", o.price / 100);
        String orderString;
        try {
            // This is not a real Alipay order string. One built for the Alipay SDK's app payment
            // carries sign and sign_type, and it puts out_trade_no, total_amount and subject
            // inside biz_content; this one has no signature and lists those fields at top level.
            // The wxPay route gets the same string.
            orderString = "app_id=edu-stub&method=alipay.trade.app.pay&out_trade_no=" + o.orderSn + "&total_amount=" + amount
                    + "&subject=" + java.net.URLEncoder.encode(o.name, "UTF-8")
                    + "&notify_url=" + java.net.URLEncoder.encode(r.baseUrl + "api/v2/payNotify", "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return obj("orderSn", o.orderSn, "payType", payType, "price", o.price, "orderString", orderString,
                "pay_url", r.baseUrl + "pay/h5?orderSn=" + o.orderSn);
    }

    private void registerUser() {
        post("aliPay", true, r -> appPay(r, 2));
        post("wxPay", true, r -> appPay(r, 1));
        post("payNotify", false, r -> {
            String status = r.str("trade_status");
            // The notification is taken without checking any signature. Alipay's asynchronous
            // notifications, by contrast, carry sign and sign_type for the receiver to verify. A
            // request with no trade_status at all also reaches markPaid.
            if (status != null && !"TRADE_SUCCESS".equals(status) && !"SUCCESS".equals(status)) return fail("支付未成功");
            return orderInfo(markPaid(r.required("out_trade_no")));
        });
        get("orderList", true, r -> {
            int isPay = r.integer("isPay", 9);
            List<Store.Order> list = filter(s.orders, o -> o.userId == me(r).id && (isPay != 0 && isPay != 1 || o.isPay == isPay));
            list.sort((a, b) -> Long.compare(b.createTime, a.createTime));
            return page(list, r, this::orderInfo);
        });
        post("billRecord", true, r -> {
            List<Store.Bill> list = filter(s.bills, b -> b.userId == me(r).id);
            list.sort((a, b) -> b.datetime.compareTo(a.datetime) != 0 ? b.datetime.compareTo(a.datetime) : b.id - a.id);
            return page(list, r, b -> obj("datetime", b.datetime, "id", b.id, "moneyStr", b.moneyStr, "remark", nz(b.remark),
                    "title", b.title, "type", b.type));
        });
        post("applyWithdraw", true, r -> {
            Store.User u = me(r);
            double money = r.dbl("money", 0);
            if (!r.has("money") || money <= 0 || Double.isNaN(money)) return fail("请输入正确的提现金额");
            if (java.math.BigDecimal.valueOf(money).stripTrailingZeros().scale() > 2) return fail("金额最多两位小数");
            if (money > s.balance(u) + 1e-9) return fail("余额不足");
            u.withdraw = Math.round((u.withdraw + money) * 100) / 100.0;
            Store.Bill b = new Store.Bill();
            b.id = s.newId();
            b.userId = u.id;
            b.type = 1;
            b.title = "提现";
            b.remark = "提现申请已提交";
            b.moneyStr = String.format(Locale.US, "-%.2f", money);
            b.datetime = Store.time(System.currentTimeMillis());
            s.bills.add(b);
            return new Ok(obj("balance", s.balance(u)), "提现申请已提交");
        });
        post("uploadImage", true, r -> {
            Req.Part f = r.file();
            if (f == null || f.data.length == 0) throw ApiError.bad("没有上传文件");
            if (f.data.length > 10 * 1024 * 1024) return fail("文件不能超过10M");
            String name = s.randomHex(8) + ext(f.fileName);
            Store.Upload up = new Store.Upload();
            up.contentType = f.contentType == null || f.contentType.startsWith("application/octet") ? guessType(name) : f.contentType;
            up.data = f.data;
            s.uploads.put(name, up);
            return r.baseUrl + "files/" + name;
        });
        routes.put("GET api/v2/qnToken", new Route(true, r -> {
            long deadline = System.currentTimeMillis() / 1000 + 3600;
            String policy = Base64.getUrlEncoder().encodeToString(
                    ("{\"scope\":\"edu-stub\",\"deadline\":" + deadline + "}").getBytes(StandardCharsets.UTF_8));
            // The token has the shape of a Qiniu upload token: access key, sign, then the URL-safe
            // Base64 put policy. Here the sign part is random hex, not the HMAC-SHA1 of the
            // encoded policy under a secret key that Qiniu's tokens carry.
            String token = "edu-stub:" + s.randomHex(12) + ":" + policy;
            s.qiniuTokens.put(token, deadline);
            return obj("deadline", deadline, "token", token);
        }));
    }

    static String ext(String fileName) {
        int i = fileName == null ? -1 : fileName.lastIndexOf('.');
        return i < 0 ? ".png" : fileName.substring(i).toLowerCase().replaceAll("[^.a-z0-9]", "");
    }

    static String guessType(String name) {
        return name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
                : name.endsWith(".gif") ? "image/gif" : "image/png";
    }

    // ------------------------------------------------------------------ weekly rankings

    private int repliesFromOthers(String kind, int pid, int author) {
        int n = 0;
        for (Store.Reply x : s.replies) if (x.kind.equals(kind) && x.pid == pid && x.mId != author) n++;
        return n;
    }

    /** Type 1 人气: likes and other users' replies on what u posted in [from, to); type 2 活跃: what u posted
     *  then (comments, moments, replies, reports). */
    int rankValue(Store.User u, int type, long from, long to) {
        int n = 0;
        for (Store.Comment c : s.comments)
            if (c.mId == u.id && c.createTime >= from && c.createTime < to)
                n += type == 1 ? c.likes.size() + repliesFromOthers(c.kind, c.id, u.id) : 1;
        for (Store.Expose e : s.exposes)
            if (e.mId == u.id && e.createTime >= from && e.createTime < to)
                n += type == 1 ? e.likes.size() + repliesFromOthers("expose", e.id, u.id) : 1;
        if (type == 2) for (Store.Reply x : s.replies) if (x.mId == u.id && x.createTime >= from && x.createTime < to) n++;
        return n;
    }

    /** Every user as {id, value, rank} for the week starting at from, highest value first (ties by id); rank
     *  counts the users strictly ahead. */
    private List<int[]> ranking(int type, long from) {
        long to = Store.weekStart(from + 8 * Store.DAY);
        List<int[]> out = new ArrayList<>();
        for (Store.User u : s.users.values()) out.add(new int[]{u.id, rankValue(u, type, from, to), 0});
        out.sort((a, b) -> a[1] != b[1] ? b[1] - a[1] : a[0] - b[0]);
        for (int i = 0; i < out.size(); i++) out.get(i)[2] = i > 0 && out.get(i)[1] == out.get(i - 1)[1] ? out.get(i - 1)[2] : i + 1;
        return out;
    }

    /** Closes the weeks gone by since the last ranking request: each type's first (if anyone scored) becomes
     *  that week's winner. */
    private void closeWeeks() {
        long thisWeek = Store.weekStart(System.currentTimeMillis());
        if (s.rankWeek == 0) {
            s.rankWeek = thisWeek;
            for (Store.Winner w : s.seed.ranking.winners) s.rankPeriod = Math.max(s.rankPeriod, w.periods);
            s.rankPeriod++;
        }
        while (s.rankWeek < thisWeek) {
            for (int type = 1; type <= 2; type++) {
                int[] first = ranking(type, s.rankWeek).get(0);
                if (first[1] == 0) continue;
                Store.Winner w = new Store.Winner();
                w.periods = s.rankPeriod;
                w.type = type;
                w.mId = first[0];
                w.attrValue = first[1];
                s.seed.ranking.winners.add(w);
            }
            s.rankWeek = Store.weekStart(s.rankWeek + 8 * Store.DAY);
            s.rankPeriod++;
        }
    }

    private static int rankType(Req r) {
        int type = r.requiredInt("type");
        if (type != 1 && type != 2) throw ApiError.bad("type取值为1（人气）或2（活跃）");
        return type;
    }

    private JsonObject rankEntry(int userId, int value, int rank) {
        Store.User u = s.users.get(userId);
        return obj("mId", userId, "nickname", nz(u.nickname), "qrcodeImg", nz(u.qrcodeImg), "attrValue", value, "rank", rank);
    }

    private int awardsLeft(Store.Award a) {
        int taken = 0;
        for (int id : s.awardChoices.values()) if (id == a.awardId) taken++;
        return a.awardNum - taken;
    }

    private void registerRankings() {
        get("weekRank", true, r -> {
            int type = rankType(r);
            closeWeeks();
            JsonArray out = new JsonArray();
            int[] mine = null;
            for (int[] x : ranking(type, s.rankWeek)) {
                if (x[1] > 0 && out.size() < 20) out.add(rankEntry(x[0], x[1], x[2]));
                if (x[0] == me(r).id) mine = x;
            }
            out.add(rankEntry(mine[0], mine[1], mine[2])); // the caller's own entry comes last
            return out;
        });
        get("historyWinner", false, r -> {
            int type = rankType(r);
            closeWeeks();
            List<Store.Winner> list = filter(s.seed.ranking.winners, w -> w.type == type && s.users.containsKey(w.mId));
            list.sort((a, b) -> b.periods - a.periods);
            return page(list, r, w -> {
                JsonObject o = rankEntry(w.mId, w.attrValue, 1);
                o.addProperty("periods", w.periods);
                return o;
            });
        });
        get("myRanking", true, r -> {
            closeWeeks();
            String[] names = {"人气之星", "活跃之星"};
            JsonArray stars = new JsonArray();
            for (int type = 1; type <= 2; type++)
                for (int[] x : ranking(type, s.rankWeek))
                    if (x[0] == me(r).id) stars.add(obj("attrName", names[type - 1], "attrValue", x[1] + "（第" + x[2] + "名）"));
            Integer chosen = s.awardChoices.get(me(r).id);
            JsonArray awards = new JsonArray();
            for (Store.Award a : s.seed.ranking.awards)
                awards.add(obj("awardId", a.awardId, "awardName", a.awardName, "awardImg", nz(a.awardImg), "awardUrl", nz(a.awardUrl),
                        "awardNum", awardsLeft(a), "chosedOrNot", chosen != null && chosen == a.awardId));
            return obj("qrcodeImg", nz(me(r).qrcodeImg), "rule", s.seed.ranking.rule, "remark", s.seed.ranking.remark,
                    "list1", stars, "list2", awards);
        });
        post("myAward", true, r -> {
            int id = r.requiredInt("awardId");
            List<Store.Award> found = filter(s.seed.ranking.awards, a -> a.awardId == id);
            if (found.isEmpty()) throw ApiError.notFound("奖品不存在");
            Integer chosen = s.awardChoices.get(me(r).id);
            if ((chosen == null || chosen != id) && awardsLeft(found.get(0)) <= 0) return fail("该奖品已被选完");
            s.awardChoices.put(me(r).id, id);
            return new Ok(null, "选择成功");
        });
    }

    // ------------------------------------------------------------------ sign-up, address lookup

    private void registerSignUp() {
        post("register", false, r -> {
            String mobile = r.required("mobile"), passwd = r.required("passwd");
            if (!mobile.matches("1\\d{10}")) return fail("手机号格式不正确");
            if (s.userByMobile(mobile) != null) return fail("该手机号已注册，请直接登录");
            if (passwd.length() < 6) return fail("密码最少6位");
            String err = checkSms(mobile, r.required("smsCode"));
            if (err != null) return fail(err);
            Store.User u = new Store.User();
            u.id = s.newId();
            u.mobile = mobile;
            u.passHash = Store.hash(passwd);
            u.nickname = "用户" + mobile.substring(mobile.length() - 4);
            u.regIp = r.str("regIp");
            u.lastLoginIp = u.regIp;
            u.createTime = System.currentTimeMillis();
            s.users.put(u.id, u);
            return new Ok(userInfo(u, issueToken(u)), "注册成功");
        });
        get("getIpInfo", false, r -> obj("ip", r.remoteIp)); // the caller's address, as the app asks for it ("myip")
    }

    // ------------------------------------------------------------------ online enrolment lists

    private void registerEnroll() {
        get("showActivityPackage", false, r -> {
            Store.Activity a = s.activity(r.requiredInt("activityId"));
            if (a == null) throw ApiError.notFound("活动不存在");
            JsonArray out = new JsonArray();
            for (Store.Ticket t : s.seed.tickets)
                if (t.activityId == a.id)
                    out.add(obj("id", t.id, "activityId", a.id, "name", t.name, "marketPrice", t.marketPrice, "discountPrice", t.discountPrice));
            return out;
        });
        get("showAgencyApply", false, r -> enrolLessons(r, false)); // ended courses too: the app drops them
        get("showSchoolApply", false, r -> enrolLessons(r, true));
    }

    /** The courses of organisation sId, as enrolment items (only those still open when openOnly). */
    private JsonArray enrolLessons(Req r, boolean openOnly) {
        Store.Org o = s.org(r.requiredInt("sId"));
        if (o == null) throw ApiError.notFound("机构不存在");
        long now = System.currentTimeMillis();
        JsonArray out = new JsonArray();
        for (Store.Lesson l : s.seed.lessons)
            if (l.sId == o.sId && (!openOnly || now <= l.endTime)) out.add(lessonInfo(l, r));
        return out;
    }
}
