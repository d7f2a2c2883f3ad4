// Stand-in of the app's REST server: its in-memory state, seeded from a plain JSON file (stubs/server/seed.json).
package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;

final class Store {
    static final long DAY = 24L * 3600 * 1000;

    static final class Region { int id; String name; }
    static final class City { String id, name, tag; List<Region> regions = new ArrayList<>(); }
    static final class Classify { int id; String classifyName; }
    static final class Category { int id; String name; List<Classify> classifies = new ArrayList<>(); }
    static final class Sort { int id; String name; }
    static final class Tag { String id, name; }
    static final class Pic { String imgUrl, theme; }
    static final class Teacher { String name, imgUrl, introduce; }

    static final class Org {
        int sId, type, classifyId, town, hits, scoreCount;
        float score;
        String cityCode, name, imgUrl, shortProfile, profile, addr, addrExplain, consultPhone, email, website, teachersIntroduce;
        double latitude, longitude;
        List<Pic> picList = new ArrayList<>();
        List<Teacher> teacherList = new ArrayList<>();
        List<Tag> tags = new ArrayList<>();
    }

    static final class Attr { String attrName, attrValue; }

    static final class Lesson {
        int productId, sId, category, classifyId, minAge, maxAge, discount, endDay, hits;
        String productName, productImg, productNumber, remark, describes, explain;
        double promotePrice, marketPrice, applicationFee;
        List<Attr> attrs = new ArrayList<>();
        List<String> imgUrls = new ArrayList<>();
        long endTime;
    }

    static final class Sponsor { String name, addr, imgUrl, jumpUrl, profile; }

    static final class Activity {
        int id, type, readNum, collectBase, applyEndDay, startDay, endDay;
        String activeName, describes, shortDesc, hostAddress, imgUrl, actImg, consultPhone, commentReason, areaCode;
        double money, latitude, longitude;
        List<Pic> pictures = new ArrayList<>();
        List<Sponsor> spList = new ArrayList<>();
        long applyEnd, startTime, endTime;

        /** 1 enrolling, 2 under way, 3 ended. */
        int state(long now) {
            return now < applyEnd ? 1 : now < endTime ? 2 : 3;
        }
    }

    /** A ticket type of an activity; prices in fen. */
    static final class Ticket { int id, activityId; String name; double marketPrice, discountPrice; }

    static final class News {
        int id, type, readNum, status = 1, day;
        String title, describes, imgUrl, url, content;
        long createTime;
    }

    static final class Banner { int id, type, refId; String name, jumpUrl, imgUrl; }
    static final class MomentsBanner { int sId, linkId; String imgUrl, linkUrl, linkType; }
    static final class ReportReason { int id; String content; }

    static final class User {
        int id, sex;
        String mobile, passwd, passHash, nickname, truename, email, qrcodeImg, lastLoginIp, regIp;
        double commission, withdraw;
        long createTime;
    }

    /** A comment on a school or activity, or a moments post ("circle"). */
    static final class Comment {
        int id, targetId, mId, score, day;
        String kind, text;
        List<String> urls = new ArrayList<>();
        List<String> tagIds = new ArrayList<>();
        Set<Integer> likes = new HashSet<>();
        long createTime;
    }

    /** A reply to a comment (kinds school/activity/circle) or a comment on a report (kind expose, pid = report id). */
    static final class Reply {
        int id, pid, mId, replyMid, day;
        String kind, text;
        long createTime;
    }

    static final class Expose {
        int id, mId, status, commission, hits, day;
        String title, content, video = "", videoImg = "";
        List<String> urls = new ArrayList<>();
        Set<Integer> likes = new HashSet<>();
        long createTime, updateTime;
    }

    static final class Order {
        String orderSn, name, agencyName, img;
        int userId, productId, activityId, ticketId, payType, isPay;
        double price;
        long createTime, payTime;
    }

    static final class Bill { int id, userId, type, day; String title, remark, moneyStr, datetime; }
    static final class Upload { String contentType; byte[] data; }

