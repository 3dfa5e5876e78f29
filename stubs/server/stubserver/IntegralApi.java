// Stand-in for the app's backend server, written from the app's callers: points (integral) for
// finished tasks. getIntegralScore awards a task's points to an account at most once per period of
// the task's type (one-time, daily, weekly, as the app's task list groups them) and keeps every
// award as an "INTEGRAL" item; an account's points are the sum of its awards.
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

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
