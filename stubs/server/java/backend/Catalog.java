/*
 * Backend stand-in, list paths: banners, template groups and lists, article templates, video
 * materials, article channels and lists, music, sounds, stickers, MV effects, canvases, VIP and
 * member packages, read from stubs/server/data/*.json ({"groups": [...], "items": [...]}) and
 * filtered and paged by the request's group_id/channel_id, page and size. Also the template
 * counters kept in memory: play, like, collect, used and the user's collect list.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Catalog implements BackendServer.Handler {

    private static final String FV = "/follow-video/";

    /** path -> data file; a "groups" path answers the file's groups, the others its items. */
    private final Map<String, String> lists = new HashMap<>();
    private final Map<String, JSONObject> files = new HashMap<>();
    private final BackendServer server;

    Catalog(BackendServer server) throws IOException {
        this.server = server;
        list("get-banner-list", "banners");
        list("get-template-group", "templates");
        list("main-video-list", "templates");
        list("get-video-list", "templates");
        list("template-group-list", "article-templates");
        list("template-list", "article-templates");
        list("new-template-group-list", "new-templates");
        list("new-template-list", "new-templates");
        list("video-group-material", "materials");
        list("video-material", "materials");
        list("music-group-list", "music");
        list("music-list", "music");
        list("sound-group-list", "sounds");
        list("sound-list", "sounds");
        list("sticker-group-list", "stickers");
        list("sticker-list", "stickers");
        list("mv-group-list", "mvs");
        list("mv-list", "mvs");
        list("canvas-list", "canvases");
        list("vip-info-list", "vips");
        list("member-info-list", "members");
        list("/one-wave-news/get-article-channel", "articles");
        list("/one-wave-news/get-article-list", "articles");
    }

    private void list(String name, String file) throws IOException {
        lists.put(name.startsWith("/") ? name : FV + name, file);
        if (!files.containsKey(file)) {
            String text = new String(Files.readAllBytes(server.data(file + ".json").toPath()), StandardCharsets.UTF_8);
            files.put(file, JSON.parseObject(text));
        }
    }

    JSONObject file(String name) {
        return files.get(name);
    }

    JSONArray items(String file) {
        return files.get(file).getJSONArray("items");
    }

    /** The template with this id, or null. */
    JSONObject template(String id) {
        for (Object o : items("templates")) {
            JSONObject t = (JSONObject) o;
            if (t.getString("template_id").equals(id)) return t;
        }
        return null;
    }

    @Override
    public Object handle(String path, BackendServer.Req req) {
        String file = lists.get(path);
        if (file != null) {
            return list(path, file, req);
        }
        if (path.equals("/one-wave-news/article")) return article(req.get("id"));
        if (!path.startsWith(FV)) return null;
        switch (path.substring(FV.length())) {
            case "play":
            case "used":
            case "like":
            case "collect":
                return count(path.substring(FV.length()), req);
            case "get-collect-list":
                return collectList(req);
            case "agreement.html": // the pages the agreement dialog, login and About open
                return page("用户协议", "", null);
            case "privacy.html":
                return page("隐私政策", "", null);
            default:
                return null;
        }
    }

    private JSONObject list(String path, String file, BackendServer.Req req) {
        JSONObject data = files.get(file);
        Accounts.User user = server.accounts.user(req);
        boolean articles = file.equals("articles");
        String groupKey = articles ? "channel_id" : "group_id";
        JSONArray out = new JSONArray();
        if (path.endsWith("-group") || path.endsWith("-group-list") || path.endsWith("video-group-material")
                || path.endsWith("main-video-list") || path.endsWith("get-article-channel")) {
            for (Object o : data.getJSONArray("groups")) {
                JSONObject group = (JSONObject) ((JSONObject) o).clone();
                if (!articles) {
                    BackendServer.Req first = new BackendServer.Req();
                    first.params.putAll(req.params);
                    first.params.put(groupKey, group.getString(groupKey));
                    first.params.put("page", "1");
                    first.params.put("size", "20");
                    group.put("items", page(data.getJSONArray("items"), first, groupKey, user));
                }
                out.add(group);
            }
        } else if (articles) {
            out = feed(data.getJSONArray("items"), req);
        } else if (data.containsKey("groups")) {
            out = page(data.getJSONArray("items"), req, groupKey, user);
        } else if (req.params.containsKey("page")) {
            out = page(data.getJSONArray("items"), req, null, user);
        } else {
            out = data.getJSONArray("items");
        }
        JSONObject answer = BackendServer.ok();
        answer.put("list", out);
        return answer;
    }

    /**
     * get-article-list: a channel's news feed. "page" is the id of the last article the app has
     * (<= 0: none); the feed goes on after it and, as a news feed never ends, starts over past
     * the newest: up to "size" articles, each once.
     */
    private JSONArray feed(JSONArray all, BackendServer.Req req) {
        String channel = req.get("channel_id");
        JSONArray matching = new JSONArray();
        int start = 0;
        for (Object o : all) {
            JSONObject item = (JSONObject) o;
            if (channel != null && !channel.isEmpty() && !channel.equals(item.getString("channel_id"))) continue;
            matching.add(item);
            if (item.getIntValue("id") == req.getInt("page", -1)) start = matching.size();
        }
        int size = Math.min(req.getInt("size", 10) <= 0 ? 10 : req.getInt("size", 10), matching.size());
        JSONArray out = new JSONArray();
        for (int i = 0; i < size; i++) out.add(matching.get((start + i) % matching.size()));
        return out;
    }

    /** The items of the requested group (all when the id is absent, 0 or "null"), page by page from 1. */
    private JSONArray page(JSONArray all, BackendServer.Req req, String groupKey, Accounts.User user) {
        String group = groupKey == null ? "" : req.get(groupKey);
        int page = Math.max(1, req.getInt("page", 1));
        int size = req.getInt("size", 20);
        if (size <= 0) size = 20;
        JSONArray matching = new JSONArray();
        for (Object o : all) {
            JSONObject item = (JSONObject) o;
            if (!group.isEmpty() && !group.equals("0") && !group.equals("null") && !group.equals(item.getString(groupKey))) continue;
            if (!fits(item, req, "image") || !fits(item, req, "text")) continue;
            matching.add(item);
        }
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * size; i < matching.size() && i < page * size; i++) {
            out.add(decorate((JSONObject) matching.get(i), user));
        }
        return out;
    }

    /** new-template lists: an item naming its image/text count is kept only when the request asks that. */
    private static boolean fits(JSONObject item, BackendServer.Req req, String key) {
        return !item.containsKey(key) || req.getInt(key, 0) <= 0 || item.getIntValue(key) == req.getInt(key, 0);
    }

    /** A template as this user sees it: isLike/isCollect set. */
    private JSONObject decorate(JSONObject item, Accounts.User user) {
        if (!item.containsKey("template_id")) return item;
        JSONObject copy = (JSONObject) item.clone();
        String id = item.getString("template_id");
        copy.put("isLike", user != null && user.likes.contains(id) ? 1 : 0);
        copy.put("isCollect", user != null && user.collects.contains(id) ? 1 : 0);
        return copy;
    }

    private JSONObject count(String what, BackendServer.Req req) {
        String id = req.get("template_id");
        JSONObject t = template(id);
        if (t == null) return BackendServer.answer(404, "模板不存在");
        Accounts.User user = server.accounts.user(req);
        switch (what) {
            case "play":
                t.put("play_count", t.getIntValue("play_count") + 1);
                break;
            case "used":
                t.put("use_count", t.getIntValue("use_count") + 1);
                break;
            case "like":
                if (user == null) return BackendServer.notLoggedIn();
                if ("1".equals(req.get("like"))) user.likes.add(id); else user.likes.remove(id);
                break;
            default:
                if (user == null) return BackendServer.notLoggedIn();
                boolean on = "1".equals(req.get("collect"));
                boolean changed = on ? user.collects.add(id) : user.collects.remove(id);
                if (changed) t.put("collect_count", Math.max(0, t.getIntValue("collect_count") + (on ? 1 : -1)));
        }
        return BackendServer.ok();
    }

    /** The page an article's url opens; a material's url (materials.json, by its id) opens its name, text and preview. */
    private String article(String id) {
        for (Object o : items("articles")) {
            JSONObject a = (JSONObject) o;
            if (a.getString("id").equals(id)) {
                return page(a.getString("title"), a.getString("content"), a.getJSONArray("images"));
            }
        }
        for (Object o : items("materials")) {
            JSONObject m = (JSONObject) o;
            if (m.getString("id").equals(id)) {
                return page(m.getString("name"), m.getString("desc"), Collections.singletonList(m.getString("preview")));
            }
        }
        return null;
    }

    private static String page(String title, String content, List<Object> list) {
        StringBuilder images = new StringBuilder();
        for (int i = 0; list != null && i < list.size(); i++) {
            images.append("<img src=\"").append(list.get(i)).append("\">");
        }
        // news-page markup: the title node and the article body with its text and pictures
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + "<h1 class=\"article__title\">" + title + "</h1><article><p>"
                + content + "</p>" + images + "</article></body></html>";
    }

    private JSONObject collectList(BackendServer.Req req) {
        Accounts.User user = server.accounts.user(req);
        if (user == null) return BackendServer.notLoggedIn();
        JSONArray mine = new JSONArray();
        for (String id : user.collects) {
            JSONObject t = template(id);
            if (t != null) mine.add(t);
        }
        JSONObject answer = BackendServer.ok();
        answer.put("list", page(mine, req, null, user));
        return answer;
    }
}