    /** The parts of seed.json that are read as they are. */
    static final class Seed {
        List<City> cities = new ArrayList<>();
        List<Category> orgCategories = new ArrayList<>(), lessonCategories = new ArrayList<>();
        List<Sort> orgSorts = new ArrayList<>(), lessonSorts = new ArrayList<>();
        List<Org> orgs = new ArrayList<>();
        List<Lesson> lessons = new ArrayList<>();
        List<Activity> activities = new ArrayList<>();
        List<Ticket> tickets = new ArrayList<>();
        List<News> news = new ArrayList<>();
        List<Banner> banners = new ArrayList<>();
        List<MomentsBanner> momentsBanners = new ArrayList<>();
        List<ReportReason> reportReasons = new ArrayList<>();
        Map<String, List<String>> hotSearch = new HashMap<>();
        List<User> users = new ArrayList<>();
        List<Comment> comments = new ArrayList<>();
        List<Reply> replies = new ArrayList<>();
        List<Expose> exposes = new ArrayList<>();
        List<Bill> bills = new ArrayList<>();
        Map<String, List<Integer>> favouriteOrgs = new HashMap<>(), favouriteActivities = new HashMap<>();
        JsonObject appVersion, setting;
        Ranking ranking = new Ranking();
    }

    final Seed seed;
    final long startOfDay;
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, String[]> smsCodes = new HashMap<>(); // mobile -> {code, expiresAt, sentAt}
    final List<Comment> comments = new ArrayList<>();
    final List<Reply> replies = new ArrayList<>();
    final List<Expose> exposes = new ArrayList<>();
    final List<Order> orders = new ArrayList<>();
    final List<Bill> bills = new ArrayList<>();
    final List<JsonObject> reports = new ArrayList<>(), feedbacks = new ArrayList<>(), belongs = new ArrayList<>();
    final Map<Integer, LinkedHashSet<Integer>> favOrgs = new HashMap<>(), favActivities = new HashMap<>();
    final Map<String, Map<String, Integer>> searchCounts = new HashMap<>();
    final Map<String, Upload> uploads = new HashMap<>();
    final Map<String, Long> qiniuTokens = new HashMap<>();
    final SecureRandom random = new SecureRandom();
    private int nextId = 10000;
    int lessonCursor;

