// Stand-in for the app's backend server, written from the app's callers: points (integral) for
// finished tasks. getIntegralScore awards a task's points to an account at most once per period of
// the task's type (one-time, daily, weekly, as the app's task list groups them) and keeps every
// award as an "INTEGRAL" item; an account's points are the sum of its awards. getIntegraTask lists
// the role's tasks with what is left of each in its period; getDetailList pages the awards.
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubserver.StubServer.Req;

class IntegralApi {

    /** Task periods: once per account, once a day, once a week (Monday to Sunday). */
    static final int ONCE = 0;
    static final int DAILY = 1;
    static final int WEEKLY = 2;

    /** A task: the points one award gives and the period it may be done once in. */
    static class Task {
        final int point;
        final int period;

        Task(int point, int period) {
            this.point = point;
            this.period = period;
        }
    }

    /** The tasks by identity: "t" tasks are staff tasks (relationType 2), "p" tasks parent tasks (1). */
    static final Map<String, Task> TASKS = new HashMap<>();

    static {
        for (String id : new String[] {"tCompleteInfo", "pCompleteInfo", "tBindCard", "pBindCard",
                "pCompleteStuInfo", "pInvite"}) {
            TASKS.put(id, new Task(10, ONCE));
        }
        TASKS.put("tLogin", new Task(2, DAILY));
        TASKS.put("pLogin", new Task(2, DAILY));
        TASKS.put("tPubClassSpace", new Task(5, DAILY));
        for (String id : new String[] {"tPubBabyGrowth", "tPubStudentWork", "tShare", "tPubCook",
                "pPubBabyGrowth", "pPubBabyShow", "pShare", "pTeacherComment", "pUseMasterNote"}) {
            TASKS.put(id, new Task(5, WEEKLY));
        }
        for (String id : new String[] {"tLikeOrComment", "tUseMessage", "pLikeOrComment", "pUseMessage"}) {
            TASKS.put(id, new Task(2, WEEKLY));
        }
    }

    static final String KEY = "INTEGRAL";

    private final Store store;

    private IntegralApi(Store store) {
        this.store = store;
    }

    static void register(StubServer server) {
        IntegralApi api = new IntegralApi(server.store);
        server.route("getIntegralScore", api::getIntegralScore);
        server.route("getIntegraTask", api::getIntegraTask);
        server.route("getDetailList", api::getDetailList);
    }

    /**
     * Awards the task to relationId (relationType 1 parent, 2 staff); target = the points added, 0
     * when the task was already done in its period.
     */
    JSONObject getIntegralScore(Req r) throws JSONException {
        long accountId = r.num("relationId");
        int relationType = (int) r.num("relationType");
        JSONObject acc = store.accounts.get(accountId);
        if (acc == null || (relationType == 1) != (acc.optInt("account_type") == 3)
                || (relationType != 1 && relationType != 2)) {
            return fail(4, "账号不存在");
        }
        String identify = r.str("taskIdentify");
        Task task = TASKS.get(identify);
        if (task == null || identify.charAt(0) != (relationType == 1 ? 'p' : 't')) {
            return fail(2, "任务不存在");
        }
        LocalDate today = LocalDate.now();
        long id = 0;
        int total = 0;
        for (JSONObject award : store.itemsOf(KEY)) {
            id = Math.max(id, award.optLong("id"));
            if (award.optLong("account_id") != accountId) {
                continue;
            }
            total += award.optInt("addPoint");
            if (award.optString("taskIdentify").equals(identify)
                    && samePeriod(task.period, LocalDate.parse(award.optString("date").substring(0, 10)), today)) {
                return ok(0);
            }
        }
        JSONObject award = new JSONObject();
        award.put("id", id + 1);
        award.put("account_id", accountId);
        award.put("relationType", relationType);
        award.put("taskIdentify", identify);
        award.put("remark", r.str("remark"));
        award.put("addPoint", task.point);
        award.put("restPoint", total + task.point);
        award.put("type", 1);
        award.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        store.itemsOf(KEY).add(award);
        return ok(task.point);
    }

