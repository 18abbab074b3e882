package newsserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Working replacement for the app's news server (news.example), which can't be had here. It keeps
 * users, news by type with headlines and an ad, comments with support counts and replies,
 * favourites, shares with their day, columns and subscriptions in memory, seeded from
 * stubs/news-data.json, and answers every call the app makes from that state. The app reaches it
 * through the JVM's proxy setting (http.proxyHost / http.proxyPort), so requests arrive with the
 * absolute http://news.example/... URI and are routed on its path.
 *
 * Run alone: NewsServer [port] (default 8080), on 127.0.0.1.
 */
public class NewsServer {

    private static final String PREFIX = "/index.php/api/index/android_v1/opt/";

    private final HttpServer server;
    private final List<JSONObject> news = new ArrayList<>();
    private final List<JSONObject> comments = new ArrayList<>();
    private final List<JSONObject> columns = new ArrayList<>();
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, LinkedHashSet<Integer>> favorites = new HashMap<>();
    private final List<JSONObject> shares = new ArrayList<>();
    private final Map<String, LinkedHashSet<String>> books = new HashMap<>();

    private NewsServer(int port, String dataFile) throws IOException {
        JSONObject data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(dataFile)),
                StandardCharsets.UTF_8));
        for (Object o : data.getJSONArray("news")) news.add((JSONObject) o);
        for (Object o : data.getJSONArray("comments")) comments.add((JSONObject) o);
        for (Object o : data.getJSONArray("columns")) columns.add((JSONObject) o);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on 127.0.0.1 (port 0: a free one), seeded from stubs/news-data.json. */
    public static NewsServer start(int port) throws IOException {
        return new NewsServer(port, System.getProperty("newsserver.data", "stubs/news-data.json"));
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        NewsServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("News server on 127.0.0.1:" + s.getPort()
                + " (run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + s.getPort() + ")");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JSONObject answer = null;
        if (path.startsWith(PREFIX)) {
            String call = path.substring(PREFIX.length()).replace("/", "");
            try {
                answer = answer(call, params(exchange));
            } catch (RuntimeException e) {
                answer = error("bad request: " + e.getMessage());
            }
        }
        byte[] body = answer == null ? new byte[0] : answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The form fields, or the fields of a JSON object body, and the query string. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        String body = bytes.toString(StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            for (Map.Entry<String, Object> e : JSON.parseObject(body).entrySet()) {
                params.put(e.getKey(), String.valueOf(e.getValue()));
            }
        } else {
            String query = exchange.getRequestURI().getRawQuery();
            String form = (query == null ? "" : query) + "&" + body;
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    private JSONObject answer(String call, Map<String, String> p) {
        JSONObject user = users.get(p.getOrDefault("user_id", ""));
        switch (call) {
            case "login":
                return login(p);
            case "getuserinfo":
                return user == null ? error("unknown user") : userInfo(user);
            case "getnewslist_new": {
                int type = Integer.parseInt(p.get("type"));
                List<JSONObject> ofType = select(n -> n.getIntValue("type") == type);
                JSONObject ok = pageOf(ofType, p, "list");
                if (ok != null) ok.put("top", fresh(select(n -> n.getIntValue("type") == type
                        && n.getBooleanValue("top"))));
                return orError(ok);
            }
            case "search": {
                String keyword = p.getOrDefault("keyword", "").trim();
                return orError(pageOf(select(n -> !keyword.isEmpty() && n.getString("title").contains(keyword)),
                        p, "list"));
            }
            case "getnewsinfo":
                return newsInfo(p);
            case "getnewscommment":
                return newsComments(p);
            case "readnews":
                return user == null ? error("unknown user") : readNews(user, p);
            case "dofavorite":
            case "unfavorite": {
                JSONObject item = newsById(p.get("news_id"));
                if (user == null || item == null) return error("unknown user or news");
                LinkedHashSet<Integer> favs = favorites.computeIfAbsent(user.getString("user_id"), k -> new LinkedHashSet<>());
                favs.remove(item.getIntValue("id"));
                if (call.equals("dofavorite")) favs.add(item.getIntValue("id"));
                return ok();
            }
            case "getfavoritelist":
                return user == null ? error("unknown user") : userNews(user, p, "favorite");
            case "getcommentlist":
                return user == null ? error("unknown user") : userNews(user, p, "comment");
            case "getsharelist":
                return user == null ? error("unknown user") : userNews(user, p, "share");
            case "getbook":
                return columnList(user);
            case "book":
            case "unbook": {
                if (user == null) return error("unknown user");
                Set<String> mine = books.computeIfAbsent(user.getString("user_id"), k -> new LinkedHashSet<>());
                for (String id : p.getOrDefault("book_id", "").split(",")) {
                    if (columnById(id) == null) continue;
                    if (call.equals("book")) mine.add(id); else mine.remove(id);
                }
                return ok();
            }
            case "getmybook": {
                if (user == null) return error("unknown user");
                JSONArray list = new JSONArray();
                for (String id : books.getOrDefault(user.getString("user_id"), new LinkedHashSet<>())) {
                    list.add(column(columnById(id)));
                }
                JSONObject ok = ok();
                ok.put("list", list);
                return ok;
            }
            case "getbooknews": {
                String book = p.get("book_id");
                if (columnById(book) == null) return error("unknown column");
                return orError(pageOf(select(n -> book.equals(n.getString("book"))), p, "list"));
            }
            default:
                return null;
        }
    }

    private JSONObject login(Map<String, String> p) {
        String type = p.getOrDefault("user_type", "");
        String openid = p.getOrDefault("user_openid", "");
        if (type.isEmpty() || openid.isEmpty()) return error("user_type and user_openid are needed");
        JSONObject user = null;
        for (JSONObject u : users.values()) {
            if (type.equals(u.getString("type")) && openid.equals(u.getString("openid"))) user = u;
        }
        if (user == null) {
            user = new JSONObject();
            user.put("user_id", String.valueOf(users.size() + 1));
            user.put("type", type);
            user.put("openid", openid);
            user.put("user_money", 0);
            user.put("user_score", 0);
            user.put("user_group", "普通会员");
            users.put(user.getString("user_id"), user);
        }
        user.put("user_name", p.get("user_name"));
        user.put("user_icon", p.get("user_icon"));
        JSONObject ok = ok();
        for (String key : new String[] {"user_id", "user_icon", "user_name"}) ok.put(key, user.get(key));
        return ok;
    }

    private JSONObject userInfo(JSONObject user) {
        String today = LocalDate.now().toString();
        JSONObject ok = ok();
        ok.put("today_mission", shares.stream().filter(s -> s.getString("user_id").equals(user.getString("user_id"))
                && s.getString("day").equals(today)).count());
        for (String key : new String[] {"user_group", "user_icon", "user_name", "user_money", "user_score"}) {
            ok.put(key, user.get(key));
        }
        return ok;
    }

    private JSONObject newsInfo(Map<String, String> p) {
        JSONObject item = newsById(p.get("news_id"));
        if (item == null) return error("unknown news");
        int id = item.getIntValue("id");
        List<JSONObject> sameType = select(n -> n.getIntValue("type") == item.getIntValue("type"));
        int at = sameType.indexOf(item);
        JSONObject up = at > 0 ? sameType.get(at - 1) : null;
        JSONObject down = at + 1 < sameType.size() ? sameType.get(at + 1) : null;
        JSONObject ok = ok();
        ok.put("news_url", item.getString("url") != null ? item.getString("url")
                : "http://news.example/news/" + id + ".html");
        ok.put("share_qzoneurl", "http://news.example/share/qzone/" + id + ".html");
        ok.put("share_wxurl", "http://news.example/share/weixin/" + id + ".html");
        ok.put("share_weburl", "http://news.example/share/web/" + id + ".html");
        for (Object[] side : new Object[][] {{"up", up}, {"down", down}}) {
            JSONObject n = (JSONObject) side[1];
            ok.put(side[0] + "_news", n == null ? "" : n.getString("id"));
            ok.put(side[0] + "_titlepic", n == null ? "" : n.getString("titlepic"));
            ok.put(side[0] + "_title", n == null ? "" : n.getString("title"));
            ok.put(side[0] + "_ftitle", n == null ? "" : n.getString("ftitle"));
        }
        String userId = p.get("user_id");
        ok.put("isfavorite", userId != null && favorites.getOrDefault(userId, new LinkedHashSet<>()).contains(id)
                ? "1" : "0");
        return ok;
    }

    private JSONObject newsComments(Map<String, String> p) {
        JSONObject item = newsById(p.get("news_id"));
        if (item == null) return error("unknown news");
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject c : comments) {
            if (c.getIntValue("news_id") == item.getIntValue("id")) all.add(c);
        }
        all.sort(Comparator.comparingLong((JSONObject c) -> c.getLongValue("ctime"))
                .thenComparingInt(c -> c.getIntValue("id")).reversed());
        List<JSONObject> hot = new ArrayList<>(all);
        hot.sort(Comparator.comparingInt((JSONObject c) -> c.getIntValue("support")).reversed());
        List<JSONObject> page = page(all, p);
        if (page == null) return error("pages start at 1");
        JSONObject ok = ok();
        ok.put("commment", commentList(page));
        ok.put("commment_hot", commentList(hot.subList(0, Math.min(3, hot.size()))));
        return ok;
    }

    private JSONArray commentList(List<JSONObject> list) {
        JSONArray out = new JSONArray();
        for (JSONObject c : list) {
            JSONObject o = new JSONObject();
            o.put("comments_id", c.getIntValue("id"));
            o.put("user_name", c.getString("user_name"));
            o.put("user_icon", c.getString("user_icon"));
            o.put("comments_content", c.getString("content"));
            o.put("support", String.valueOf(c.getIntValue("support")));
            o.put("up_commentid", c.getString("up_commentid") == null ? "" : c.getString("up_commentid"));
            o.put("comments_ctime", c.getLongValue("ctime"));
            o.put("comment_num", comments.stream().filter(r -> c.getString("id").equals(r.getString("up_commentid"))).count());
            out.add(o);
        }
        return out;
    }

    /** Applies each part that is sent: share, favourite, comments, supports, replies, news_up; counts one click. */
    private JSONObject readNews(JSONObject user, Map<String, String> p) {
        JSONObject item = newsById(p.get("news_id"));
        if (item == null) return error("unknown news");
        String uid = user.getString("user_id");
        int id = item.getIntValue("id");
        item.put("click", item.getIntValue("click") + 1);
        if ("1".equals(p.get("is_share"))) {
            for (String type : p.getOrDefault("share_type", "").split(",")) {
                if (type.trim().isEmpty()) continue;
                JSONObject share = new JSONObject();
                share.put("user_id", uid);
                share.put("news_id", id);
                share.put("type", type.trim());
                share.put("day", LocalDate.now().toString());
                shares.add(share);
                item.put("sharescore", item.getIntValue("sharescore") + 1);
                user.put("user_money", user.getIntValue("user_money") + 1);
            }
        }
        String favorite = p.getOrDefault("is_favorite", "0");
        if (favorite.equals("1") || favorite.equals("2")) {
            LinkedHashSet<Integer> favs = favorites.computeIfAbsent(uid, k -> new LinkedHashSet<>());
            favs.remove(id);
            if (favorite.equals("1")) favs.add(id);
        }
        if ("1".equals(p.get("is_comment"))) {
            for (Object text : JSON.parseArray(p.getOrDefault("comment", "[]"))) {
                addComment(user, id, String.valueOf(text), null);
            }
        }
        for (String cid : p.getOrDefault("support_comments_id", "").split(",")) {
            for (JSONObject c : comments) {
                if (c.getString("id").equals(cid.trim())) c.put("support", c.getIntValue("support") + 1);
            }
        }
        String reply = p.getOrDefault("reply", "[]");
        if (reply.startsWith("[")) {
            for (Object o : JSON.parseArray(reply)) {
                JSONObject r = (JSONObject) o;
                addComment(user, id, r.getString("comments_content"), r.getString("comment_num"));
            }
        }
        if (Integer.parseInt(p.getOrDefault("news_up", "0")) > 0) {
            item.put("popscore", item.getIntValue("popscore") + 1);
        }
        return ok();
    }

    private void addComment(JSONObject user, int newsId, String text, String replyTo) {
        if (text == null || text.trim().isEmpty()) return;
        JSONObject c = new JSONObject();
        c.put("id", comments.stream().mapToInt(x -> x.getIntValue("id")).max().orElse(0) + 1);
        c.put("news_id", newsId);
        c.put("user_id", user.getString("user_id"));
        c.put("user_name", user.getString("user_name"));
        c.put("user_icon", user.getString("user_icon"));
        c.put("content", text);
        c.put("ctime", System.currentTimeMillis() / 1000);
        c.put("support", 0);
        c.put("up_commentid", replyTo);
        comments.add(c);
        user.put("user_score", user.getIntValue("user_score") + 1);
    }

    /** The news items a user favourited, commented on or shared, most recent first. */
    private JSONObject userNews(JSONObject user, Map<String, String> p, String key) {
        String uid = user.getString("user_id");
        List<Integer> ids = new ArrayList<>();
        if (key.equals("favorite")) {
            ids.addAll(favorites.getOrDefault(uid, new LinkedHashSet<>()));
        } else {
            for (JSONObject o : key.equals("comment") ? comments : shares) {
                if (uid.equals(o.getString("user_id"))) {
                    ids.remove((Integer) o.getIntValue("news_id"));
                    ids.add(o.getIntValue("news_id"));
                }
            }
        }
        List<JSONObject> list = new ArrayList<>();
        for (int i = ids.size() - 1; i >= 0; i--) list.add(newsById(String.valueOf(ids.get(i))));
        return orError(pageOf(list, p, key));
    }

    private JSONObject columnList(JSONObject user) {
        JSONArray list = new JSONArray();
        for (JSONObject c : columns) {
            String id = c.getString("id");
            List<JSONObject> its = select(n -> id.equals(n.getString("book")));
            JSONObject o = column(c);
            o.put("title", its.isEmpty() ? "" : its.get(0).getString("title"));
            o.put("ftitle", its.isEmpty() ? "" : its.get(0).getString("ftitle"));
            o.put("is_book", user != null && books.getOrDefault(user.getString("user_id"), new LinkedHashSet<>())
                    .contains(id) ? "1" : "0");
            o.put("total", books.values().stream().filter(s -> s.contains(id)).count());
            list.add(o);
        }
        JSONObject ok = ok();
        ok.put("list", list);
        return ok;
    }

    private static JSONObject column(JSONObject c) {
        JSONObject o = new JSONObject();
        for (String key : new String[] {"id", "name", "info", "pic"}) o.put(key, c.getString(key));
        return o;
    }

    /** News matching the filter, newest first. */
    private List<JSONObject> select(Predicate<JSONObject> filter) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject n : news) {
            if (filter.test(n)) list.add(n);
        }
        list.sort(Comparator.comparingLong((JSONObject n) -> n.getLongValue("ctime")).reversed());
        return list;
    }

    /** The request's page (from 1) of the list, empty past the end, or null before the first. */
    private static List<JSONObject> page(List<JSONObject> list, Map<String, String> p) {
        int page = Integer.parseInt(p.get("page"));
        int count = Integer.parseInt(p.get("count"));
        if (page < 1) return null;
        int from = Math.min((page - 1) * count, list.size());
        return list.subList(from, Math.min(from + count, list.size()));
    }

    /** That page of the news list under key, or null when the page is before the first. */
    private static JSONObject pageOf(List<JSONObject> list, Map<String, String> p, String key) {
        List<JSONObject> page = page(list, p);
        if (page == null) return null;
        JSONObject ok = ok();
        ok.put(key, fresh(page));
        return ok;
    }

    /** News items with the app's Fresh field names. */
    private static JSONArray fresh(List<JSONObject> list) {
        JSONArray out = new JSONArray();
        for (JSONObject n : list) {
            JSONObject o = new JSONObject();
            o.put("id", n.getIntValue("id"));
            o.put("news_id", n.getIntValue("id"));
            o.put("news_adv", n.getIntValue("adv"));
            o.put("news_title", n.getString("title"));
            o.put("news_ftitle", n.getString("ftitle"));
            o.put("news_titlepic", n.getString("titlepic"));
            o.put("news_ctime", n.getIntValue("ctime"));
            o.put("news_ispop", n.getString("ispop") == null ? "0" : n.getString("ispop"));
            o.put("news_click", String.valueOf(n.getIntValue("click")));
            o.put("news_appclick", n.getIntValue("click"));
            o.put("news_popscore", n.getIntValue("popscore"));
            o.put("news_popsharescore", n.getIntValue("sharescore"));
            out.add(o);
        }
        return out;
    }

    private JSONObject newsById(String id) {
        for (JSONObject n : news) {
            if (n.getString("id").equals(id)) return n;
        }
        return null;
    }

    private JSONObject columnById(String id) {
        for (JSONObject c : columns) {
            if (c.getString("id").equals(id)) return c;
        }
        return null;
    }

    private static JSONObject ok() {
        JSONObject ok = new JSONObject(new LinkedHashMap<>());
        ok.put("request", "true");
        return ok;
    }

    private static JSONObject orError(JSONObject answer) {
        return answer == null ? error("pages start at 1") : answer;
    }

    private static JSONObject error(String message) {
        JSONObject error = new JSONObject(new LinkedHashMap<>());
        error.put("request", "false");
        error.put("error", message);
        return error;
    }
}
