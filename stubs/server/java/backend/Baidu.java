/*
 * Backend stand-in for the Baidu services the article-to-video job calls (hosts aip.baidubce.com
 * and image.baidu.com pointed here by stubs/server/hosts, TLS on 443): the oauth token, the NLP
 * lexer (a plain word split of the text sent), news_summary (the text's leading sentences up to
 * max_summary_len) and the image search acjson (the images of stubs/server/data/files).
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.Arrays;

class Baidu implements BackendServer.Handler {

    private final File files;

    Baidu(BackendServer server) {
        files = new File(server.dataDir, "files");
    }

    @Override
    public Object handle(String path, BackendServer.Req req) {
        if (req.host.equals("aip.baidubce.com")) {
            switch (path) {
                case "/oauth/2.0/token":
                    // Fixed token whatever the client credentials; the real Baidu oauth endpoint
                    // issues one only for valid API keys.
                    return new JSONObject().fluentPut("access_token", "standin-token").fluentPut("expires_in", 2592000);
                case "/rpc/2.0/nlp/v1/lexer":
                    // pos here follows word length only, unlike the real lexer, which tags by part
                    // of speech.
                    return new JSONObject().fluentPut("text", req.get("text")).fluentPut("items", words(req.get("text")));
                case "/rpc/2.0/nlp/v1/news_summary":
                    return new JSONObject().fluentPut("summary", summary(req.get("content"), req.getInt("max_summary_len", 200)));
                default:
                    return null;
            }
        }
        if (req.host.equals("image.baidu.com") && path.equals("/search/acjson")) {
            JSONArray data = new JSONArray();
            // The word is ignored beyond being non-empty, unlike the real search, which returns
            // images matching it.
            String[] names = files.list((dir, name) -> name.endsWith(".jpg") || name.endsWith(".png"));
            if (names != null && !req.get("word").isEmpty()) {
                Arrays.sort(names);
                for (String name : names) {
                    data.add(new JSONObject().fluentPut("thumbURL", "https://image.baidu.com/files/" + name).fluentPut("is_gif", 0));
                }
            }
            return new JSONObject().fluentPut("data", data);
        }
        return null;
    }

    /** Runs of letters/digits split at punctuation and spaces; runs of Han characters in pairs. */
    private static JSONArray words(String text) {
        JSONArray items = new JSONArray();
        for (String run : text.split("[^\\p{L}\\p{N}]+")) {
            if (run.isEmpty()) continue;
            if (run.codePoints().allMatch(c -> Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN)) {
                for (int i = 0; i < run.length(); i += 2) {
                    items.add(word(run.substring(i, Math.min(run.length(), i + 2))));
                }
            } else {
                items.add(word(run));
            }
        }
        return items;
    }

    private static JSONObject word(String item) {
        return new JSONObject().fluentPut("item", item).fluentPut("ne", "").fluentPut("pos", item.length() > 1 ? "n" : "w");
    }

    /** Whole sentences from the start while they fit in max characters (at least the first, cut). */
    private static String summary(String content, int max) {
        StringBuilder out = new StringBuilder();
        for (String sentence : content.split("(?<=[。！？!?.\\n])")) {
            if (out.length() + sentence.length() > max) break;
            out.append(sentence);
        }
        return out.length() > 0 ? out.toString().trim() : content.substring(0, Math.min(max, content.length()));
    }
}
