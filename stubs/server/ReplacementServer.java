// Replacement of the app's backend: a small HTTP server answering every request the app makes, from in-memory data.
package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * Serves the paths of the app under /app, /api and /fenronix alike; uploaded files go to a temporary folder and are
 * served back under /files/. Start alone with {@code main(port)} or in-process with {@link #start(int)}.
 */
public class ReplacementServer {
    static final String ADMIN = "13000000000";
    static final String[][] PLACES = {{"室内", "卧室"}, {"室内", "客厅"}, {"室内", "浴室"}, {"室外", "车里"}, {"室外", "野外"},
            {"其他", "酒店"}};
    static final String[] DIARY_TEXT = {"Uid", "Recordid", "Description", "Who", "Place", "Pose", "Duration"};
    static final String[] DIARY_INT = {"Score", "AudioCount", "ImageCount"};
    static final String[] DIARY_TAIL = {"RecordDate", "UpdateTime", "RecordType"};

    final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
    final Map<String, String> passwords = new HashMap<>();
    final Gson gson = new Gson();
    final SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    final SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
    int seq = 0, fenronixSeq = 100000;
    Map<String, Object> update;
    HttpServer http;
    ExecutorService pool;
    File dir;

    public static ReplacementServer start(int port) {
        try {
            ReplacementServer s = new ReplacementServer();
            s.dir = Files.createTempDirectory("fenronix-server").toFile();
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            s.http.createContext("/", s::handle);
            s.pool = Executors.newCachedThreadPool();
            s.http.setExecutor(s.pool);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        ReplacementServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Replacement server on " + s.url() + " (files in " + s.dir + ")");
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        for (File f : Objects.requireNonNull(dir.listFiles())) f.delete();
        dir.delete();
    }

    /** Seed: a phone account (as registration makes it); returns its FenronixId. */
    public synchronized String addUser(String uid, String password) {
        return (String) newUser(uid, password, "fenronix", "male", "").get("FenronixId");
    }

    /** Seed: a system notice for one user ("" = everyone). */
    public synchronized void addSystemMessage(String destUid, String content) {
        rows("systemmessages").add(rec("Id", String.valueOf(++seq), "SrcUid", "", "DestUid", destUid, "Content", content,
                "Type", "system", "Time", now(), "ReadFlag", "false", "SrcAvatar", ""));
    }

    /** Seed: offer a new version; update.xml then describes it and /files/ serves the file. */
    public synchronized void offerUpdate(int versionCode, String fileName, String description, byte[] apk) {
        try {
            Files.write(new File(dir, fileName).toPath(), apk);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        update = rec("version", versionCode, "fileName", fileName, "description", description);
    }

    /** A copy of one table (users, partners, attentions, messages, systemmessages, posts, replies, praises,
     *  collections, reports, diaries, diaryreplies, pushtokens, useractivity, smscodes). */
    public synchronized List<Map<String, Object>> table(String name) {
        return copy(rows(name));
    }

    void handle(HttpExchange ex) throws IOException {
        byte[] out = new byte[0];
        int status = 200;
        String type = "application/json; charset=utf-8";
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/(app|api|fenronix)/", "/").substring(1);
            String base = "http://" + ex.getRequestHeaders().getFirst("Host");
            if (path.startsWith("files/")) {
                File f = new File(dir, path.substring(6).replace("/", ""));
                type = String.valueOf(URLConnection.guessContentTypeFromName(f.getName()));
                if (f.isFile()) out = Files.readAllBytes(f.toPath());
                else status = 404;
            } else if (path.equals("update.xml")) {
                type = "text/xml; charset=utf-8";
                out = updateXml(base).getBytes(StandardCharsets.UTF_8);
            } else {
                Map<String, String> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
                List<String[]> files = new ArrayList<>();
                form(ex.getRequestURI().getRawQuery(), p);
                byte[] body = ex.getRequestBody().readAllBytes();
                String ct = ex.getRequestHeaders().getFirst("Content-Type");
                Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct == null ? "" : ct);
                if (ct != null && ct.startsWith("multipart/") && m.find()) multipart(body, m.group(1), p, files);
                else form(new String(body, StandardCharsets.UTF_8), p);
                synchronized (this) {
                    Map<String, Object> r = answer(path, p, files, base + "/files/");
                    if (r == null) status = 404;
                    else out = gson.toJson(r).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    Map<String, Object> answer(String path, Map<String, String> p, List<String[]> files, String fileUrl) {
        String uid = text(p, "Uid");
        switch (path) {
            // ---- account
            case "user/login": {
                Map<String, Object> u = user(uid);
                String type = text(p, "LoginType");
                boolean outside = type.equalsIgnoreCase("weibo") || type.equalsIgnoreCase("qq");
                if (u == null && outside && !uid.isEmpty()) u = newUser(uid, "", type, gender(p), "");
                if (u == null) return fail("user_not_exist");
                boolean madeOutside = !text(u, "LoginType").equals("fenronix");
                if (madeOutside ? !text(u, "LoginType").equalsIgnoreCase(type) : !passwords.get(uid).equals(text(p, "Password")))
                    return fail("password_is_err");
                return ok("FenronixId", u.get("FenronixId"), "userinfo", u);
            }
            case "user/updatepushtoken":
                rows("pushtokens").removeIf(r -> uid.equals(r.get("Uid")));
                rows("pushtokens").add(rec("Uid", uid, "PushToken", text(p, "PushToken"), "OSType", text(p, "OSType")));
                return ok();
            case "useractivity/new":
                if (where("useractivity", r -> uid.equals(r.get("Uid")) && today().equals(r.get("Date"))).isEmpty())
                    rows("useractivity").add(rec("Uid", uid, "Date", today()));
                return ok();
            case "sendSMS": {
                String phone = text(p, "phone"), sms = text(p, "smstype");
                boolean known = user(phone) != null;
                if (sms.equalsIgnoreCase("SmsRegist") && known) return fail("duplicate");
                if (!sms.equalsIgnoreCase("SmsRegist") && !known) return fail("phonenumber_not_regist");
                if (sms.equalsIgnoreCase("SmsNewPassword")) {
                    if (!codeTyped(phone, p)) return fail("code_is_err");
                    passwords.put(phone, text(p, "smscontent"));
                    return ok();
                }
                String code = String.valueOf(100000 + new SecureRandom().nextInt(900000));
                rows("smscodes").removeIf(r -> phone.equals(r.get("Phone")));
                rows("smscodes").add(rec("Phone", phone, "Code", code));
                // Unlike a backend that texts the code to the phone, this only prints it to
                // standard output.
                System.out.println("SMS to " + phone + ": 验证码 " + code);
                return ok();
            }
            case "user/new": {
                if (uid.isEmpty() || text(p, "Password").isEmpty()) return fail("invalid");
                if (user(uid) != null) return fail("duplicate");
                if (!codeTyped(uid, p)) return fail("code_is_err");
                String birthday = text(p, "Birthday").equals("null") ? "" : text(p, "Birthday");
                newUser(uid, text(p, "Password"), "fenronix", gender(p), birthday);
                return ok();
            }
            case "user/update": {
                Map<String, Object> u = user(uid);
                if (u == null) return fail("user_not_exist");
                for (String k : new String[]{"Birthday", "Email"}) if (p.containsKey(k)) u.put(k, text(p, k));
                if (p.containsKey("Gen")) u.put("Gender", gender(p));
                return ok();
            }
            case "user/queryuserbadge": {
                Map<String, Object> u = user(uid);
                if (u == null) return fail("user_not_exist");
                return ok("privatemessagecount", where("messages", r -> uid.equals(r.get("DestUid"))
                                && "false".equals(r.get("ReadFlag")) && !"suggestion".equals(r.get("Type"))).size(),
                        "attentionrequestcount", where("attentions", r -> u.get("FenronixId").equals(r.get("ToFenronixId"))
                                && "request".equals(r.get("Status"))).size());
            }
            // ---- partners, places, follow requests
            case "partner/query":
                return ok("partnerlist", where("partners", r -> text(p, "OwnerUid").equals(r.get("OwnerUid"))));
            case "partner/new": {
                if (user(text(p, "OwnerUid")) == null) return fail("user_not_exist");
                if (text(p, "Name").isEmpty()) return fail("invalid");
                Map<String, Object> q = rec("Id", ++seq, "Weight", 0, "PhotoLink", "", "Name", text(p, "Name"),
                        "Description", text(p, "Description"), "Birthday", text(p, "Birthday"), "OwnerUid", text(p, "OwnerUid"),
                        "Gender", gender(p), "AttentionFlag", "false", "FenronixId", "0");
                rows("partners").add(q);
                return ok("PartnerId", q.get("Id"));
            }
            case "partner/update": {
                Map<String, Object> q = partner(text(p, "OwnerUid"), text(p, "Id"));
                if (q == null) return fail("partner_not_exist");
                String old = text(q, "Name");
                for (String k : new String[]{"Name", "Birthday", "Description"}) if (p.containsKey(k)) q.put(k, text(p, k));
                if (p.containsKey("Gender")) q.put("Gender", gender(p));
                for (Map<String, Object> d : diaries(text(p, "OwnerUid"))) {
                    Map<String, Object> b = base(d);
                    List<String> who = new ArrayList<>(Arrays.asList(text(b, "Who").split("#", -1)));
                    who.replaceAll(w -> w.equals(old) ? text(q, "Name") : w);
                    b.put("Who", String.join("#", who));
                }
                return ok();
            }
            case "partner/delete":
            case "partner/disattention": {
                Map<String, Object> q = partner(text(p, "OwnerUid"), text(p, "Id"));
                if (q == null) return fail("partner_not_exist");
                unbind(q);
                if (path.equals("partner/delete")) rows("partners").remove(q);
                return ok("PartnerId", q.get("Id"));
            }
            case "place/query": {
                List<Map<String, Object>> list = new ArrayList<>();
                Set<String> names = new LinkedHashSet<>();
                for (String[] pl : PLACES) {
                    list.add(rec("Type", pl[0], "Name", pl[1]));
                    names.add(pl[1]);
                }
                for (Map<String, Object> d : diaries(uid))
                    for (String n : text(base(d), "Place").split("#"))
                        if (!n.isEmpty() && names.add(n)) list.add(rec("Type", "自定义", "Name", n));
                return ok("placelist", list);
            }
            case "attention/query": {
                Map<String, Object> u = user(text(p, "QueryUid"));
                if (u == null) return fail("user_not_exist");
                Object id = u.get("FenronixId");
                return ok("attentionlist", where("attentions", r -> id.equals(r.get("FromFenronixId"))
                        || id.equals(r.get("ToFenronixId"))));
            }
            case "attention/verifykeaaiid":
                return find("users", "FenronixId", text(p, "FenronixId")) == null ? fail("user_not_exist") : ok();
            case "attention/request": {
                Map<String, Object> from = find("users", "FenronixId", text(p, "FromFenronixId"));
                if (from == null || find("users", "FenronixId", text(p, "ToFenronixId")) == null)
                    return fail("user_not_exist");
                if (!text(from, "AttentionUid").isEmpty()) return fail("Self_Attention_exist");
                if (partner(text(from, "Uid"), text(p, "PartnerId")) == null) return fail("partner_not_exist");
                rows("attentions").add(rec("Id", ++seq, "SessionId", text(p, "SessionId"), "FromFenronixId",
                        text(p, "FromFenronixId"), "ToFenronixId", text(p, "ToFenronixId"), "PartnerId", text(p, "PartnerId"),
                        "Message", text(p, "Message"), "Status", "request", "Time", now()));
                return ok();
            }
            case "attention/ack": {
                Map<String, Object> a = find("attentions", "SessionId", text(p, "SessionId"));
                if (a == null || !"request".equals(a.get("Status"))) return fail("request_not_exist");
                Map<String, Object> from = find("users", "FenronixId", a.get("FromFenronixId"));
                Map<String, Object> to = find("users", "FenronixId", a.get("ToFenronixId"));
                boolean accept = text(p, "Type").equalsIgnoreCase("accept");
                if (accept) {
                    Map<String, Object> pa = partner(text(from, "Uid"), text(a, "PartnerId"));
                    Map<String, Object> pb = partner(text(to, "Uid"), text(p, "PartnerId"));
                    if (pa == null || pb == null) return fail("partner_not_exist");
                    if (!text(from, "AttentionUid").isEmpty() || !text(to, "AttentionUid").isEmpty())
                        return fail("Self_Attention_exist");
                    pa.put("AttentionFlag", "true");
                    pa.put("FenronixId", to.get("FenronixId"));
                    pb.put("AttentionFlag", "true");
                    pb.put("FenronixId", from.get("FenronixId"));
                    from.put("AttentionUid", to.get("Uid"));
                    to.put("AttentionUid", from.get("Uid"));
                }
                a.put("Status", accept ? "accepted" : "rejected");
                rows("systemmessages").add(rec("Id", String.valueOf(++seq), "SrcUid", text(to, "Uid"), "DestUid", text(from, "Uid"),
                        "Content", "渴爱号" + a.get("ToFenronixId") + (accept ? "接受" : "拒绝") + "了您的关注请求",
                        "Type", "system", "Time", now(), "ReadFlag", "false", "SrcAvatar", text(to, "Avatar")));
                return ok();
            }
            // ---- messages
            case "privatemessage/new": {
                if (text(p, "Content").isEmpty()) return fail("invalid");
                String src = text(p, "SrcUid"), dest = text(p, "DestUid");
                rows("messages").add(rec("Id", String.valueOf(++seq), "SrcUid", src, "DestUid", dest,
                        "Content", text(p, "Content"), "Type", p.containsKey("Type") ? text(p, "Type") : "normal",
                        "Time", now(), "ReadFlag", "false", "SrcAvatar", text(user(src), "Avatar")));
                return ok("count", where("messages", r -> src.equals(r.get("SrcUid")) && dest.equals(r.get("DestUid"))
                        || dest.equals(r.get("SrcUid")) && src.equals(r.get("DestUid"))).size());
            }
            case "privatemessage/query":
            case "systemmessage/query": {
                String dest = text(p, "DestUid");
                boolean sys = path.startsWith("system");
                List<Map<String, Object>> list = where(sys ? "systemmessages" : "messages", r -> sys
                        ? dest.equals(r.get("DestUid")) || "".equals(r.get("DestUid"))
                        : !"suggestion".equals(r.get("Type")) && (dest.equals(r.get("DestUid")) || dest.equals(r.get("SrcUid"))));
                list.sort(Comparator.comparing(r -> text(r, "Time")));
                Map<String, Object> res = ok(sys ? "systemmessagelist" : "privatemessagelist", copy(list));
                for (Map<String, Object> r : list) if (dest.equals(r.get("DestUid"))) r.put("ReadFlag", "true");
                return res;
            }
            case "privatemessage/delete":
                return rows("messages").removeIf(r -> text(p, "Id").equals(r.get("Id")) && text(p, "DestUid").equals(r.get("DestUid")))
                        ? ok() : fail("message_not_exist");
            case "healthstat/query":
                return health(uid, text(p, "Stattype").equalsIgnoreCase("All"), text(p, "Statduration").equalsIgnoreCase("Month"),
                        Math.max(1, toInt(text(p, "DurationCount"), 6)));
            // ---- diaries
            case "diary/new":
            case "diary/update": {
                if (user(uid) == null) return fail("user_not_exist");
                if (text(p, "Recordid").isEmpty()) return fail("invalid");
                Map<String, Object> d = diary(uid, text(p, "Recordid"));
                if (d == null) rows("diaries").add(d = rec("baseinfo", null, "imagelist", new ArrayList<String>(),
                        "audiolist", new ArrayList<String>()));
                Map<String, Object> b = new LinkedHashMap<>();
                for (String k : DIARY_TEXT) b.put(k, text(p, k));
                for (String k : DIARY_INT) b.put(k, toInt(text(p, k), 0));
                for (String k : DIARY_TAIL) b.put(k, text(p, k));
                d.put("baseinfo", b);
                List<String> images = new ArrayList<>(), audios = new ArrayList<>();
                for (String[] f : files)
                    (f[0].startsWith("audio") || !f[0].startsWith("image")
                            && f[1].matches("(?i).*\\.(mp4|m4a|aac|amr|3gp|mp3|wav)") ? audios : images).add(fileUrl + f[1]);
                media(d, "imagelist", (Integer) b.get("ImageCount"), images);
                media(d, "audiolist", (Integer) b.get("AudioCount"), audios);
                return ok();
            }
            case "diary/query": {
                // Asked by another user (QueryUid): only the diaries about the partner bound to that user.
                String asker = p.containsKey("QueryUid") ? text(p, "QueryUid") : uid;
                Map<String, Object> bound = find("partners", "OwnerUid", uid, "AttentionFlag", "true",
                        "FenronixId", text(user(asker), "FenronixId"));
                List<Map<String, Object>> list = where("diaries", d -> uid.equals(base(d).get("Uid")) && (asker.equals(uid)
                        || bound != null && Arrays.asList(text(base(d), "Who").split("#")).contains(bound.get("Name"))));
                list.sort(Comparator.comparing((Map<String, Object> d) -> text(base(d), "RecordDate"))
                        .thenComparing(d -> text(base(d), "UpdateTime")).reversed());
                return ok("Uid", uid, "AttentionUid", text(user(uid), "AttentionUid"), "diarylist", list);
            }
            case "diary/delete": {
                Map<String, Object> d = diary(uid, text(p, "Recordid"));
                if (d == null) return fail("diary_not_exist");
                rows("diaries").remove(d);
                drop(d.get("imagelist"));
                drop(d.get("audiolist"));
                rows("diaryreplies").removeIf(r -> text(p, "Recordid").equals(r.get("FatherDiaryID")));
                return ok();
            }
            case "diaryreply/new": {
                String id = text(p, "FatherDiaryID");
                if (text(p, "Content").isEmpty()) return fail("invalid");
                if (where("diaries", d -> id.equals(base(d).get("Recordid"))).isEmpty()) return fail("diary_not_exist");
                if (toInt(text(p, "FatherReplyID"), -1) != -1 && find("diaryreplies", "ReplyID", text(p, "FatherReplyID")) == null)
                    return fail("reply_not_exist");
                rows("diaryreplies").add(rec("ReplyID", ++seq, "FatherDiaryID", id, "FatherReplyID", toInt(text(p, "FatherReplyID"), -1),
                        "Content", text(p, "Content"), "PraiseTimes", 0, "ReplyerID", text(p, "ReplyerID"),
                        "ReplyerAvatar", text(user(text(p, "ReplyerID")), "Avatar"), "CreateTime", now()));
                return ok("count", where("diaryreplies", r -> id.equals(r.get("FatherDiaryID"))).size());
            }
            case "diaryreply/delete":
            case "reply/delete": {
                String table = path.startsWith("diary") ? "diaryreplies" : "replies";
                Map<String, Object> r = find(table, "ReplyID", toInt(text(p, "ReplyID"), 0));
                if (r == null || !text(p, "ReplyerID").equals(r.get("ReplyerID"))) return fail("no_permission");
                rows(table).remove(r);
                if (table.equals("diaryreplies")) return ok();
                return ok("count", recount(find("posts", "PostID", r.get("FatherPostID"))));
            }
            case "diaryreply/query": {
                String id = text(p, "FatherDiaryID");
                return ok("FatherDiaryID", id, "replylist",
                        withFathers("diaryreplies", where("diaryreplies", r -> id.equals(r.get("FatherDiaryID")))));
            }
            // ---- community
            case "post/new": {
                if (user(text(p, "PosterID")) == null) return fail("user_not_exist");
                if (text(p, "Content").isEmpty()) return fail("invalid");
                List<String> thumbs = new ArrayList<>(), large = new ArrayList<>();
                for (String[] f : files.subList(0, Math.min(9, files.size()))) {
                    large.add(fileUrl + f[1]);
                    thumbs.add(fileUrl + thumbnail(f[1]));
                }
                rows("posts").add(rec("PostID", ++seq, "ImageCount", large.size(), "ReplyTimes", 0, "ViewTimes", 0,
                        "PraiseTimes", 0, "CreateTime", now(), "LastReplyTime", now(), "PosterID", text(p, "PosterID"),
                        "Forum", text(p, "Forum"), "Content", text(p, "Content"), "PosterAvatar", text(user(text(p, "PosterID")), "Avatar"),
                        "imagelist", thumbs, "largeimagelist", large));
                return ok();
            }
            case "post/list": {
                String cat = text(p, "Category"), forum = text(p, "Forum");
                int from = toInt(text(p, "PostID"), 0);
                List<Map<String, Object>> list;
                if (!text(p, "StartPostID").isEmpty()) {
                    // feed refresh: the posts newer than StartPostID oldest first, the page below it as history
                    int since = toInt(text(p, "StartPostID"), 0), count = toInt(text(p, "Count"), 20);
                    List<Map<String, Object>> newer = where("posts", r -> (Integer) r.get("PostID") > since
                            && (forum.isEmpty() || forum.equals(r.get("Forum"))));
                    List<Map<String, Object>> older = where("posts", r -> (Integer) r.get("PostID") <= since
                            && (forum.isEmpty() || forum.equals(r.get("Forum"))));
                    Collections.reverse(older);
                    List<Map<String, Object>> items = new ArrayList<>(), history = new ArrayList<>();
                    for (Map<String, Object> r : newer.subList(Math.max(0, newer.size() - count), newer.size()))
                        items.add(rec("baseinfo", r, "imagelist", r.get("imagelist")));
                    for (Map<String, Object> r : older.subList(0, Math.min(older.size(), count)))
                        history.add(rec("baseinfo", r, "imagelist", r.get("imagelist")));
                    return ok("postlist", items, "historylist", history, "Forum", forum, "StartPostID", since);
                } else if (cat.equalsIgnoreCase("one")) {
                    list = where("posts", r -> r.get("PostID").equals(from));
                    list.forEach(r -> r.put("ViewTimes", (Integer) r.get("ViewTimes") + 1));
                } else {
                    list = where("posts", r -> cat.equalsIgnoreCase("collection")
                            ? find("collections", "Uid", uid, "ObjectId", r.get("PostID")) != null
                            : cat.equalsIgnoreCase("my") ? uid.equals(r.get("PosterID"))
                            : (forum.isEmpty() || forum.equals(r.get("Forum"))) && (from <= 0 || (Integer) r.get("PostID") < from));
                    Collections.reverse(list);
                    int start = Math.min(list.size(), Math.max(0, toInt(text(p, "Start"), 0)));
                    list = list.subList(start, Math.min(list.size(), start + toInt(text(p, "Count"), 20)));
                }
                List<Map<String, Object>> items = new ArrayList<>();
                for (Map<String, Object> r : list) items.add(rec("baseinfo", r, "imagelist", r.get("imagelist")));
                return ok("postlist", items, "historylist", new ArrayList<>(), "Forum", forum,
                        "StartPostID", list.isEmpty() ? 0 : list.get(list.size() - 1).get("PostID"));
            }
            case "post/delete": {
                Map<String, Object> post = find("posts", "PostID", toInt(text(p, "PostID"), 0));
                if (post == null) return fail("post_not_exist");
                if (!text(p, "PosterID").equals(post.get("PosterID")) && !text(p, "PosterID").equals(ADMIN))
                    return fail("no_permission");
                Object id = post.get("PostID");
                rows("posts").remove(post);
                drop(post.get("largeimagelist"));
                drop(post.get("imagelist"));
                for (String tb : new String[]{"replies", "praises"}) rows(tb).removeIf(r -> id.equals(r.get("FatherPostID")));
                for (String tb : new String[]{"collections", "reports"}) rows(tb).removeIf(r -> id.equals(r.get("ObjectId")));
                return ok();
            }
            case "collection/new":
            case "report/new": {
                boolean report = path.startsWith("report");
                int id = toInt(text(p, report ? "PostID" : "ObjectId"), 0);
                String who = text(p, report ? "Reporter" : "Uid");
                if (find("posts", "PostID", id) == null) return fail("post_not_exist");
                if (report) rows("reports").add(rec("Reporter", who, "ObjectId", id, "Type", text(p, "Type"), "Time", now()));
                else if (find("collections", "Uid", who, "ObjectId", id) == null)
                    rows("collections").add(rec("Uid", who, "ObjectId", id, "Type", text(p, "Type")));
                return ok();
            }
            case "reply/query": {
                int id = toInt(text(p, "PostID"), 0);
                return ok("PostID", String.valueOf(id), "replylist",
                        withFathers("replies", where("replies", r -> r.get("FatherPostID").equals(id))));
            }
            case "reply/list": {
                List<Map<String, Object>> list = where("replies", r -> uid.equals(
                        (Integer) r.get("FatherReplyID") == -1 ? text(find("posts", "PostID", r.get("FatherPostID")), "PosterID")
                                : text(find("replies", "ReplyID", r.get("FatherReplyID")), "ReplyerID")));
                Collections.reverse(list);
                return ok("replylist", withFathers("replies", list));
            }
            case "reply/new": {
                Map<String, Object> post = find("posts", "PostID", toInt(text(p, "FatherPostID"), 0));
                if (post == null) return fail("post_not_exist");
                if (text(p, "Content").isEmpty()) return fail("invalid");
                if (toInt(text(p, "FatherReplyID"), -1) != -1 && find("replies", "ReplyID", text(p, "FatherReplyID")) == null)
                    return fail("reply_not_exist");
                rows("replies").add(rec("ReplyID", ++seq, "FatherPostID", post.get("PostID"), "FatherReplyID",
                        toInt(text(p, "FatherReplyID"), -1), "Content", text(p, "Content"), "PraiseTimes", 0,
                        "ReplyerID", text(p, "ReplyerID"), "ReplyerAvatar", text(user(text(p, "ReplyerID")), "Avatar"), "CreateTime", now()));
                post.put("LastReplyTime", now());
                return ok("count", recount(post));
            }
            case "praise/update": {
                int postId = toInt(text(p, "FatherPostID"), 0), replyId = toInt(text(p, "FatherReplyID"), -1);
                Map<String, Object> target = replyId == -1 ? find("posts", "PostID", postId) : find("replies", "ReplyID", replyId);
                if (target == null) return fail("not_exist");
                if (find("praises", "Uid", uid, "FatherPostID", postId, "FatherReplyID", replyId) == null) {
                    rows("praises").add(rec("Uid", uid, "FatherPostID", postId, "FatherReplyID", replyId));
                    target.put("PraiseTimes", (Integer) target.get("PraiseTimes") + 1);
                }
                return ok("count", target.get("PraiseTimes"));
            }
            default:
                return null;
        }
    }

    Map<String, Object> health(String uid, boolean all, boolean month, int periods) {
        Calendar c = Calendar.getInstance();
        if (month) c.set(Calendar.DAY_OF_MONTH, 1);
        else c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        int unit = month ? Calendar.MONTH : Calendar.WEEK_OF_YEAR;
        c.add(unit, 1 - periods);
        String[] bounds = new String[periods + 1];
        for (int i = 0; i <= periods; i++, c.add(unit, 1)) bounds[i] = day.format(c.getTime());
        List<Integer> counts = new ArrayList<>(Collections.nCopies(periods, 0));
        Map<String, Integer> places = new LinkedHashMap<>(), poses = new LinkedHashMap<>();
        Set<String> partners = new HashSet<>();
        for (Map<String, Object> d : rows("diaries")) {
            Map<String, Object> b = base(d);
            String date;
            try {
                date = day.format(day.parse(text(b, "RecordDate")));
            } catch (Exception e) {
                continue;
            }
            if (!all && !uid.equals(b.get("Uid")) || !"RecordSex".equalsIgnoreCase(text(b, "RecordType"))
                    || date.compareTo(bounds[0]) < 0 || date.compareTo(bounds[periods]) >= 0) continue;
            int i = 0;
            while (date.compareTo(bounds[i + 1]) >= 0) i++;
            counts.set(i, counts.get(i) + 1);
            for (String n : text(b, "Place").split("#")) if (!n.isEmpty()) places.merge(n, 1, Integer::sum);
            for (String n : text(b, "Pose").split("#")) if (!n.isEmpty()) poses.merge(n, 1, Integer::sum);
            for (String n : text(b, "Who").split("#")) if (!n.isEmpty() && !n.equals("我")) partners.add(b.get("Uid") + "#" + n);
        }
        int total = counts.stream().mapToInt(Integer::intValue).sum();
        return ok("Stattype", all ? "All" : "One",
                "countlist", rec("DairyCount", String.valueOf(total), "PartnerCount", String.valueOf(partners.size()),
                        "PeriodCount", String.format(Locale.US, "%.1f", total / (double) periods)),
                "durationstatinfo", rec("Statduration", month ? "Month" : "Week",
                        "statitemlist", List.of(rec("Statname", "Count", "durationcountlist", counts))),
                "ratiostatinfo", List.of(rec("Statname", "Place", "itemcountlist", places),
                        rec("Statname", "Pose", "itemcountlist", poses)));
    }

    // ---- data helpers

    List<Map<String, Object>> rows(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    List<Map<String, Object>> where(String table, java.util.function.Predicate<Map<String, Object>> test) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> r : rows(table)) if (test.test(r)) list.add(r);
        return list;
    }

    /** The first record whose keys hold the given values (compared as text). */
    Map<String, Object> find(String table, Object... kv) {
        for (Map<String, Object> r : rows(table)) {
            boolean all = true;
            for (int i = 0; i < kv.length; i += 2) all &= String.valueOf(r.get((String) kv[i])).equals(String.valueOf(kv[i + 1]));
            if (all) return r;
        }
        return null;
    }

    Map<String, Object> user(String uid) {
        return find("users", "Uid", uid);
    }

    /** Whether the request's Code is the one last texted to the phone; a match uses it up. */
    boolean codeTyped(String phone, Map<String, String> p) {
        return rows("smscodes").removeIf(r -> phone.equals(r.get("Phone")) && text(p, "Code").equals(r.get("Code")));
    }

    Map<String, Object> newUser(String uid, String password, String loginType, String gender, String birthday) {
        Map<String, Object> u = rec("Uid", uid, "FenronixId", String.valueOf(++fenronixSeq), "RegTime", now(),
                "Gender", gender, "Email", "", "LoginType", loginType, "Birthday", birthday, "QQ", "", "Avatar", "",
                "AttentionUid", "", "LoginName", uid);
        rows("users").add(u);
        passwords.put(uid, password);
        return u;
    }

    Map<String, Object> partner(String owner, String id) {
        return find("partners", "OwnerUid", owner, "Id", toInt(id, 0));
    }

    /** Ends the binding of a partner on both sides. */
    void unbind(Map<String, Object> q) {
        Map<String, Object> owner = user(text(q, "OwnerUid"));
        Map<String, Object> other = "true".equals(q.get("AttentionFlag")) ? find("users", "FenronixId", q.get("FenronixId")) : null;
        if (other != null && owner != null) {
            for (Map<String, Object> r : where("partners", r -> other.get("Uid").equals(r.get("OwnerUid"))
                    && text(owner, "FenronixId").equals(r.get("FenronixId")))) {
                r.put("AttentionFlag", "false");
                r.put("FenronixId", "0");
            }
            other.put("AttentionUid", "");
            owner.put("AttentionUid", "");
        }
        q.put("AttentionFlag", "false");
        q.put("FenronixId", "0");
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> base(Map<String, Object> diary) {
        return (Map<String, Object>) diary.get("baseinfo");
    }

    List<Map<String, Object>> diaries(String uid) {
        return where("diaries", d -> uid.equals(base(d).get("Uid")));
    }

    Map<String, Object> diary(String uid, String recordId) {
        for (Map<String, Object> d : diaries(uid)) if (recordId.equals(base(d).get("Recordid"))) return d;
        return null;
    }

    /** A count of 0 clears the media, received files replace them, otherwise they stay. */
    @SuppressWarnings("unchecked")
    void media(Map<String, Object> d, String key, int count, List<String> received) {
        List<String> list = (List<String>) d.get(key);
        if (count == 0 || !received.isEmpty()) {
            drop(new ArrayList<>(list));
            list.clear();
            list.addAll(received);
        }
    }

    @SuppressWarnings("unchecked")
    void drop(Object urls) {
        for (String u : (List<String>) urls) new File(dir, u.substring(u.lastIndexOf('/') + 1)).delete();
    }

    int recount(Map<String, Object> post) {
        if (post == null) return 0;
        int count = where("replies", r -> post.get("PostID").equals(r.get("FatherPostID"))).size();
        post.put("ReplyTimes", count);
        return count;
    }

    /** Copies of the replies, each with its parent (if it still exists) as fatherComment. */
    List<Map<String, Object>> withFathers(String table, List<Map<String, Object>> replies) {
        List<Map<String, Object>> list = copy(replies);
        for (Map<String, Object> r : list) {
            Map<String, Object> father = find(table, "ReplyID", r.get("FatherReplyID"));
            if (father != null) r.put("fatherComment", new LinkedHashMap<>(father));
        }
        return list;
    }

    static List<Map<String, Object>> copy(List<Map<String, Object>> list) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : list) out.add(new LinkedHashMap<>(r));
        return out;
    }

    /** A small JPEG of an uploaded picture, or the picture itself when it is small or not readable. */
    String thumbnail(String name) {
        try {
            BufferedImage img = ImageIO.read(new File(dir, name));
            double k = img == null ? 1 : 240.0 / Math.max(img.getWidth(), img.getHeight());
            if (k >= 1) return name;
            BufferedImage small = new BufferedImage(Math.max(1, (int) (img.getWidth() * k)),
                    Math.max(1, (int) (img.getHeight() * k)), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = small.createGraphics();
            g.drawImage(img, 0, 0, small.getWidth(), small.getHeight(), null);
            g.dispose();
            String thumb = "thumb_" + name.replaceAll("\\.\\w+$", "") + ".jpg";
            ImageIO.write(small, "jpg", new File(dir, thumb));
            return thumb;
        } catch (IOException e) {
            return name;
        }
    }

    String updateXml(String base) {
        synchronized (this) {
            if (update == null) return "<?xml version=\"1.0\" encoding=\"utf-8\"?><update><info><version>0</version></info></update>";
            return "<?xml version=\"1.0\" encoding=\"utf-8\"?><update><info><version>" + update.get("version")
                    + "</version><fileName>" + update.get("fileName") + "</fileName><url>" + base + "/files/"
                    + update.get("fileName") + "</url><description>" + update.get("description")
                    + "</description></info></update>";
        }
    }

    // ---- request and value helpers

    static void form(String text, Map<String, String> p) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    /** Fields go to p; each file is saved and listed as {part name, stored name}. */
    synchronized void multipart(byte[] body, String boundary, Map<String, String> p, List<String[]> files) throws IOException {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0 && pos + delim.length + 2 <= body.length && body[pos + delim.length] != '-') {
            int start = pos + delim.length + 2, next = indexOf(body, delim, start);
            int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || head < 0) break;
            String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
            String name = attr(headers, "name"), file = attr(headers, "filename");
            byte[] data = Arrays.copyOfRange(body, head + 4, next - 2);
            if (file == null) p.put(name, new String(data, StandardCharsets.UTF_8));
            else {
                String stored = (++seq) + "_" + file.replaceAll(".*[/\\\\]", "").replaceAll("[^A-Za-z0-9._-]", "_");
                Files.write(new File(dir, stored).toPath(), data);
                files.add(new String[]{name == null ? "" : name, stored});
            }
            pos = next;
        }
    }

    static String attr(String headers, String key) {
        Matcher m = Pattern.compile("(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    static Map<String, Object> rec(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    static Map<String, Object> ok(Object... kv) {
        Map<String, Object> r = rec("returnresult", "success", "cause", "");
        r.putAll(rec(kv));
        return r;
    }

    static Map<String, Object> fail(String cause) {
        return rec("returnresult", "failure", "cause", cause);
    }

    /** A value as text, "" when absent. */
    static String text(Map<String, ?> m, String key) {
        Object v = m == null ? null : m.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    static int toInt(String v, int def) {
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static String gender(Map<String, String> p) {
        String g = text(p, p.containsKey("Gen") ? "Gen" : "Gender");
        return g.equalsIgnoreCase("female") ? "female" : "male";
    }

    String now() {
        return time.format(new Date());
    }

    String today() {
        return day.format(new Date());
    }
}