    /**
     * The role's tasks (relationType 1 "p" tasks, 2 "t" tasks) with the account's total points;
     * restTime is 1 while a task is still open in its period, 0 once done, and for the login task
     * the number of days in a row it was done up to today.
     */
    JSONObject getIntegraTask(Req r) throws JSONException {
        long accountId = r.num("relationId");
        char prefix = r.num("relationType") == 1 ? 'p' : 't';
        List<JSONObject> awards = awardsOf(accountId);
        int total = 0;
        for (JSONObject award : awards) {
            total += award.optInt("addPoint");
        }
        JSONArray list = new JSONArray();
        int n = 0;
        for (Map.Entry<String, Task> e : TASKS.entrySet()) {
            String identify = e.getKey();
            if (identify.charAt(0) != prefix) {
                continue;
            }
            int rest = 1;
            for (JSONObject award : awards) {
                if (award.optString("taskIdentify").equals(identify) && samePeriod(e.getValue().period,
                        LocalDate.parse(award.optString("date").substring(0, 10)), LocalDate.now())) {
                    rest = 0;
                }
            }
            if (identify.endsWith("Login")) {
                rest = 0;
                for (LocalDate day = LocalDate.now(); loggedIn(awards, identify, day); day = day.minusDays(1)) {
                    rest++;
                }
            }
            JSONObject task = new JSONObject();
            task.put("taskId", String.valueOf(++n));
            task.put("taskIdentify", identify);
            task.put("taskPoint", e.getValue().point);
            task.put("taskCeiling", e.getValue().point);
            task.put("restTime", rest);
            list.put(task);
        }
        JSONObject target = new JSONObject();
        target.put("totalPoint", total);
        target.put("taskList", list);
        return ok(target);
    }

    /**
     * The account's awards, newest first, pageSize at most: type 1 plus, 2 minus, 0 both; tagid 0
     * the newest, forward 1 those after tagid, forward 0 those before it.
     */
    JSONObject getDetailList(Req r) throws JSONException {
        long tagid = r.num("tagid");
        boolean newer = r.num("forward") == 1;
        long type = r.num("type");
        long size = r.num("pageSize") > 0 ? r.num("pageSize") : 20;
        List<JSONObject> awards = awardsOf(r.num("relationId"));
        awards.sort((a, b) -> Long.compare(b.optLong("id"), a.optLong("id")));
        JSONArray list = new JSONArray();
        for (JSONObject award : awards) {
            long id = award.optLong("id");
            if ((type != 0 && award.optInt("type") != type) || (tagid != 0 && (newer ? id <= tagid : id >= tagid))) {
                continue;
            }
            if (list.length() == size) {
                break;
            }
            JSONObject detail = new JSONObject();
            detail.put("detailId", id);
            for (String key : new String[] {"date", "addPoint", "restPoint", "type", "taskIdentify"}) {
                detail.put(key, award.get(key));
            }
            list.put(detail);
        }
        return ok(list);
    }

    private List<JSONObject> awardsOf(long accountId) {
        List<JSONObject> awards = new ArrayList<>();
        for (JSONObject award : store.itemsOf(KEY)) {
            if (award.optLong("account_id") == accountId) {
                awards.add(award);
            }
        }
        return awards;
    }

    private static boolean loggedIn(List<JSONObject> awards, String identify, LocalDate day) {
        for (JSONObject award : awards) {
            if (award.optString("taskIdentify").equals(identify) && award.optString("date").startsWith(day.toString())) {
                return true;
            }
        }
        return false;
    }

    static boolean samePeriod(int period, LocalDate done, LocalDate today) {
        if (period == ONCE) {
            return true;
        }
        if (period == DAILY) {
            return done.equals(today);
        }
        return done.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
                .equals(today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)));
    }
}