    Store(String seedPath) throws IOException {
        try (Reader r = Files.newBufferedReader(Paths.get(seedPath), StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(r, Seed.class);
        }
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        startOfDay = c.getTimeInMillis();
        long now = System.currentTimeMillis();
        for (Lesson l : seed.lessons) l.endTime = startOfDay + l.endDay * DAY + DAY - 1;
        for (Activity a : seed.activities) {
            a.applyEnd = startOfDay + a.applyEndDay * DAY + DAY - 1;
            a.startTime = startOfDay + a.startDay * DAY + 9 * 3600_000L;
            a.endTime = startOfDay + a.endDay * DAY + DAY - 1;
        }
        for (News n : seed.news) n.createTime = startOfDay + n.day * DAY + 10 * 3600_000L;
        for (User u : seed.users) {
            if (u.passwd != null) u.passHash = hash(u.passwd);
            u.passwd = null;
            u.createTime = now - 30 * DAY;
            users.put(u.id, u);
        }
        for (Comment x : seed.comments) {
            if (x.id == 0) x.id = newId();
            x.createTime = now + x.day * DAY;
            comments.add(x);
        }
        for (Reply x : seed.replies) {
            if (x.id == 0) x.id = newId();
            x.createTime = now + x.day * DAY;
            replies.add(x);
        }
        for (Expose x : seed.exposes) {
            x.createTime = x.updateTime = now + x.day * DAY;
            exposes.add(x);
        }
        for (Bill b : seed.bills) {
            b.id = newId();
            b.datetime = time(now + b.day * DAY);
            bills.add(b);
        }
        seed.favouriteOrgs.forEach((u, ids) -> favOrgs.put(Integer.valueOf(u), new LinkedHashSet<>(ids)));
        seed.favouriteActivities.forEach((u, ids) -> favActivities.put(Integer.valueOf(u), new LinkedHashSet<>(ids)));
        seed.hotSearch.forEach((type, words) -> {
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (int i = 0; i < words.size(); i++) counts.put(words.get(i), words.size() - i);
            searchCounts.put(type, counts);
        });
    }

    synchronized int newId() {
        return ++nextId;
    }

    static String hash(String password) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(("edu-stub:" + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static String time(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(t));
    }

    User userByMobile(String mobile) {
        for (User u : users.values()) if (mobile.equals(u.mobile)) return u;
        return null;
    }

    Org org(int id) {
        for (Org o : seed.orgs) if (o.sId == id) return o;
        return null;
    }

    Lesson lesson(int id) {
        for (Lesson l : seed.lessons) if (l.productId == id) return l;
        return null;
    }

    Activity activity(int id) {
        for (Activity a : seed.activities) if (a.id == id) return a;
        return null;
    }

    Ticket ticket(int id) {
        for (Ticket t : seed.tickets) if (t.id == id) return t;
        return null;
    }

    Comment comment(int id, String kind) {
        for (Comment c : comments) if (c.id == id && c.kind.equals(kind)) return c;
        return null;
    }

    Expose expose(int id) {
        for (Expose e : exposes) if (e.id == id) return e;
        return null;
    }

    City city(String code) {
        if (code == null) return null;
        for (City c : seed.cities) if (sameCity(c.id, code)) return c;
        return null;
    }

    /** City and district codes (e.g. 440100 and 440106) share their first four digits. */
    static boolean sameCity(String a, String b) {
        if (a == null || b == null) return false;
        if (a.length() >= 4 && b.length() >= 4) return a.substring(0, 4).equals(b.substring(0, 4));
        return a.equals(b);
    }

    static double distanceMetres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static String distanceText(double metres) {
        return metres < 1000 ? Math.round(metres) + "m" : String.format(Locale.US, "%.1fkm", metres / 1000);
    }

    int replyCount(String kind, int pid) {
        int n = 0;
        for (Reply r : replies) if (r.kind.equals(kind) && r.pid == pid) n++;
        return n;
    }

    List<Comment> commentsOf(String kind, int targetId) {
        List<Comment> out = new ArrayList<>();
        for (Comment c : comments) if (c.kind.equals(kind) && (targetId < 0 || c.targetId == targetId)) out.add(c);
        out.sort((a, b) -> Long.compare(b.createTime, a.createTime));
        return out;
    }

    /** Seeded ratings blended with the comments stored since. */
    float score(Org o) {
        double sum = o.score * o.scoreCount;
        int n = o.scoreCount;
        for (Comment c : commentsOf("school", o.sId)) {
            sum += c.score;
            n++;
        }
        return n == 0 ? 0f : Math.round(sum / n * 10) / 10f;
    }

    int favCount(Map<Integer, LinkedHashSet<Integer>> favs, int id) {
        int n = 0;
        for (Set<Integer> s : favs.values()) if (s.contains(id)) n++;
        return n;
    }

    double balance(User u) {
        return Math.round((u.commission - u.withdraw) * 100) / 100.0;
    }

    // ------------------------------------------------------------------ weekly rankings

    static final class Award { int awardId, awardNum; String awardName, awardImg, awardUrl; }

    /** The first of one ranking type (1 popularity, 2 activity) in the week numbered periods. */
    static final class Winner { int periods, type, mId, attrValue; }

    static final class Ranking {
        String rule, remark;
        List<Award> awards = new ArrayList<>();
        List<Winner> winners = new ArrayList<>();
    }

    final Map<Integer, Integer> awardChoices = new HashMap<>(); // user id -> chosen award id
    long rankWeek; // start of the week ranked now (0 until the first ranking request)
    int rankPeriod; // its number: one more than the last seeded winner's

    /** Monday 00:00 of the week holding t. */
    static long weekStart(long t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        return c.getTimeInMillis();
    }
}
