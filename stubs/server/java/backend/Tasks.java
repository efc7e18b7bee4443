/*
 * Backend stand-in, coin paths: sign-in, sign-task-list, task-list, submit-task, lottery-count,
 * lottery-count-add, coin-exchange, coin-record, user-operate-count. Rewards, daily limits, the
 * price of the coins-for-VIP offer (refused: no VIP is given here) and the sign-in week come
 * from stubs/server/data/tasks.json; each user's coins, streak and daily counts are kept in
 * memory while the server runs.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.HashSet;
import java.util.Set;

class Tasks implements BackendServer.Handler {

    private static final String FV = "/follow-video/";

    private final BackendServer server;
    private final JSONObject data;
    private final Set<String> submitted = new HashSet<>();

    Tasks(BackendServer server) throws IOException {
        this.server = server;
        data = JSON.parseObject(new String(Files.readAllBytes(server.data("tasks.json").toPath()), StandardCharsets.UTF_8));
    }

    @Override
    public Object handle(String path, BackendServer.Req req) {
        if (!path.startsWith(FV)) return null;
        String name = path.substring(FV.length());
        if (name.equals("sign-task-list")) return signDays(server.accounts.user(req));
        if (!name.matches("sign-in|task-list|submit-task|lottery-count|lottery-count-add|coin-exchange|coin-record|user-operate-count")) {
            return null;
        }
        Accounts.User u = server.accounts.user(req);
        if (u == null) return BackendServer.notLoggedIn();
        switch (name) {
            case "sign-in":
                return signIn(u);
            case "task-list":
                return taskList(u);
            case "submit-task":
                return submit(u, req);
            case "lottery-count":
            case "lottery-count-add": {
                int max = data.getIntValue("lotteryMax");
                if (name.endsWith("-add")) {
                    if (u.lotteryCount >= max) return BackendServer.answer(400, "今日抽奖次数已用完");
                    u.lotteryCount++;
                }
                JSONObject a = BackendServer.ok();
                a.put("count", u.lotteryCount);
                a.put("max", max);
                return a;
            }
            case "coin-exchange":
                return exchange(u, req);
            case "coin-record": {
                JSONArray records = new JSONArray();
                records.addAll(u.coinRecords);
                return paged(records, req);
            }
            default: // user-operate-count
                if ("save".equals(req.get("type"))) u.saveCount++;
                else if ("download".equals(req.get("type"))) u.downloadCount++;
                else return BackendServer.answer(400, "未知类型");
                return BackendServer.ok();
        }
    }

    /** A list answer with one page (page from 1, size 20 unless given). */
    static JSONObject paged(JSONArray all, BackendServer.Req req) {
        int page = Math.max(1, req.getInt("page", 1));
        int size = req.getInt("size", 20);
        if (size <= 0) size = 20;
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) out.add(all.get(i));
        JSONObject a = BackendServer.ok();
        a.put("list", out);
        return a;
    }

    private int streak(Accounts.User u) {
        boolean kept = u.lastSign != null && !u.lastSign.isBefore(LocalDate.now().minusDays(1));
        return kept ? u.signDay : 0;
    }

    private JSONObject signDays(Accounts.User u) {
        JSONArray days = new JSONArray();
        int streak = u == null ? 0 : streak(u);
        for (Object o : data.getJSONArray("signDays")) {
            JSONObject d = (JSONObject) ((JSONObject) o).clone();
            d.put("isSign", d.getIntValue("day") <= streak);
            days.add(d);
        }
        JSONObject a = BackendServer.ok();
        a.put("list", days);
        return a;
    }

    /** The reward of the day a sign-in makes the streak reach (the week repeats). */
    private int signReward(int day) {
        JSONArray days = data.getJSONArray("signDays");
        return days.getJSONObject((day - 1) % days.size()).getIntValue("reward");
    }

    private JSONObject signIn(Accounts.User u) {
        if (LocalDate.now().equals(u.lastSign)) return BackendServer.answer(400, "今日已签到");
        u.signDay = streak(u) + 1;
        u.lastSign = LocalDate.now();
        u.coins("签到奖励", signReward(u.signDay));
        JSONObject a = BackendServer.ok();
        a.put("coin", u.coin);
        return a;
    }

    private JSONObject task(int type) {
        for (Object o : data.getJSONArray("tasks")) {
            if (((JSONObject) o).getIntValue("task_type") == type) return (JSONObject) o;
        }
        return null;
    }

    private JSONObject taskList(Accounts.User u) {
        JSONArray list = new JSONArray();
        for (Object o : data.getJSONArray("tasks")) {
            JSONObject t = (JSONObject) ((JSONObject) o).clone();
            int count = u.taskCounts.getOrDefault(t.getIntValue("task_type"), 0);
            t.put("count", count);
            t.put("done", count >= t.getIntValue("max"));
            list.add(t);
        }
        JSONObject a = BackendServer.ok();
        a.put("list", list);
        return a;
    }

    /** The reward is the server's (tasks.json; the doubled sign-in gives today's sign reward again). */
    private JSONObject submit(Accounts.User u, BackendServer.Req req) {
        int type = req.getInt("task_type", 0);
        JSONObject t = task(type);
        if (t == null) return BackendServer.answer(400, "任务不存在");
        String key = req.get("task_id");
        if (key.isEmpty() || submitted.contains(key)) return BackendServer.answer(400, "任务已提交");
        int count = u.taskCounts.getOrDefault(type, 0);
        if (count >= t.getIntValue("max")) return BackendServer.answer(400, "该奖励已完成");
        int reward = t.getIntValue("reward");
        if (type == 100) {
            if (!LocalDate.now().equals(u.lastSign)) return BackendServer.answer(400, "今日未签到");
            reward = signReward(u.signDay);
        }
        submitted.add(key);
        u.taskCounts.put(type, count + 1);
        u.coins(t.getString("task_name"), reward);
        JSONObject a = BackendServer.ok();
        a.put("coin", u.coin);
        a.put("reward", reward);
        return a;
    }

    /**
     * type 2: a template for its price in coins. type 1 (coins for trial VIP days) is refused once
     * the coins suffice: only a test's own call makes a user VIP here.
     */
    private JSONObject exchange(Accounts.User u, BackendServer.Req req) {
        if (req.getInt("type", 0) == 1) {
            JSONObject vip = data.getJSONObject("vipExchange");
            if (u.coin < vip.getIntValue("price")) return BackendServer.answer(400, "金币不足");
            return BackendServer.answer(400, "暂不支持该兑换");
        }
        if (req.getInt("type", 0) != 2) return BackendServer.answer(400, "暂不支持该兑换");
        JSONObject t = server.catalog.template(req.get("template_id"));
        if (t == null) return BackendServer.answer(404, "模板不存在");
        int price = t.getIntValue("price");
        if (u.coin < price) return BackendServer.answer(400, "金币不足");
        u.coins("兑换模板 " + t.getString("title"), -price);
        JSONObject a = BackendServer.ok();
        a.put("coin", u.coin);
        return a;
    }
}
