/*
 * Backend stand-in, the user's cloud works: video-upload (keeps the file in the upload folder,
 * served back under /files/uploads/, within the user's daily upload quota), video-check and
 * my-video-list; kept in memory while the server runs, each work for 7 days.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves three follow-video paths: an upload stores the bytes, records the work in the user's list
 * and a shared token map, and counts toward the quota; video-check only looks the token up,
 * without login; my-video-list returns unexpired works, newest first.
 */
class Works implements BackendServer.Handler {

    private static final String FV = "/follow-video/";
    private static final long KEEP_SECONDS = 7 * 24 * 3600L;

    private final BackendServer server;
    private final Map<String, JSONObject> byToken = new HashMap<>();
    private int nextId = 1;

    Works(BackendServer server) {
        this.server = server;
    }

    @Override
    public Object handle(String path, BackendServer.Req req) throws IOException {
        switch (path) {
            case FV + "video-upload":
                return upload(req);
            case FV + "video-check":
                return byToken.containsKey(req.get("videoToken")) ? BackendServer.ok() : BackendServer.answer(404, "视频不存在");
            case FV + "my-video-list": {
                Accounts.User u = server.accounts.user(req);
                if (u == null) return BackendServer.notLoggedIn();
                long now = System.currentTimeMillis() / 1000;
                JSONArray list = new JSONArray();
                for (JSONObject w : u.works) {
                    if (w.getLongValue("dueTime") > now) list.add(0, w);
                }
                JSONObject a = BackendServer.ok();
                a.put("list", list);
                return a;
            }
            default:
                return null;
        }
    }

    private JSONObject upload(BackendServer.Req req) throws IOException {
        Accounts.User u = server.accounts.user(req);
        if (u == null) return BackendServer.notLoggedIn();
        byte[] file = req.files.get("file");
        if (file == null || file.length == 0) return BackendServer.answer(400, "请选择视频");
        if (u.uploadCount >= server.accounts.quota(u).getIntValue("uploadMaxCount")) {
            return BackendServer.answer(400, "今日上传次数已用完");
        }
        String token = Long.toHexString(System.nanoTime()) + nextId;
        String name = token + ".mp4";
        Files.write(new File(server.uploadDir, name).toPath(), file);
        JSONObject work = new JSONObject();
        work.put("id", nextId++);
        work.put("videoToken", token);
        work.put("template_id", req.get("template_id"));
        work.put("url", "https://api.videoservice.example:808/files/uploads/" + name);
        work.put("thumb", "");
        work.put("dueTime", System.currentTimeMillis() / 1000 + KEEP_SECONDS);
        u.works.add(work);
        u.uploadCount++;
        byToken.put(token, work);
        JSONObject a = BackendServer.ok();
        a.put("videoToken", token);
        return a;
    }
}
