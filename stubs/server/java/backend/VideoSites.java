/*
 * Backend stand-in for the two short-video sites the link download reads (their hosts point here
 * through stubs/server/hosts, over TLS on port 443 with the stand-in's own certificate): a share
 * link redirects to the item page; Douyin's item JSON (play_addr url_list, "playwm" address) and
 * play address (redirects to the file), Kuaishou's page (window.pageData with srcNoMark). Items
 * from stubs/server/data/video-sites.json, videos from data/files.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

class VideoSites implements BackendServer.Handler {

    private final JSONObject sites;

    VideoSites(BackendServer server) throws IOException {
        sites = JSON.parseObject(new String(Files.readAllBytes(server.data("video-sites.json").toPath()),
                StandardCharsets.UTF_8));
    }

    @Override
    public Object handle(String path, BackendServer.Req req) {
        String[] p = path.split("/");
        switch (req.host) {
            case "v.douyin.com": {
                JSONObject item = find("douyin", "code", p.length > 1 ? p[1] : "");
                return item == null ? null : URI.create("https://www.iesdouyin.com/share/video/" + item.getString("item_id") + "/?region=CN");
            }
            case "www.iesdouyin.com":
                if (path.startsWith("/share/video/")) {
                    return "<html><head><title>" + item("douyin", "item_id", p[3], "desc") + "</title></head><body></body></html>";
                }
                if (path.equals("/web/api/v2/aweme/iteminfo/")) {
                    JSONArray list = new JSONArray();
                    JSONObject item = find("douyin", "item_id", req.get("item_ids"));
                    if (item != null) {
                        JSONObject addr = new JSONObject();
                        addr.put("url_list", new JSONArray().fluentAdd("https://aweme.snssdk.com/aweme/v1/playwm/?video_id=v" + item.getString("item_id") + "&ratio=720p&line=0"));
                        JSONObject o = new JSONObject();
                        o.put("aweme_id", item.getString("item_id"));
                        o.put("desc", item.getString("desc"));
                        o.put("video", new JSONObject().fluentPut("play_addr", addr));
                        list.add(o);
                    }
                    return new JSONObject().fluentPut("status_code", 0).fluentPut("item_list", list);
                }
                return null;
            case "aweme.snssdk.com": {
                // playwm would carry the watermark; both give the stored file here
                String id = req.get("video_id").replaceFirst("^v", "");
                String video = item("douyin", "item_id", id, "video");
                return video == null ? null : URI.create("/files/" + video);
            }
            case "v.kuaishou.com": {
                JSONObject item = find("kuaishou", "code", p.length > 1 ? p[1] : "");
                return item == null ? null : URI.create("https://c.kuaishou.com/fw/photo/" + item.getString("photo_id"));
            }
            case "c.kuaishou.com": {
                JSONObject item = path.startsWith("/fw/photo/") ? find("kuaishou", "photo_id", p[3]) : null;
                if (item == null) return null;
                JSONObject video = new JSONObject();
                video.put("caption", item.getString("caption"));
                video.put("srcNoMark", "https://c.kuaishou.com/files/" + item.getString("video") + "?tag=1");
                String script = "<script type=\"text/javascript\">var s%d = 1;</script>";
                return "<html><head>" + String.format(script, 1) + String.format(script, 2) + String.format(script, 3)
                        + "<script type=\"text/javascript\">window.pageData= "
                        + new JSONObject().fluentPut("video", video).toJSONString() + "</script></head><body></body></html>";
            }
            default:
                return null;
        }
    }

    private JSONObject find(String site, String key, String value) {
        for (Object o : sites.getJSONArray(site)) {
            if (((JSONObject) o).getString(key).equals(value)) return (JSONObject) o;
        }
        return null;
    }

    private String item(String site, String key, String value, String field) {
        JSONObject item = find(site, key, value);
        return item == null ? null : item.getString(field);
    }
}
