/*
 * Backend stand-in, ad and share paths: ad-sdk/login (a device token) and ad-sdk/ad-report (kept
 * in memory), one-wave-news/wakeup-ads, the ad slot config (www.ad-config-host.example/adconfig/
 * ad_shortvideo*.json), the in-house ad list (www.adconfig.example/baobei/baobei*.json), all from
 * stubs/server/data, and the share page dsp.videoshare.example/video/template.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Ads implements BackendServer.Handler {

    private final BackendServer server;
    private final Map<String, String> deviceTokens = new HashMap<>();
    final List<JSONObject> reports = new ArrayList<>();

    Ads(BackendServer server) {
        this.server = server;
    }

    private JSONObject file(String name) throws IOException {
        return JSON.parseObject(new String(Files.readAllBytes(server.data(name).toPath()), StandardCharsets.UTF_8));
    }

    @Override
    public Object handle(String path, BackendServer.Req req) throws IOException {
        if (path.matches("/adconfig/ad_shortvideo[A-Za-z0-9_]*\\.json")) return file("adconfig.json");
        if (path.matches("/baobei/baobei[A-Za-z0-9_.]*\\.json")) return file("baobei.json");
        switch (path) {
            case "/one-wave-news/wakeup-ads":
                return file("wakeup-ads.json");
            case "/ad-sdk/login": {
                String device = req.get("device_id") + "|" + req.get("device_oaid") + "|" + req.get("device_imei");
                String token = deviceTokens.computeIfAbsent(device, d -> "sdk" + Long.toHexString(System.nanoTime()));
                JSONObject a = BackendServer.ok();
                a.put("token", token);
                return a;
            }
            case "/ad-sdk/ad-report": {
                if (!deviceTokens.containsValue(req.get("token")) && server.accounts.user(req) == null) {
                    return BackendServer.notLoggedIn();
                }
                JSONObject r = new JSONObject();
                for (String k : new String[]{"ad_platform", "ad_type", "report_type", "channel"}) r.put(k, req.get(k));
                reports.add(r);
                return BackendServer.ok();
            }
            case "/video/template": {
                String id = req.params.containsKey("video_token") ? req.get("video_token") : req.get("id");
                return "<html><head><meta charset=\"utf-8\"><title>短视频</title></head><body><p>短视频作品 "
                        + id.replaceAll("[^A-Za-z0-9]", "") + "</p></body></html>";
            }
            default:
                return null;
        }
    }
}
